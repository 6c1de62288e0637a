/*
 * Reads the color, product and scan properties of a discovered service record and exposes them as
 * flags; a missing property always reads as false.
 */
package printer.state;

import dnsdiscovery.ServiceInfo;

public class PrinterFeatures {

    private String color;
    private String product;
    private String scan;

    public PrinterFeatures(ServiceInfo serviceInfo) {
        this.color = serviceInfo.getPropertyString("Color");
        this.product = serviceInfo.getPropertyString("product");
        this.scan = serviceInfo.getPropertyString("Scan");
    }

    public boolean isPrintManagement() {
        // Case-sensitive substring match against a fixed product name.
        return this.product != null && this.product.contains("Acme Output Manager");
    }

    public boolean isColor() {
        // Any case of "T" counts as true, so "t" gives true while "F" or "True" gives false.
        return this.color != null && this.color.equalsIgnoreCase("T");
    }

    public boolean isScan() {
        return this.scan != null && this.scan.equalsIgnoreCase("T");
    }

}

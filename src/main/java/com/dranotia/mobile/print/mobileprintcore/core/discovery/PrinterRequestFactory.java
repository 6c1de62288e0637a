/*
 * Builds an IPP Get-Printer-Attributes request for the given printer URI that asks only for
 * printer state, state reasons, marker levels and color support.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import ipp.attribute.PrinterUriAttribute;
import net.eldatra.ipp.attribute.RequestedAttributesAttribute;
import ipp.attribute.RequestingUserNameAttribute;
import ipp.message.GetPrinterAttributesRequest;

public class PrinterRequestFactory {

    public static GetPrinterAttributesRequest buildRequest(PrinterUriAttribute attr) {
        RequestedAttributesAttribute printerGroup = new RequestedAttributesAttribute();
        printerGroup.addValue("printer-state");
        printerGroup.addValue("printer-state-reasons");
        printerGroup.addValue("marker-levels");
        printerGroup.addValue("color-supported");

        GetPrinterAttributesRequest request = new GetPrinterAttributesRequest();
        request.setOperationGroup(attr);
        // The requesting user name is fixed to "guest" and is passed through setJobGroup.
        request.setJobGroup(new RequestingUserNameAttribute("guest"));
        request.setRequestedAttributes(printerGroup);

        return request;
    }

}

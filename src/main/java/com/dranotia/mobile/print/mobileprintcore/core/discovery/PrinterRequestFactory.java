package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import ipp.attribute.PrinterUriAttribute;
import lib.print.ipp.attribute.RequestedAttributes;
import ipp.attribute.RequestingUserNameAttribute;
import ipp.message.PrintRequest;

public class PrinterRequestFactory {

    /**
     * Builds a query for state, state reasons, marker levels and colour support, sent as user
     * "guest".
     */
    public static PrintRequest buildRequest(PrinterUriAttribute attr) {
        RequestedAttributes printerGroup = new RequestedAttributes();
        printerGroup.add("printer-state");
        printerGroup.add("printer-state-reasons");
        printerGroup.add("marker-levels");
        printerGroup.add("color-supported");

        PrintRequest request = new PrintRequest();
        request.setOperationGroup(attr);
        request.setJobGroup(new RequestingUserNameAttribute("guest"));
        request.setPrinterGroup(printerGroup);

        return request;
    }

}

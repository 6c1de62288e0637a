package com.dranotia.mobile.print.mobileprintcore.core.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import standin.StandInPrinter;

/** The PJL INFO VARIABLES exchange with a printer's raw port. */
public class PrinterAttributesTest {

    /**
     * This escape sequence must appear at both ends of the expected query string.
     */
    private static final String UEL = "\033%-12345X";

    @Test
    public void infoVariablesAreFetchedOverTheRawPort() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description()
                .makeAndModel("Dranotia MX431").trays("TRAY1", "TRAY2", "MPFEEDER").paperSizes("LETTER", "A4"))) {
            PrinterAttributes attributes = new PrinterAttributes(new URL("http://127.0.0.1/"), printer.rawPort());

            // The exchange is checked before any accessor is called, so the constructor itself
            // made it, and made it only once.
            assertEquals(List.of(UEL + "@PJL INFO VARIABLES\n" + UEL), printer.pjlQueries());
            assertTrue(attributes.hasAttribute("COPIES"));
            assertFalse(attributes.hasAttribute("DUPLEX"));
            assertEquals("TRAY1,TRAY2,MPFEEDER", attributes.getAcceptableValues("LPAPERSOURCE"));
            assertEquals(Arrays.asList("1", "999"), attributes.getAcceptableValueList("COPIES"));
        }
    }
}

package com.dranotia.mobile.print.mobileprintcore.core.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

/** The PJL INFO VARIABLES exchange with a printer's raw port. */
public class PrinterAttributesTest {

    private static final String UEL = "\033%-12345X";

    @Test
    public void infoVariablesAreFetchedOverTheRawPort() throws Exception {
        final AtomicReference<String> received = new AtomicReference<>();
        try (final ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> {
                try (Socket client = printer.accept()) {
                    InputStream in = client.getInputStream();
                    ByteArrayOutputStream request = new ByteArrayOutputStream();
                    String text = "";
                    while (!text.endsWith("VARIABLES\n" + UEL)) {
                        int b = in.read();
                        if (b == -1) {
                            break;
                        }
                        request.write(b);
                        text = request.toString("ISO-8859-1");
                    }
                    received.set(text);
                    OutputStream out = client.getOutputStream();
                    out.write(("@PJL INFO VARIABLES\r\n"
                            + "COPIES=1 [2 RANGE]\r\n\t1\r\n\t999\r\n"
                            + "LPAPERSOURCE=TRAY1 [3 ENUMERATED]\r\n\tTRAY1\r\n\tTRAY2\r\n\tMPFEEDER\r\n"
                            + "\f").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            thread.start();

            PrinterAttributes attributes = new PrinterAttributes(new URL("http://127.0.0.1/"), printer.getLocalPort());
            thread.join(5000);

            assertEquals(UEL + "@PJL INFO VARIABLES\n" + UEL, received.get());
            assertTrue(attributes.hasAttribute("COPIES"));
            assertFalse(attributes.hasAttribute("DUPLEX"));
            assertEquals("TRAY1,TRAY2,MPFEEDER", attributes.getAcceptableValues("LPAPERSOURCE"));
            assertEquals(Arrays.asList("1", "999"), attributes.getAcceptableValueList("COPIES"));
        }
    }
}

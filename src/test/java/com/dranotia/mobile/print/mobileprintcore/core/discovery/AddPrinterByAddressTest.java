package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.capability.value.ServiceState;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;

/**
 * Adding a printer by its address: the IPP probe on the IPP port, PJL INFO VARIABLES on the raw
 * port, and the printer saved with what it reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AddPrinterByAddressTest {

    private static final String UEL = "\033%-12345X";

    /** The printer's answer to Get-Printer-Attributes (IPP 1.1). */
    private static byte[] ippReply(byte[] request) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {1, 1, 0, 0});
        out.write(request, 4, 4);
        out.writeBytes("\001");
        String[][] attributes = {{"G", "attributes-charset", "utf-8"}, {"H", "attributes-natural-language", "en-us"},
                {"\004A", "printer-make-and-model", "Dranotia MX431"}, {"I", "document-format-supported", "application/pdf"},
                {"I", "", "image/jpeg"}};
        for (String[] attribute : attributes) {
            out.writeBytes(attribute[0]);
            out.writeShort(attribute[1].length());
            out.writeBytes(attribute[1]);
            out.writeShort(attribute[2].length());
            out.writeBytes(attribute[2]);
        }
        out.writeBytes("\003");
        return bytes.toByteArray();
    }

    @Test
    public void printerAtTypedAddressIsProbedAndSaved() throws Exception {
        HttpServer ipp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ipp.createContext("/", exchange -> {
            try {
                // the scanner probe's GETs find no scanner
                byte[] reply = "POST".equals(exchange.getRequestMethod()) ? ippReply(exchange.getRequestBody().readAllBytes()) : null;
                exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
                if (reply != null) {
                    exchange.getResponseBody().write(reply);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                exchange.close();
            }
        });
        ipp.start();
        final AtomicReference<String> pjlRequest = new AtomicReference<>();
        try (final ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = raw.accept()) {
                    InputStream in = client.getInputStream();
                    StringBuilder text = new StringBuilder();
                    while (!text.toString().endsWith("VARIABLES\n" + UEL)) {
                        text.append((char) in.read());
                    }
                    pjlRequest.set(text.toString());
                    OutputStream out = client.getOutputStream();
                    out.write(("@PJL INFO VARIABLES\r\nCOPIES=1 [2 RANGE]\r\n\t1\r\n\t999\r\n"
                            + "LPAPERSOURCE=TRAY1 [2 ENUMERATED]\r\n\tTRAY1\r\n\tMPFEEDER\r\n"
                            + "PAPER=LETTER [2 ENUMERATED]\r\n\tLETTER\r\n\tA4\r\n\f").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception e) {
                    pjlRequest.set("failed: " + e);
                }
            }).start();
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("direct-printing-port", String.valueOf(ipp.getAddress().getPort()));
            SecurePrefs.putString("printer-capabilities-data-port", String.valueOf(raw.getLocalPort()));
            // the print server probe that runs beside finds nothing
            int closedPort;
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = closed.getLocalPort();
            }
            SecurePrefs.putString("web-port", String.valueOf(closedPort));
            SecurePrefs.putString("secure-print-release-port", String.valueOf(closedPort));

            // Add a device, Enter an address, type it, Next
            Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
            activity.findViewById(ViewIds.network_add_device_btn).findViewById(ViewIds.rlCompContainer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(ViewIds.et_network_address)).setText("127.0.0.1");
            activity.findViewById(ViewIds.rlEndContainer).performClick();
            for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            ipp.stop(0);

            assertEquals(UEL + "@PJL INFO VARIABLES\n" + UEL, pjlRequest.get());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            List<Provider> providers = ProviderManager.getInstance().getProviders(activity);
            assertEquals(1, providers.size());
            IppDirectService saved = (IppDirectService) ProviderManager.getInstance().getProviderById(activity, providers.get(0).getId());
            assertEquals("Dranotia MX431", saved.getProductName());
            assertTrue(saved.getAddress(), saved.getAddress().contains("127.0.0.1"));
            assertEquals("application/pdf,image/jpeg", saved.getCapabilities().getDocumentFormatSupport());
            assertEquals(ServiceState.SUPPORTED, saved.getCapabilities().getSupportsCopies());
            assertEquals(ServiceState.UNSUPPORTED, saved.getCapabilities().getSupportsDuplex());
            assertEquals("TRAY1,MPFEEDER", saved.getOptions().getPaperSources());
            assertEquals(Arrays.asList("LETTER", "A4"), saved.getPaperSizes().getSizes());
        }
    }
}

package app.scan.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.scan.model.ScanLayout;
import app.scan.model.SectionLabel;
import app.scan.options.PrinterFamily;
import app.scan.options.ScanSetting;
import app.scan.options.SettingKey;
import app.util.RequestFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A scan from a legacy-family MFP: capabilities, the scan ticket posted to netscan/post, and the
 * pages the MFP pushes back to the phone's socket.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private HttpServer mfp;
    private volatile String ticket;
    private volatile int resultCode;

    /** Scanner stand-in: answers the netscan calls and, after a scan ticket, pushes two pages. */
    @Before
    public void startScanner() throws IOException {
        mfp = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mfp.createContext("/netscan/capabilites", ex -> reply(ex,
                "FAMILY=17\nCOLOR=COLOR\nDUPLEX=false\nMINRES=150\nMAXRES=300\nWIDTH_FORMAT=0\n<html></html>"));
        mfp.createContext("/netscan/post", ex -> {
            String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            if (body.contains("SCANTYPE=4")) {
                reply(ex, "RESULT=0");
                return;
            }
            ticket = body;
            reply(ex, "RESULT=" + resultCode + "\r\nSHORTCUT=42");
            if (resultCode == 0) {
                int port = Integer.parseInt(body.replaceAll(".*TCPPORT=(\\d+).*", "$1"));
                String host = body.replaceAll(".*IPADDRESS=([0-9.]+).*", "$1");
                new Thread(() -> push(host, port)).start();
            }
        });
        mfp.start();
    }

    @After
    public void stopScanner() {
        mfp.stop(0);
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] header(String command) {
        return String.format("%-18s", command).getBytes(StandardCharsets.US_ASCII);
    }

    /** Page 1 arrives in two blocks with a byte patch, then page 2, then the end of the job. */
    private static void push(String host, int port) {
        try (Socket s = new Socket(host, port); OutputStream out = s.getOutputStream()) {
            out.write(new byte[] {'O', 'K'});
            out.write(header("BLOCK=000004"));
            out.write(new byte[] {1, 2, 3, 4});
            out.write(header("BLOCK=000002"));
            out.write(new byte[] {5, 6});
            byte[] fix = "OFFSET=0x1 7F END".getBytes(StandardCharsets.US_ASCII);
            out.write(header(String.format("LPFIX=%06d", fix.length)));
            out.write(fix);
            Thread.sleep(5);
            out.write(header("NEWFILE"));
            out.write(header("BLOCK=000003"));
            out.write(new byte[] {9, 8, 7});
            out.write(header("JOBDONE"));
            out.flush();
            Thread.sleep(200);
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The ticket as ScanTask completes it: return path, file format and profile name. */
    private ScanLayout ticket(ScanLayout layout, int port) {
        PrinterFamily family = PrinterFamily.WINNERS_CIRCLE;
        layout.setSlot9(RequestFactory.buildFromSource(ScanSetting.FILE_FORMAT_JPEG, SettingKey.FILE_FORMAT, family));
        layout.setSlot4(RequestFactory.buildFromSource(ScanSetting.COMPRESSION_JPEG, SettingKey.COMPRESSION, family));
        layout.setSlot5(RequestFactory.buildFromSequence(loopback.getHostAddress(), SettingKey.IP_ADDRESS, family));
        layout.setSlot10(RequestFactory.buildFromSequence("Mobile Scan Profile", SettingKey.PROFILE_NAME, family));
        layout.setSlot7(RequestFactory.buildFromSequence(String.valueOf(port), SettingKey.PORT, family));
        layout.setSlot3(RequestFactory.buildFromSource(ScanSetting.KEEP_ALIVE_NO, SettingKey.KEEP_ALIVE, family));
        layout.setSlot12(RequestFactory.buildFromSource(ScanSetting.MULTIPLE_USE_NO, SettingKey.MULTIPLE_USE, family));
        return layout;
    }

    @Test
    public void scanReceivesThePagesTheMfpPushes() throws Exception {
        NetworkScanner scanner = new NetworkScanner("http://" + loopback.getHostAddress() + ":" + mfp.getAddress().getPort() + "/");
        ScanLayout layout = scanner.getSettings();
        // resolutions limited to MINRES..MAXRES, colour offered
        List<String> resolutions = new ArrayList<String>();
        for (SectionLabel label : layout.getSlot11().getLabels()) {
            resolutions.add(label.getLabel().toString());
        }
        assertEquals(Arrays.asList("150", "200", "300"), resolutions);
        try (ServerSocket phone = new ServerSocket(0, 1, loopback)) {
            assertEquals(0, scanner.startScan(ticket(layout, phone.getLocalPort())));
            assertTrue(ticket, ticket.contains("TCPPORT=" + phone.getLocalPort()));
            assertTrue(ticket, ticket.contains("IPADDRESS=" + loopback.getHostAddress()));
            assertTrue(ticket, ticket.contains("TYPE=JPEG") && ticket.contains("SCANTYPE=2") && ticket.contains("START_NOW=1"));
            assertEquals(Integer.valueOf(42), scanner.getFamilyId());

            int[] started = {0};
            assertEquals(3, scanner.receiveScan(() -> started[0]++, phone, tmp.getRoot().getPath()));
            assertEquals(1, started[0]);
        }
        List<File> pages = scanner.getScannedFiles();
        assertEquals(2, pages.size());
        assertArrayEquals(new byte[] {1, 0x7F, 3, 4, 5, 6}, Files.readAllBytes(pages.get(0).toPath()));
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(pages.get(1).toPath()));
    }

    @Test
    public void mfpNotReadyIsReportedAndNothingIsPushed() {
        resultCode = 91;
        NetworkScanner scanner = new NetworkScanner("http://" + loopback.getHostAddress() + ":" + mfp.getAddress().getPort() + "/");
        assertEquals(1, scanner.startScan(ticket(scanner.getSettings(), 9)));
        assertEquals(null, scanner.getFamilyId());
    }
}

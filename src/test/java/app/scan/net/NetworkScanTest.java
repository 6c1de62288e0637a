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

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInPrinter;

/**
 * A scan from a legacy-family MFP: capabilities, the scan ticket posted to netscan/post, and the
 * pages the MFP pushes back to the phone's socket.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkScanTest {
    /**
     * Gives each test an empty folder, which receiveScan fills with the received pages.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same address is used to bind the phone's ServerSocket and is written into the ticket as
     * IPADDRESS, so the pages are pushed back into this JVM.
     */
    private final InetAddress loopback = InetAddress.getLoopbackAddress();

    /** A scanned page: a JPEG with a few bars, larger than one pushed block. */
    private static byte[] page(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        // Bars start at y=20 and repeat every 40 px while y < height-20, each 15 px high and
        // ending at x = width - y/2, so each bar is shorter than the one above; for 500x700 the
        // bars sit at y 20, 60, … 660, and the first ends at x 490.
        for (int y = 20; y < height - 20; y += 40) {
            new Canvas(bitmap).drawRect(20, y, width - y / 2, y + 15, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A colour MFP of the legacy family (FAMILY 17) that scans 150 to 300 dpi. */
    private static StandInPrinter.Description mfp(byte[]... pages) {
        // These pages are pushed in this order, and the first test expects the files to come back
        // in that same order.
        return new StandInPrinter.Description().makeAndModel("Dranotia MX431 MFP").color(true).scanner(17, 150, 300, pages);
    }

    /** The ticket as ScanTask completes it: return path, file format and profile name. */
    private ScanLayout ticket(ScanLayout layout, int port) {
        // Each setting is built for the same family; buildFromSource takes a ScanSetting constant,
        // and buildFromSequence takes free text such as the address or the port turned into a
        // string.
        PrinterFamily family = PrinterFamily.WINNERS_CIRCLE;
        layout.setFileFormat(RequestFactory.buildFromSource(ScanSetting.FILE_FORMAT_JPEG, SettingKey.FILE_FORMAT, family));
        layout.setCompression(RequestFactory.buildFromSource(ScanSetting.COMPRESSION_JPEG, SettingKey.COMPRESSION, family));
        // The address and port set here are what the assertions later look for in the posted
        // ticket as IPADDRESS= and TCPPORT=.
        layout.setIpAddress(RequestFactory.buildFromSequence(loopback.getHostAddress(), SettingKey.IP_ADDRESS, family));
        layout.setProfileName(RequestFactory.buildFromSequence("Mobile Scan Profile", SettingKey.PROFILE_NAME, family));
        layout.setPort(RequestFactory.buildFromSequence(String.valueOf(port), SettingKey.PORT, family));
        layout.setKeepAlive(RequestFactory.buildFromSource(ScanSetting.KEEP_ALIVE_NO, SettingKey.KEEP_ALIVE, family));
        layout.setMultipleUse(RequestFactory.buildFromSource(ScanSetting.MULTIPLE_USE_NO, SettingKey.MULTIPLE_USE, family));
        return layout;
    }

    @Test
    public void scanReceivesThePagesTheMfpPushes() throws Exception {
        // The pages differ in orientation (500x700 and 700x500) and in colour, so swapped pages or
        // a wrongly patched height would fail the byte comparison.
        byte[] first = page(500, 700, Color.BLACK);
        byte[] second = page(700, 500, Color.BLUE);
        try (StandInPrinter mfp = new StandInPrinter(mfp(first, second))) {
            NetworkScanner scanner = new NetworkScanner(mfp.url());
            ScanLayout layout = scanner.getSettings();
            // resolutions limited to MINRES..MAXRES, colour offered
            List<String> resolutions = new ArrayList<String>();
            for (SectionLabel label : layout.getResolution().getLabels()) {
                resolutions.add(label.getLabel().toString());
            }
            // A range of 150 to 300 must give exactly these three labels, in this order.
            assertEquals(Arrays.asList("150", "200", "300"), resolutions);
            // Port 0 lets the system pick a free port, which getLocalPort then reads back for the
            // ticket.
            try (ServerSocket phone = new ServerSocket(0, 1, loopback)) {
                assertEquals(0, scanner.startScan(ticket(layout, phone.getLocalPort())));
                List<String> posts = mfp.scanRequests();
                // The last entry of scanRequests is taken as this scan's ticket.
                String ticket = posts.get(posts.size() - 1);
                assertTrue(ticket, ticket.contains("TCPPORT=" + phone.getLocalPort()));
                assertTrue(ticket, ticket.contains("IPADDRESS=" + loopback.getHostAddress()));
                assertTrue(ticket, ticket.contains("TYPE=JPEG") && ticket.contains("SCANTYPE=2") && ticket.contains("START_NOW=1"));
                // the shortcut of the profile the ticket made
                assertEquals(Integer.valueOf(1), scanner.getFamilyId());

                // A one-element array lets the lambda count its calls, because a lambda can only
                // capture effectively final locals.
                int[] started = {0};
                // The callback must run exactly once during the whole receive.
                assertEquals(3, scanner.receiveScan(() -> started[0]++, phone, tmp.getRoot().getPath()));
                assertEquals(1, started[0]);
            }
            // each page came in blocks, its JPEG height patched in at the end
            List<File> pages = scanner.getScannedFiles();
            assertEquals(2, pages.size());
            // Each file must equal, byte for byte, the page pushed in the same position.
            assertArrayEquals(first, Files.readAllBytes(pages.get(0).toPath()));
            assertArrayEquals(second, Files.readAllBytes(pages.get(1).toPath()));
        }
    }

    @Test
    public void mfpNotReadyIsReportedAndNothingIsPushed() throws Exception {
        try (StandInPrinter mfp = new StandInPrinter(mfp(page(100, 100, Color.BLACK)).state(5, "cover-open"))) {
            NetworkScanner scanner = new NetworkScanner(mfp.url());
            assertEquals(1, scanner.startScan(ticket(scanner.getSettings(), 9)));
            // After the failed start the family id stays null, unlike the 1 seen after a
            // successful ticket.
            assertEquals(null, scanner.getFamilyId());
        }
    }
}

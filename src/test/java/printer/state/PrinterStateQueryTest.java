/*
 * Sends the printer-state request built by PrinterRequestFactory through ConnectionFactory and
 * DispatchGroup to a StandInPrinter. It then checks both the request bytes the printer received
 * and what PrinterInfo makes of the reply. A fresh printer is started before each test and closed
 * after it, so ippRequests() holds only this test's requests.
 */
package printer.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranotia.mobile.print.mobileprintcore.core.discovery.PrinterRequestFactory;
import ipp.attribute.PrinterUriAttribute;
import ipp.message.IppRequest;
import ipp.message.IppResponse;
import ipp.message.PrinterResponse;
import ipp.transport.Transport;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import net.eldatra.ConnectionFactory;
import net.eldatra.DispatchGroup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInPrinter;

/** The printer state query: a Get-Printer-Attributes request over HTTP and its reply parsed. */
public class PrinterStateQueryTest {

    private StandInPrinter printer;

    @Before
    public void startPrinter() throws IOException {
        // State 4 with toner-low and four marker levels; the test reads the first level as black
        // and the last as yellow.
        printer = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia CX725")
                .formats("application/pdf").color(true).state(4, "toner-low").markerLevels(80, 60, 40, 5));
    }

    @After
    public void stopPrinter() throws IOException {
        printer.close();
    }

    @Test
    public void stateQueryIsAnsweredWithParsedPrinterState() throws Exception {
        PrinterUriAttribute uri = new PrinterUriAttribute("127.0.0.1", "");
        // The factory is shared, and 5-second timeouts keep a stalled exchange below the 10-second
        // wait.
        ConnectionFactory.getInstance().setConnectTimeout(5000);
        ConnectionFactory.getInstance().setReadTimeout(5000);
        Transport transport = ConnectionFactory.getInstance().open(printer.address() + ":" + printer.ippPort() + "/");

        // The listener runs on another thread. The latch releases the test on a response or an
        // error, while answer is set only on a response.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<IppResponse> answer = new AtomicReference<>();
        DispatchGroup group = new DispatchGroup(true);
        group.enqueue(transport, PrinterRequestFactory.buildRequest(uri), new DispatchGroup.ResponseListener() {
            public void onResponse(DispatchGroup g, Transport t, IppRequest r, IppResponse response) {
                answer.set(response);
                done.countDown();
            }

            public void onError(DispatchGroup g, Transport t, IppRequest r, Exception e) {
                done.countDown();
            }
        });
        group.start();
        assertTrue(done.await(10, TimeUnit.SECONDS));

        byte[] request = printer.ippRequests().get(0);
        // IPP 1.1 Get-Printer-Attributes, ending with the end-of-attributes tag.
        assertEquals(0x01, request[0]);
        assertEquals(0x01, request[1]);
        assertEquals(0x00, request[2]);
        assertEquals(0x0B, request[3]);
        // Bytes 4 to 7, the request id, are not checked; byte 8 is the operation-attributes group
        // tag.
        assertEquals(0x01, request[8]);
        assertEquals(0x03, request[request.length - 1]);
        String body = new String(request, StandardCharsets.ISO_8859_1);
        // Each value is a one-byte tag, a two-byte name length, the name, then a two-byte value
        // length and the value. Here \024 is 20 for requested-attributes and \015 is 13 for
        // printer-state.
        assertTrue(body.contains("D\0\024requested-attributes\0\015printer-state"));
        // The request names the user as guest.
        assertTrue(body.contains("B\0\024requesting-user-name\0\005guest"));

        PrinterResponse response = (PrinterResponse) answer.get();
        PrinterInfo info = PrinterInfo.parse(response);
        assertEquals(Integer.valueOf(4), info.getState());
        assertEquals("toner-low", info.getStateReasons());
        assertTrue(info.getColorSupported());
        assertEquals(Integer.valueOf(80), info.getMarkerLevels().getBlackLevel());
        assertEquals(Integer.valueOf(5), info.getMarkerLevels().getYellowLevel());
        // only what was asked: state, reasons, markers, colour and the document formats
        assertEquals("", response.getMakeAndModel());
        assertEquals("application/pdf", response.getDocumentFormats());
    }
}

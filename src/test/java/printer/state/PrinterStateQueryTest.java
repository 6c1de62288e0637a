package printer.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranotia.mobile.print.mobileprintcore.core.discovery.PrinterRequestFactory;
import com.sun.net.httpserver.HttpServer;
import ipp.attribute.PrinterUriAttribute;
import ipp.message.IppRequest;
import ipp.message.IppResponse;
import ipp.message.PrinterResponse;
import ipp.transport.Transport;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import net.eldatra.ConnectionFactory;
import net.eldatra.DispatchGroup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The printer state query: a Get-Printer-Attributes request over HTTP and its reply parsed. */
public class PrinterStateQueryTest {

    private HttpServer server;
    private final AtomicReference<byte[]> received = new AtomicReference<>();

    @Before
    public void startPrinter() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = readAll(exchange.getRequestBody());
            received.set(request);
            byte[] reply = reply(request);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopPrinter() {
        server.stop(0);
    }

    @Test
    public void stateQueryIsAnsweredWithParsedPrinterState() throws Exception {
        int port = server.getAddress().getPort();
        PrinterUriAttribute uri = new PrinterUriAttribute("127.0.0.1", "");
        ConnectionFactory.getInstance().setConnectTimeout(5000);
        ConnectionFactory.getInstance().setReadTimeout(5000);
        Transport transport = ConnectionFactory.getInstance().open("127.0.0.1:" + port + "/");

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

        byte[] request = received.get();
        // IPP 1.1 Get-Printer-Attributes, ending with the end-of-attributes tag.
        assertEquals(0x01, request[0]);
        assertEquals(0x01, request[1]);
        assertEquals(0x00, request[2]);
        assertEquals(0x0B, request[3]);
        assertEquals(0x01, request[8]);
        assertEquals(0x03, request[request.length - 1]);
        String body = new String(request, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("D\0\024requested-attributes\0\015printer-state"));
        assertTrue(body.contains("B\0\024requesting-user-name\0\005guest"));

        PrinterInfo info = PrinterInfo.parse((PrinterResponse) answer.get());
        assertEquals(Integer.valueOf(4), info.getState());
        assertEquals("toner-low", info.getStateReasons());
        assertTrue(info.getColorSupported());
        assertEquals(Integer.valueOf(80), info.getMarkerLevels().getBlackLevel());
        assertEquals(Integer.valueOf(5), info.getMarkerLevels().getYellowLevel());
    }

    private static byte[] reply(byte[] request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {1, 1, 0, 0});
        out.write(request, 4, 4);
        out.writeByte(0x01);
        text(out, 0x47, "attributes-charset", "utf-8");
        text(out, 0x48, "attributes-natural-language", "en-us");
        out.writeByte(0x04);
        integer(out, 0x23, "printer-state", 4);
        text(out, 0x44, "printer-state-reasons", "toner-low");
        integer(out, 0x21, "marker-levels", 80);
        integer(out, 0x21, "", 60);
        integer(out, 0x21, "", 40);
        integer(out, 0x21, "", 5);
        out.writeByte(0x22);
        name(out, "color-supported");
        out.writeShort(1);
        out.writeByte(1);
        out.writeByte(0x03);
        return bytes.toByteArray();
    }

    private static void text(DataOutputStream out, int tag, String name, String value) throws IOException {
        out.writeByte(tag);
        name(out, name);
        name(out, value);
    }

    private static void integer(DataOutputStream out, int tag, String name, int value) throws IOException {
        out.writeByte(tag);
        name(out, name);
        out.writeShort(4);
        out.writeInt(value);
    }

    private static void name(DataOutputStream out, String s) throws IOException {
        out.writeShort(s.length());
        out.writeBytes(s);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

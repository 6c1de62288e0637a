package lsp.client;

import static org.junit.Assert.assertEquals;

import app.net.http.RequestDispatcher;
import app.print.request.GetInfo;
import app.print.request.ListPrintDocuments;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import lsp.client.transport.SslConnectionConfigurer;
import org.junit.Test;

/** URLs the LSP client builds for the print server's REST API. */
public class LspClientTest {

    @Test
    public void requestGoesToTheGivenPortUnderTheApiPrefixWithUserAndSource() throws Exception {
        final AtomicReference<String> seen = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "[]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ListPrintDocuments request = new ListPrintDocuments();
            // The port written in the URL is replaced by the port argument.
            RequestDispatcher dispatcher = LspClient.getInstance().openConnectionWithCredentials(
                    "http://127.0.0.1:1/lsp", "jane doe@corp", "Bearer t0k", server.getAddress().getPort(), 2, request);
            assertEquals("[]", dispatcher.execute(request));
            assertEquals("/lsp/api/2.0/users/jane+doe%40corp/printdocs?source=mobile Bearer t0k", seen.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void portIsLeftOutWhenTheUrlHasNoneOrItIs443() throws Exception {
        LspClient client = LspClient.getInstance();
        assertEquals("https://lsp.example/rest/info",
                url(client.openConnection2("https://lsp.example", 9443, 1, new GetInfo())));
        assertEquals("http://lsp.example:8080/info",
                url(client.openConnection2("http://lsp.example:80", 8080, 0, new GetInfo())));
        assertEquals("https://lsp.example/mobile/rest/info",
                url(client.openConnection2("https://lsp.example:8443/mobile", 443, 1, new GetInfo())));
    }

    private static String url(RequestDispatcher dispatcher) throws Exception {
        Field field = SslConnectionConfigurer.class.getDeclaredField("connection");
        field.setAccessible(true);
        return ((URLConnection) field.get(dispatcher)).getURL().toString();
    }
}

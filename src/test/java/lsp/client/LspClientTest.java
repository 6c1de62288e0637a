/*
 * Checks the request URLs LspClient builds, first against a StandInPrintServer over TLS and then
 * by reading the URL out of a built connection. The first test signs in for a bearer token, then
 * lists an owner's held documents as a delegate. The second shows when the port argument is
 * written into the URL.
 */
package lsp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.auth.UserTokenRequest;
import app.net.http.RequestDispatcher;
import app.print.request.GetInfo;
import app.print.request.ListPrintDocuments;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import lsp.client.transport.SslConnectionConfigurer;
import org.junit.Test;
import standin.StandInPrintServer;

/** URLs the LSP client builds for the print server's REST API. */
public class LspClientTest {

    @Test
    public void requestGoesToTheGivenPortUnderTheApiPrefixWithUserAndSource() throws Exception {
        // LspClient is one shared instance, so the trust store set here is cleared in finally for
        // the other tests.
        LspClient client = LspClient.getInstance();
        try (StandInPrintServer server = new StandInPrintServer("Stand-in LSP", true, "127.0.0.1", "/lsp")) {
            // a delegate lists the held documents of an owner whose name needs encoding
            server.addUser("agent", "pw");
            server.delegate("jane doe@corp", "agent");
            server.hold("jane doe@corp", "memo.pdf", 1, false, "memo".getBytes(StandardCharsets.US_ASCII));
            client.setKeyStore(server.trustStore());
            UserTokenRequest signIn = new UserTokenRequest("agent",
                    "Basic " + Base64.getEncoder().encodeToString("agent:pw".getBytes(StandardCharsets.UTF_8)));
            // The sign-in reply is JSON, and only its access_token is kept for the bearer header.
            String token = JsonParser.parseString((String) client.openSsoConnection(server.url(), signIn, server.port())
                    .execute(signIn)).getAsJsonObject().get("access_token").getAsString();

            ListPrintDocuments request = new ListPrintDocuments();
            // The port written in the URL is replaced by the port argument.
            RequestDispatcher dispatcher = client.openConnectionWithCredentials(
                    "https://127.0.0.1:1/lsp", "jane doe@corp", "Bearer " + token, server.port(), 2, request);
            String reply = (String) dispatcher.execute(request);
            assertTrue(reply, reply.contains("\"filename\":\"memo.pdf\""));
            // The owner is form-encoded in the path, with the space turned into + and @ into %40.
            // Version 2 gives api/2.0, and source=mobile is added.
            assertEquals("GET /lsp/api/2.0/users/jane+doe%40corp/printdocs?source=mobile",
                    server.requests().get(server.requests().size() - 1));
        } finally {
            client.setKeyStore(null);
        }
    }

    @Test
    public void portIsLeftOutWhenTheUrlHasNoneOrItIs443() throws Exception {
        LspClient client = LspClient.getInstance();
        // There is no port in the URL, so none is added even though 9443 is passed. With third
        // argument 1 the path gains /rest.
        assertEquals("https://lsp.example/rest/info",
                url(client.openConnection("https://lsp.example", 9443, 1, new GetInfo())));
        // A port in the URL, here 80, is replaced by 8080, and argument 0 adds no /rest.
        assertEquals("http://lsp.example:8080/info",
                url(client.openConnection("http://lsp.example:80", 8080, 0, new GetInfo())));
        // 8443 is replaced by 443, which is then left out; the /mobile path stays before
        // /rest/info.
        assertEquals("https://lsp.example/mobile/rest/info",
                url(client.openConnection("https://lsp.example:8443/mobile", 443, 1, new GetInfo())));
    }

    private static String url(RequestDispatcher dispatcher) throws Exception {
        // Reads the private connection field, so the dispatcher must be an
        // SslConnectionConfigurer. The URL comes from the URLConnection without sending anything.
        Field field = SslConnectionConfigurer.class.getDeclaredField("connection");
        field.setAccessible(true);
        return ((URLConnection) field.get(dispatcher)).getURL().toString();
    }
}

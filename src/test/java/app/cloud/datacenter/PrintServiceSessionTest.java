package app.cloud.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.request2.UserInfoRequest;
import app.net.http.HttpStatusException;
import app.print.capabilities.LspsaasService;

@RunWith(RobolectricTestRunner.class)
public class PrintServiceSessionTest {

    private HttpServer server;
    private final AtomicReference<String> seenUri = new AtomicReference<>();
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenUri.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "{\"userId\":\"alice\",\"jobCount\":3}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private PrintServiceSession session() {
        LspsaasService service = new LspsaasService();
        LspsaasService.EditorContract editor = (LspsaasService.EditorContract) service.getEditor();
        editor.setHomeServer("http://127.0.0.1:" + server.getAddress().getPort());
        editor.setCurrentVersion("2.0");
        editor.setUserId("alice@example.org");
        return new PrintServiceSession(RuntimeEnvironment.getApplication(), service);
    }

    @Test
    public void executeSendsTheRequestToTheHomeServerAndReturnsTheJson() throws Exception {
        PrintServiceSession session = session();

        Object reply = session.execute(new UserInfoRequest());

        assertEquals("{\"userId\":\"alice\",\"jobCount\":3}", reply);
        assertEquals("GET /api/2.0/users/alice%40example.org/info?source=mobile", seenUri.get());
        assertTrue(session.isConnected());
    }

    @Test
    public void executeThrowsHttpStatusExceptionForARejectedRequest() throws Exception {
        status = 401;
        try {
            session().execute(new UserInfoRequest());
            fail("expected HttpStatusException");
        } catch (HttpStatusException e) {
            assertTrue(e.isUnauthorized());
        }
    }
}

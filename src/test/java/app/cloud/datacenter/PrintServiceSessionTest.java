/*
 * Robolectric tests of PrintServiceSession against a local test print server that holds three
 * documents for one user. Before and After give every test a fresh server and close it afterwards.
 * session() configures a premise LSP service to use that server and stores the server's
 * certificate for the service. Each test then sends a user-info request and checks either the JSON
 * reply and the server's request log, or the rejection.
 */
package app.cloud.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.CertificateUtils;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.user.UserInfoRequest;
import app.net.http.HttpStatusException;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import standin.StandInPrintServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PrintServiceSessionTest {

    private StandInPrintServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInPrintServer("Stand-in LSP", true);
        server.addUser("alice@example.org", "pw");
        for (String name : new String[] {"a.pdf", "b.pdf", "c.pdf"}) {
            // Holding three jobs is what makes the server report a jobCount of 3 in the first
            // test.
            server.hold("alice@example.org", name, 1, false, name.getBytes(StandardCharsets.US_ASCII));
        }
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** A premise server whose certificate the user accepted. */
    private PrintServiceSession session() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LspsaasService service = (LspsaasService) ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSP_PREMISE);
        LspsaasService.EditorContract editor = (LspsaasService.EditorContract) service.getEditor();
        editor.setHomeServer(server.url());
        // The home and authentication server share one URL, so login and later requests both reach
        // the same test server.
        editor.setAuthenticationServer(server.url());
        editor.setCurrentVersion("2.0");
        editor.setUserId("alice@example.org");
        service.getBinder().getContentUri(context);
        CertificateUtils.storeCertificates(context, service, new X509Certificate[] {server.certificate()});
        return new PrintServiceSession(context, service);
    }

    @Test
    public void executeSendsTheRequestToTheHomeServerAndReturnsTheJson() throws Exception {
        PrintServiceSession session = session();
        // Logging in first is required; the second test shows the same request failing without it.
        session.login("alice@example.org", "pw");

        Object reply = session.execute(new UserInfoRequest());

        assertEquals("{\"_embedded\":{\"users\":[{\"userId\":\"alice@example.org\",\"jobCount\":3}]}}", reply);
        // Checks the last logged request: the '@' in the user id is percent-encoded as %40, the
        // version set in session() appears as /api/2.0, and source=mobile is appended.
        assertEquals("GET /api/2.0/users/alice%40example.org/info?source=mobile",
                server.requests().get(server.requests().size() - 1));
        assertTrue(session.isConnected());
    }

    @Test
    public void executeThrowsHttpStatusExceptionForARejectedRequest() throws Exception {
        try {
            // No login happens here, so the server rejects the call and execute must throw instead
            // of returning a reply.
            session().execute(new UserInfoRequest());
            fail("expected HttpStatusException");
        } catch (HttpStatusException e) {
            assertTrue(e.isUnauthorized());
        }
    }
}

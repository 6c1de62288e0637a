package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.TokenVault;
import app.login.list.LoginResult;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import app.ui.devices.DeviceAddFragment;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A premise print server added by its address on the add-device screen, then a password login. */
@RunWith(RobolectricTestRunner.class)
public class AddServerTest {

    private static final String INFO = "{\"version\":{\"printReleaseApiVersion\":\"2.0\"},"
            + "\"api\":{\"currentVersion\":\"2.0\",\"supportedVersions\":\"2.0\"},"
            + "\"capabilities\":{\"printSettings\":{\"color\":\"view\"}}}";

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An HTTPS stand-in for the server on 127.0.0.1, with a self-signed certificate made by keytool. */
    private static HttpsServer startServer(List<String> seen) throws Exception {
        File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lsp.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "lsp", "-keyalg", "RSA", "-dname", "CN=Stand-in LSP", "-validity", "2", "-storetype", "PKCS12",
                "-storepass", "secret1", "-keystore", store.getPath()).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret1".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret1".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            String reply = path.equals("/rest/info") ? INFO
                    : path.equals("/portal/domain") ? "{\"multiDomainSupport\":true,\"mobileMultiDomainSupport\":true,\"domains\":[\"corp\",\"lab\"],\"default\":\"corp\"}"
                    : path.equals("/lsp-sso/users/alice/token") ? "{\"access_token\":\"tok-1\",\"refresh_token\":\"ref-1\"}" : null;
            byte[] body = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void premiseServerIsAddedAsTheFirstDefaultDeviceAndThePasswordLoginStoresItsToken() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpsServer server = startServer(seen);
        try {
            AppHost.launch();
            String address = "127.0.0.1:" + server.getAddress().getPort();
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("secure-print-release-port", String.valueOf(server.getAddress().getPort()));
            // the stand-in's certificate is trusted by its issuer, so no dialog waits for the user
            AppConfig.ConfigSync.allowCertIssuers = "CN=Stand-in LSP";

            AddDeviceActivity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
            LoginResult networkCell = new LoginResult();
            networkCell.setCode(100);
            screen.onEvent(DeviceAddFragment.TAG, networkCell);
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) screen.findViewById(ViewIds.et_network_address)).setText(address);
            screen.onClickCustomComp(screen.findViewById(ViewIds.rlEndContainer));
            waitFor(() -> DefaultPrinter.isDefaultPrinterEnabled());

            List<Provider> added = ProviderManager.getInstance().getProviders(screen);
            assertEquals(1, added.size());
            LspsaasService premise = (LspsaasService) ProviderManager.getInstance().getProviderById(screen, added.get(0).getId());
            assertEquals(Provider.ProviderType.TYPE_LSP_PREMISE, premise.getType());
            assertEquals("https://" + address, premise.getAuthenticationServer());
            assertEquals("2.0", premise.getCurrentVersion());
            assertEquals("corp,lab", premise.getDomainList());
            assertEquals("corp", premise.getDomainDefault());
            assertTrue(premise.isDefault());

            final Integer[] status = new Integer[1];
            LoginTask login = new LoginTask(screen, "", "", null);
            login.setListener((code, bundle, error) -> status[0] = code);
            Bundle credentials = new Bundle();
            credentials.putParcelable("KEY_SERVICE_PROVIDER", premise);
            credentials.putString("KEY_USERNAME_STRING", "alice");
            credentials.putString("KEY_PASSWORD_STRING", "pw");
            login.execute(credentials);
            waitFor(() -> status[0] != null);

            assertEquals(Integer.valueOf(0), status[0]);
            assertTrue(seen.contains("/lsp-sso/users/alice/token Basic YWxpY2U6cHc="));
            assertEquals("tok-1", TokenVault.getToken(screen, premise.getServiceUri(screen), 0));
        } finally {
            server.stop(0);
        }
    }
}

package com.dranotia.mobile.print.mobileprintcore.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import app.cloud.datacenter.TokenVault;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLogoutActivity;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInPrintServer;

/**
 * The company's sign-in (ADFS) for a premise print-release server, set up with the server by the
 * company's configuration: the server's row in Manage devices opens the ADFS page in the browser,
 * whose redirect hands the app a code, exchanged once for the server's token.
 */
@RunWith(RobolectricTestRunner.class)
public class AdfsSignInTest {

    private static final String AUTH_CODE = "com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The browser hands the page's redirect to the app, whose screen comes back to the front. */
    private void redirectToApp(String redirect, ActivityController<ManageDeviceActivity> screen) throws Exception {
        Activity redirected = AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).setClass(app, SsoRedirectActivity.class));
        AppHost.waitFor(redirected::isFinishing);
        screen.restart().start().resume();
    }

    @Test
    public void serverTakenIntoManageDevicesSignsInThroughAdfsAndItsTokenGoesToTheServer() throws Exception {
        try (StandInPrintServer server = new StandInPrintServer("Stand-in Premise LSP", true)) {
            server.addUser("alice", "pw");
            server.delegate("bob", "alice");
            server.hold("alice", "report.pdf", 3, false, "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII));
            server.hold("bob", "other.pdf", 1, false, "%PDF-1.4 other".getBytes(StandardCharsets.US_ASCII));
            // the company's certificate is in the phone's trust store
            AppHost.trust(server.trustStore());

            // the company's configuration, opened from a file manager, names the server and its sign-in
            Activity config = AppHost.view(AppHost.download("company.lmpcf", "<config><providers><provider><name>Release HQ</name>"
                    + "<address>" + server.address() + "</address><providerType>server-premise</providerType></provider></providers>"
                    + "<network><secure-print-release-port>" + server.port() + "</secure-print-release-port></network>"
                    + "<premise-server-config><sso-url>" + server.url() + "</sso-url><sso-client-id>mobile-print"
                    + "</sso-client-id><sso-secret>s3cret</sso-secret></premise-server-config></config>"), "application/octet-stream");
            AppHost.waitFor(config::isFinishing);
            Activity dashboard = AppHost.reachDashboard(false);
            AppHost.installBrowser();

            // Settings → Manage devices → the configured server: found to be a premise server, which
            // opens the ADFS page in a Custom Tab
            dashboard.findViewById(ViewIds.app_settings).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dashboard.findViewById(ViewIds.section_manage_device).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<ManageDeviceActivity> screen =
                    Robolectric.buildActivity(ManageDeviceActivity.class, AppHost.next(dashboard).intent).setup();
            AppHost.tap(screen.get(), "Release HQ");
            AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity().getPackage() != null);
            Intent tab = shadowOf(app).getNextStartedActivity();
            assertEquals("org.example.browser", tab.getPackage());
            String page = tab.getDataString();
            assertTrue(page, page.startsWith(server.url() + "/adfs/oauth2/authorize?client_id=mobile-print&response_type=code"
                    + "&redirect_uri=lxkmobile%3A%2F%2Fsso&"));
            screen.pause().stop();

            // the user signs in on the page, which sends the browser back to the app with a code
            String redirect = server.signIn().browse(page, "alice", "pw");
            assertTrue(redirect, redirect.startsWith("lxkmobile://sso/?code="));
            redirectToApp(redirect, screen);
            AppHost.waitFor(() -> !token().isEmpty() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            String token = token();
            assertEquals("alice", server.signIn().userOfToken(token));
            assertEquals("", SecurePrefs.getString(AUTH_CODE, ""));

            // harmless mistake: the used code comes back again; it is refused and the token stays
            screen.pause().stop();
            redirectToApp(redirect, screen);
            String refused = app.getString(StringIds.CORE_error_invalid_credentials);
            AppHost.waitFor(() -> AppHost.texts(screen.get()).contains(refused));
            assertTrue(AppHost.texts(screen.get()), AppHost.texts(screen.get()).contains(refused));
            assertEquals(2, count(server, "POST /adfs/oauth2/token"));
            assertEquals(1, count(server, "POST /idm/oauth/token/sso"));
            assertEquals(token, token());

            // the server's screen asks for the user's owners with that token; logout clears it
            AppHost.tap(screen.get(), "Release HQ");
            AppHost.waitFor(() -> AppHost.texts(screen.get()).contains("  My jobs\n  1\n  bob\n  1\n"));
            assertTrue(AppHost.texts(screen.get()), AppHost.texts(screen.get()).contains("  My jobs\n  1\n  bob\n  1\n"));
            screen.get().findViewById(ViewIds.imgBtnLogin).performClick();
            AppHost.waitFor(() -> token().isEmpty());
            assertEquals("", token());
        }
    }

    @Test
    public void signInPagesForAServerThatIsGoneCloseAgain() throws Exception {
        for (Class<?> page : new Class<?>[] {CustomTabsLoginActivity.class, CustomTabsLogoutActivity.class}) {
            Activity screen = AppHost.start(new Intent(app, page).putExtra("INTENT_EXTRA_PROVIDER_ID", 42L));
            assertTrue(page.getSimpleName(), screen.isFinishing());
        }
    }

    private String token() {
        try {
            Provider premise = ProviderManager.getInstance().getProviders(app).stream()
                    .filter(p -> p.getType() == Provider.ProviderType.TYPE_LSP_PREMISE).findFirst().get();
            return TokenVault.getToken(app, premise.getServiceUri(app), 0);
        } catch (Exception e) {
            return "";
        }
    }

    private static int count(StandInPrintServer server, String request) {
        return (int) server.requests().stream().filter(request::equals).count();
    }
}

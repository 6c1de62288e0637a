/*
 * Exercises the Easy cloud sign-in flow end to end under Robolectric, with a StandInPrintServer
 * answering the cloud's REST and OAuth requests on a local address under /print. The first test
 * picks a data centre in settings, accepts the certificate prompt, and signs in through a Custom
 * Tab whose redirect comes back as a VIEW intent. It then replays the used code, opens the held
 * jobs and logs out. The second test signs in through the app's own WebView when no Custom Tabs
 * browser is installed. Activities are chained by starting, through AppHost, the intent each one
 * started; background work is awaited with AppHost.waitFor, and each server sits in
 * try-with-resources so its port is released even when an assertion fails.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.webkit.WebView;
import android.widget.TextView;
import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.GatewayUrls;
import app.cloud.datacenter.TokenVault;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.jobs.ServerAndJobActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLogoutActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsRedirectActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.WebLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.CertificateUtils;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInPrintServer;

/**
 * The cloud chosen on Settings → Easy cloud, signed in to through a browser's Custom Tab (or the
 * app's own web page without one), and signed out of on its server screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyCloudTest {

    /**
     * The Robolectric application, used as the context for intents, token lookups and provider
     * lookups in both tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The browser hands the page's redirect to the app, as a VIEW intent. */
    private Activity redirectToApp(String redirect) throws Exception {
        // Builds the VIEW intent a browser sends for the redirect and pins it to
        // CustomTabsRedirectActivity with setClass, so no intent resolution is involved; the
        // started activity is returned so a caller can check whether it finished.
        return AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).setClass(app, CustomTabsRedirectActivity.class));
    }

    /**
     * Runs the whole Custom Tabs path against one server: data-centre choice, sign-in, a replayed
     * code, the jobs screen, then logout.
     */
    @Test
    public void chosenDataCentresCloudIsSignedInThroughTheBrowserAndItsTokenClearedAtLogout() throws Exception {
        try (StandInPrintServer cloud = new StandInPrintServer("Stand-in Cloud LSP", false, "127.0.0.1", "/print")) {
            cloud.addUser("carol@example.org", "pw");
            // A held job for the added user gives the jobs screen something to list once the token
            // is in place.
            cloud.hold("carol@example.org", "minutes.pdf", 2, false, "%PDF-1.4 minutes".getBytes(StandardCharsets.US_ASCII));
            DashboardActivity dashboard = AppHost.reachDashboard(false);
            SecurePrefs.useSettingsPreferences();
            // Points the gateways and the release port at the local server, so every request the
            // flow makes is recorded there and can be counted.
            SecurePrefs.putString("lpm-gateway", cloud.url());
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("idp-gateway", cloud.url());
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("secure-print-release-port", String.valueOf(cloud.port()));

            // Settings → Easy cloud: on, the data centres shown, Europe chosen, which asks for the
            // cloud's certificate once; it is accepted
            dashboard.findViewById(ViewIds.app_settings).performClick();
            // Drains the main looper so the settings screen is shown before its Easy cloud section
            // is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            dashboard.findViewById(ViewIds.section_easy_cloud).performClick();
            EasyCloudActivity easyCloud = AppHost.start(AppHost.next(dashboard).intent);
            easyCloud.findViewById(ViewIds.layoutEasyCloud).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Spinner dataCentres = easyCloud.findViewById(ViewIds.spDataCenterOptions);
            assertEquals(3, dataCentres.getCount());
            // Index 2 is the third of the three entries asserted above, and the later check
            // expects it to read Europe.
            dataCentres.setSelection(2, false);
            // Polls until the progress dialog has been replaced by the certificate prompt;
            // checking only for an AlertDialog would also match while the ProgressDialog, itself
            // an AlertDialog subclass, is still showing.
            AppHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog certificate = (AlertDialog) ShadowDialog.getLatestDialog();
            // The item is chosen by position, so reordering the prompt's choices changes what this
            // click does.
            shadowOf(certificate).clickOnItem(2);
            // The cloud id reads -1 until the chosen cloud has been saved, so this waits for the
            // save to finish.
            AppHost.waitFor(() -> CloudSetup.getCloudId() != -1);
            // count matches by prefix, so a query string after the path would still be counted.
            assertEquals(1, count(cloud, "GET /print/rest/info"));
            assertFalse(certificate.isShowing());
            LspsaasService saved = (LspsaasService) ProviderManager.getInstance().getProviderById(app, CloudSetup.getCloudId());
            assertEquals(Provider.ProviderType.TYPE_LSPSAAS, saved.getType());
            assertEquals(cloud.url(), saved.getAuthenticationServer());
            assertEquals("Europe", dataCentres.getSelectedItem());

            // the cloud on the Print release card opens its sign-in page in a Custom Tab
            AppHost.installBrowser();
            DashboardActivity home = AppHost.start(new Intent(app, DashboardActivity.class));
            AppHost.tap(home, saved.getName());
            ShadowActivity.IntentForResult signIn = AppHost.next(home);
            assertEquals(CustomTabsLoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
            CustomTabsLoginActivity login = AppHost.start(signIn.intent);
            ShadowActivity.IntentForResult tab = AppHost.next(login);
            // The Custom Tab intent is addressed to the package of the browser AppHost installed.
            assertEquals("org.example.browser", tab.intent.getPackage());
            String page = tab.intent.getDataString();
            // Only the start and end of the page address are fixed; the client id and anything
            // between them may change without breaking these checks.
            assertTrue(page, page.startsWith(cloud.url() + "/oauth/authorize?response_type=code&client_id="));
            assertTrue(page, page.endsWith("&redirect_uri=lxkmobile://callback"));

            // the user signs in on the page, which sends the browser back to the app with a code
            String redirect = cloud.signIn().browse(page, "carol@example.org", "pw");
            assertTrue(redirect, redirect.startsWith("lxkmobile://callback?code="));
            redirectToApp(redirect);
            // token() returns an empty string until the vault holds a token, which is what lets
            // this wait poll it.
            AppHost.waitFor(() -> !token(saved).isEmpty());
            String token = token(saved);
            // The server maps the token back to the account that signed in, so the stored value is
            // that user's token.
            assertEquals("carol@example.org", cloud.signIn().userOfToken(token));

            // harmless mistake: the used code comes back again; it is refused and the token stays
            int tokenCalls = count(cloud, "POST /print/oauth/token?");
            // The same redirect, with its already used code, is delivered a second time.
            redirectToApp(redirect);
            // The awaited dialog is the appcompat AlertDialog, not the platform one used for the
            // certificate prompt; the trailing ? in the prefix keeps other paths that start with
            // /oauth/token, such as /oauth/token/info, out of the count.
            AppHost.waitFor(() -> count(cloud, "POST /print/oauth/token?") > tokenCalls
                    && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            TextView refused = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The refusal is compared with the app's server-not-available text read from
            // resources, so a translated build still matches.
            assertEquals(app.getString(StringIds.login_code_server_not_available), refused.getText().toString());
            assertEquals(token, token(saved));

            // the tab closes: the login screen hands the server on, whose jobs screen opens
            shadowOf(login).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
            // Hands the login activity's result back to the dashboard against the request it was
            // started for.
            AppHost.returnResult(login, signIn, home);
            // The next activity the dashboard started is the server's jobs screen.
            ServerAndJobActivity server = AppHost.start(shadowOf(home).getNextStartedActivity());
            // which the server tells only with the token: the user, then the user's held jobs
            AppHost.waitFor(() -> server.xbSource.jobAdapter.getCount() > 0);
            // The provider is read again from ProviderManager rather than taken from the earlier
            // object, so the user id checked is the one stored after sign-in.
            assertEquals("carol@example.org", ((LspsaasService) ProviderManager.getInstance().getProviderById(app, saved.getId())).getUserId());
            // AppHost.texts writes each shown text on its own line with a two-space indent, which
            // the expected fragment follows.
            assertTrue(AppHost.texts(server), AppHost.texts(server).contains("  My jobs\n  1\n"));

            // logout on the server's screen: the token is checked with the server, then cleared,
            // and the browser is sent to the sign-out page
            server.onClickCustomComp(server.findViewById(ViewIds.rlEndContainer));
            // The log out label appears only after the end container is clicked, so the button
            // below is used once it shows.
            AppHost.waitFor(() -> AppHost.texts(server).contains("  Log out\n"));
            server.findViewById(ViewIds.imgBtnLogin).performClick();
            AppHost.waitFor(() -> token(saved).isEmpty());
            assertTrue(cloud.requests().toString(), cloud.requests().contains("GET /print/oauth/token/info"));
            // Beyond the empty token, no credentials at all remain in the vault for the service's
            // URI.
            assertFalse(TokenVault.hasCredentials(app, saved.getServiceUri(app)));
            ShadowActivity.IntentForResult signOut = AppHost.next(server);
            assertEquals(CustomTabsLogoutActivity.class.getName(), signOut.intent.getComponent().getClassName());
            // Starts the logout activity and reads the address it opened in the browser.
            String signOutPage = AppHost.next(AppHost.start(signOut.intent)).intent.getDataString();
            assertTrue(signOutPage, signOutPage.startsWith(cloud.url() + "/auth/users/sign_out?"));
            // Browsing the sign-out page with no credentials yields its redirect, and the redirect
            // activity finishes on receiving it.
            assertTrue(redirectToApp(cloud.signIn().browse(signOutPage, null, null)).isFinishing());
        }
    }

    /**
     * installBrowser is not called here, so the dashboard sends the sign-in to WebLoginActivity
     * instead of a Custom Tab.
     */
    @Test
    public void withoutACustomTabsBrowserTheSignInRunsOnTheAppsOwnWebPage() throws Exception {
        try (StandInPrintServer cloud = new StandInPrintServer("Stand-in Cloud LSP", false, "127.0.0.1", "/print")) {
            cloud.addUser("carol@example.org", "pw");
            AppHost.reachDashboard(false);
            SecurePrefs.useSettingsPreferences();
            // Only the sign-in gateway is set, since the cloud is saved directly below instead of
            // through the data-centre choice.
            SecurePrefs.putString("idp-gateway", cloud.url());
            // Builds and saves a cloud provider through its editor; its name is the label tapped
            // on the dashboard below.
            LspsaasService saas = (LspsaasService) ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSPSAAS);
            LspsaasService.EditorContract editor = (LspsaasService.EditorContract) saas.getEditor();
            editor.setName("Cloud");
            editor.setAuthenticationServer(cloud.url());
            editor.setCurrentVersion("2.0");
            saas.getBinder().getContentUri(app);
            // the certificate as the user accepted it when the cloud was added
            CertificateUtils.storeCertificates(app, saas, new X509Certificate[] {cloud.certificate()});

            DashboardActivity home = AppHost.start(new Intent(app, DashboardActivity.class));
            AppHost.tap(home, "Cloud");
            ShadowActivity.IntentForResult signIn = AppHost.next(home);
            assertEquals(WebLoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
            WebLoginActivity login = AppHost.start(signIn.intent);
            WebView page = login.findViewById(ViewIds.webviewLoginScreen);
            // Waits until the web view has been given its first page to load, which means the
            // login screen is ready.
            AppHost.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

            // the user signs in on the page, which sends the web view on to the app's local address
            String redirect = cloud.signIn().browse(GatewayUrls.getAuthorizeUrl(true), "carol@example.org", "pw");
            // In this flow the page redirects to a local address on port 3333 instead of the
            // custom scheme the Custom Tab used.
            assertTrue(redirect, redirect.startsWith("http://localhost:3333?code="));
            // (a browser writes that address with its root path)
            page.loadUrl(redirect.replace("3333?", "3333/?"));
            // Loading the redirect makes the login screen finish; its result code and the stored
            // token are checked next.
            AppHost.waitFor(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals("carol@example.org", cloud.signIn().userOfToken(token(saas)));
        }
    }

    /**
     * Reads the first token stored for the cloud's service URI; any exception becomes an empty
     * string, so callers test presence with isEmpty and can't tell a failure from an absent token.
     */
    private String token(LspsaasService cloud) {
        try {
            return TokenVault.getToken(app, cloud.getServiceUri(app), 0);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts recorded requests, each a string of method and path, that begin with the prefix; for
     * example, GET /print/rest/info matches a request for that path with or without a query.
     */
    private static int count(StandInPrintServer server, String prefix) {
        return (int) server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }
}

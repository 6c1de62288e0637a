package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import app.ui.devices.DeviceServerInfoFragment;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInPrintServer;

/** A premise print server added by its address on the add-device screen, then a password login; added in Manage devices, it opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class AddServerTest {

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each round (about 10 s in
     * all). It idles once more at the end so tasks posted in the last round run. On timeout it
     * returns silently, so callers must assert the condition afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than the given one (and than the progress dialog) to show, and returns it. */
    private static AlertDialog nextDialog(Dialog before) throws Exception {
        // The supplier rereads the latest dialog on every call, because the shown dialog changes
        // between rounds. Passing null as before accepts any new, showing, non-progress dialog.
        BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing();
        waitFor(shown);
        // waitFor does not fail on timeout, so the condition is asserted here before the cast.
        assertTrue(shown.getAsBoolean());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void premiseServerIsAddedThroughItsCertificateDialogAndReturnedThenThePasswordLoginStoresItsToken() throws Exception {
        try (StandInPrintServer server = new StandInPrintServer("Stand-in Premise LSP", true)) {
            // These credentials are the ones the login at the end sends. The two domains come back
            // as the provider's domain list, with the first one as the default.
            server.addUser("alice", "pw");
            server.setDomains("corp", "lab");
            AppHost.launch();
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("secure-print-release-port", String.valueOf(server.port()));

            AddDeviceActivity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
            LoginResult networkCell = new LoginResult();
            // Delivered to the screen under DeviceAddFragment.TAG; the idle that follows lets the
            // screen act on it before the address field is looked up.
            networkCell.setCode(100);
            screen.onEvent(DeviceAddFragment.TAG, networkCell);
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) screen.findViewById(ViewIds.et_network_address)).setText(server.address());
            // The Next container is passed straight to onClickCustomComp instead of being clicked
            // through performClick.
            screen.onClickCustomComp(screen.findViewById(ViewIds.rlEndContainer));

            // the app's certificate dialog: view the certificate, OK, then continue
            AlertDialog warning = nextDialog(null);
            shadowOf(warning).clickOnItem(0);
            AlertDialog details = nextDialog(warning);
            assertTrue(String.valueOf(shadowOf(details).getMessage()),
                    String.valueOf(shadowOf(details).getMessage()).contains("Stand-in Premise LSP"));
            details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // nextDialog(details) accepts any new alert, so a fresh instance of the warning is
            // caught here.
            AlertDialog again = nextDialog(details);
            assertTrue(again.isShowing());
            shadowOf(again).clickOnItem(2);
            // The screen finishes once the server is saved, and the result and the provider store
            // are checked after that.
            waitFor(screen::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // The provider travels back as the EXTRA_DEVICE parcelable, and its id must match the
            // single stored provider.
            Provider returned = shadowOf(screen).getResultIntent().getParcelableExtra("EXTRA_DEVICE");
            assertNotNull(returned);
            assertTrue(DefaultPrinter.isDefaultPrinterEnabled());
            List<Provider> added = ProviderManager.getInstance().getProviders(screen);
            assertEquals(1, added.size());
            assertEquals(added.get(0).getId(), returned.getId());
            LspsaasService premise = (LspsaasService) ProviderManager.getInstance().getProviderById(screen, returned.getId());
            assertEquals(Provider.ProviderType.TYPE_LSP_PREMISE, premise.getType());
            assertEquals("https://" + server.address(), premise.getAuthenticationServer());
            assertEquals("2.0", premise.getCurrentVersion());
            assertEquals("corp,lab", premise.getDomainList());
            assertEquals("corp", premise.getDomainDefault());
            assertTrue(premise.isDefault());
            // The server's certificate must be in the provider's keystore after it was accepted in
            // the dialogs.
            assertNotNull(premise.getCredentials().loadKeyStore(screen).getCertificateAlias(server.certificate()));

            final Integer[] status = new Integer[1];
            // The empty strings and null go to the constructor, while the user name and password
            // travel in the Bundle passed to execute.
            LoginTask login = new LoginTask(screen, "", "", null);
            // A lambda cannot assign a local, so the status code goes into a one-element array;
            // null there means no callback has arrived yet.
            login.setListener((code, bundle, error) -> status[0] = code);
            Bundle credentials = new Bundle();
            credentials.putParcelable("KEY_SERVICE_PROVIDER", premise);
            credentials.putString("KEY_USERNAME_STRING", "alice");
            credentials.putString("KEY_PASSWORD_STRING", "pw");
            login.execute(credentials);
            waitFor(() -> status[0] != null);

            assertEquals(Integer.valueOf(0), status[0]);
            // The login must have requested alice's token from the server. The token that
            // TokenVault stores for the provider's service URI must also map back to alice on the
            // server's sign-in side.
            assertTrue(server.requests().contains("GET /lsp-sso/users/alice/token"));
            assertEquals("alice", server.signIn().userOfToken(TokenVault.getToken(screen, premise.getServiceUri(screen), 0)));
        }
    }

    @Test
    public void premiseServerAddedInManageDevicesOpensItsServerScreen() throws Exception {
        try (StandInPrintServer server = new StandInPrintServer("Stand-in Premise LSP", true)) {
            // From the dashboard, settings and then Manage devices produce the intent that
            // AppHost.start opens below.
            Activity dashboard = AppHost.reachDashboard(false);
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("secure-print-release-port", String.valueOf(server.port()));
            dashboard.findViewById(ViewIds.app_settings).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dashboard.findViewById(ViewIds.section_manage_device).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // AppHost.next gives the activity the dashboard asked to start, and start launches it
            // from that intent.
            ManageDeviceActivity screen = AppHost.start(AppHost.next(dashboard).intent);

            // +, Enter an address, the server's address, Next, and its certificate accepted
            AppHost.layOut(screen).findViewById(ViewIds.fab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AppHost.tap(screen, "Enter an address");
            ((EditText) screen.findViewById(ViewIds.et_network_address)).setText(server.address());
            screen.findViewById(ViewIds.rlEndContainer).performClick();
            // Item 2 of the certificate warning continues, as in the first test.
            shadowOf(nextDialog(null)).clickOnItem(2);
            // The server screen counts as shown once the content container holds a
            // DeviceServerInfoFragment.
            BooleanSupplier serverScreen = () -> screen.getSupportFragmentManager()
                    .findFragmentById(ViewIds.frag_content_container) instanceof DeviceServerInfoFragment;
            waitFor(serverScreen);

            // Each assertion prints the screen's texts on failure.
            assertTrue(AppHost.texts(screen), serverScreen.getAsBoolean());
            // The texts are matched with their two-space indent and line end, so each check must
            // match a whole line: the server URL here and the Log in entry next.
            assertTrue(AppHost.texts(screen), AppHost.texts(screen).contains("  https://" + server.address() + "\n"));
            assertTrue(AppHost.texts(screen), AppHost.texts(screen).contains("  Log in\n"));
            // each screen covers the one it is shown over
            assertTrue(screen.networkAddressFragment.getView().isOpaque() && screen.secondaryFragment.getView().isOpaque());
        }
    }
}


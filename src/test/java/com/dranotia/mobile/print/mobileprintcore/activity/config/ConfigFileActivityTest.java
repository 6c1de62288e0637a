/*
 * Checks that configuration files reach the app's provider list and settings through
 * ConfigFileActivity, whether opened from local storage, fetched from a web link, or written to
 * the app's config location before launch. Each test hands a file to the app through AppHost, lets
 * the import run with settle, then reads the outcome from ProviderManager, the dashboard, Manage
 * devices or an error dialog. settle and errorShown share the rule that an import ends either with
 * the activity finishing or with an AlertDialog showing, and the tests assert on whichever of the
 * two happened.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileStore;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInPrinter;

/**
 * A changed config file on the device is loaded through ConfigFileActivity and the app restarts at
 * Init; a .lmpcf opened from a file manager or a link is imported the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileActivityTest {

    /** Runs the import until the activity finishes or shows an error. */
    private static Activity settle(Activity config) throws Exception {
        // Gives the import up to 100 rounds, each running 150 ms of main-looper time and sleeping
        // 50 ms of real time so background loading can progress. It stops early once the activity
        // finishes or an error shows, and otherwise returns the activity anyway for the caller's
        // assertion to fail.
        for (int i = 0; i < 100 && !config.isFinishing() && errorShown() == null; i++) {
            // the activity handles the done broadcast 100 ms after it arrives
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(50);
        }
        return config;
    }

    /**
     * Returns the message of the latest dialog only while it is a showing appcompat AlertDialog,
     * otherwise null; callers wrap it in String.valueOf, so no dialog compares as the text null.
     */
    private static CharSequence errorShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText() : null;
    }

    /**
     * Collects the names of all saved providers in ProviderManager's order, for the membership
     * checks below.
     */
    private static List<String> deviceNames() {
        List<String> names = new ArrayList<>();
        for (Provider provider : ProviderManager.getInstance().getProviders(RuntimeEnvironment.getApplication())) {
            names.add(provider.getName());
        }
        return names;
    }

    /**
     * Builds one provider element by plain concatenation without escaping, so the values passed
     * must not contain XML markup characters.
     */
    private static String provider(String name, String address, String type) {
        return "<provider><name>" + name + "</name><address>" + address + "</address><providerType>" + type + "</providerType></provider>";
    }

    @Test
    public void lmpcfFileOpenedFromAFileManagerIsImportedWithItsPrinterNames() throws Exception {
        // Writes a one-printer configuration as a downloaded file and keeps its URI for the view
        // intent.
        Uri file = AppHost.download("office.lmpcf", "<config><providers>" + provider("Floor 3 Mono", "192.168.40.22", "printer") + "</providers></config>");

        // Opened with the generic application/octet-stream type, as a file manager may send it;
        // the import must still finish.
        assertTrue(settle(AppHost.view(file, "application/octet-stream")).isFinishing());
        assertTrue(deviceNames().toString(), deviceNames().contains("Floor 3 Mono"));
    }

    @Test
    public void premiseServersOfAConfigurationAreTilesOnTheDashboardAndRowsInManageDevices() throws Exception {
        // a new process: no settings of an earlier test's app
        AppHost.launch();
        // Two server-premise providers plus an SSO block for premise servers; both servers must
        // appear once the dashboard is reached.
        Uri file = AppHost.download("release.lmpcf", "<config><providers>" + provider("Release HQ", "lsp.hq.test", "server-premise")
                + provider("Release Annex", "lsp.annex.test", "server-premise") + "</providers><premise-server-config>"
                + "<sso-url>https://sso.corp.test</sso-url><sso-client-id>cid</sso-client-id><sso-secret>sec</sso-secret>"
                + "</premise-server-config></config>");
        assertTrue(settle(AppHost.view(file, "application/octet-stream")).isFinishing());

        Activity dashboard = AppHost.reachDashboard(false);
        GridView grid = dashboard.findViewById(ViewIds.print_release_card).findViewById(ViewIds.gridview);
        // each tile is a server's name (with its badge)
        List<String> tiles = new ArrayList<>();
        // Builds each tile from the adapter with no recycled view, so the check doesn't depend on
        // the grid having been laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles.add(AppHost.text(grid.getAdapter().getView(i, null, grid)));
        }
        // The device names go into the failure message, so a missing tile can be told apart from a
        // provider that was never imported.
        assertEquals(tiles + " " + deviceNames(), 2, tiles.size());
        assertTrue(tiles.toString(), tiles.toString().contains("Release HQ") && tiles.toString().contains("Release Annex"));
        dashboard.findViewById(ViewIds.app_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(ViewIds.section_manage_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String rows = AppHost.texts(AppHost.start(AppHost.next(dashboard).intent));
        assertTrue(rows, rows.contains("Release HQ\n  http://lsp.hq.test\n") && rows.contains("Release Annex\n  http://lsp.annex.test\n"));
    }

    /**
     * A second import that lists a known address under a new name renames that printer instead of
     * adding one, and a printer marked for auto-discovery is added.
     */
    @Test
    public void aKnownPrinterImportedUnderANewNameIsRenamedAndAnAutoDiscoveredOneAdded() throws Exception {
        assertTrue(settle(AppHost.view(AppHost.download("floor.lmpcf", "<config><providers>" + provider("Floor 2", "10.9.8.7", "printer")
                + "</providers></config>"), "application/octet-stream")).isFinishing());
        // Inserts the auto-discover element just before the closing tag of an ordinary provider
        // element.
        String autoDiscovered = provider("Print Room", "10.9.8.8", "printer").replace("</provider>", "<auto-discover>true</auto-discover></provider>");
        assertTrue(settle(AppHost.view(AppHost.download("rename.lmpcf", "<config><providers>" + provider("Floor 2 East", "10.9.8.7", "printer")
                + autoDiscovered + "</providers></config>"), "application/octet-stream")).isFinishing());
        // The Cloud Print Server entry is filtered out and the rest sorted, so the check holds
        // whatever order providers are stored in; a leftover Floor 2 entry would make it fail.
        assertEquals(Arrays.asList("Floor 2 East", "Print Room"), deviceNames().stream().filter(n -> !n.equals("Cloud Print Server")).sorted().collect(Collectors.toList()));

        // the next import is taken: a file that is not a configuration is refused
        Activity broken = settle(AppHost.view(AppHost.download("broken.lmpcf", "<config><settings><supports-photos>false</settings></config>"), "application/octet-stream"));
        // The file's supports-photos element is closed by a settings tag, so it is not well-formed
        // XML and the invalid-file message is expected, read through the activity so it matches
        // the build's strings.
        assertEquals(broken.getText(StringIds.ERROR_CONFIG_FILE_LOADING_INVALID).toString(), String.valueOf(errorShown()));
    }

    @Test
    public void lmpcfLinkIsFetchedAndImportedAndAMissingOneCannotBeOpened() throws Exception {
        // A StandInPrinter serves the file over HTTP here; only its page serving is used.
        try (StandInPrinter web = new StandInPrinter(new StandInPrinter.Description())) {
            web.servePage("/configs/site.lmpcf", "application/octet-stream", ("<config><providers><provider>"
                    + "<name>Warehouse</name><address>10.20.30.40</address><providerType>printer</providerType>"
                    + "</provider></providers></config>").getBytes(StandardCharsets.UTF_8));
            // A null type leaves the app to work from the link alone, which it fetches before
            // importing.
            assertTrue(settle(AppHost.view(Uri.parse(web.url() + "configs/site.lmpcf"), null)).isFinishing());
            assertTrue(deviceNames().toString(), deviceNames().contains("Warehouse"));

            Activity missing = settle(AppHost.view(Uri.parse(web.url() + "configs/missing.lmpcf"), null));
            // A path the server doesn't serve ends with the permission error message.
            assertEquals(missing.getText(StringIds.ERROR_CONFIG_FILE_LOADING_PERMISSION).toString(), String.valueOf(errorShown()));
        }
    }

    @Test
    public void configFileOnDiskIsAppliedAndTheAppRestartsAtInit() throws Exception {
        // The store gives the path the app reads at launch; its parent folder is created first
        // because a fresh sandbox may lack it.
        File file = ConfigFileStore.getInstance(RuntimeEnvironment.getApplication()).getConfigFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("<config><providers><provider><name>Floor 2</name><address>10.9.8.7</address>"
                    + "<providerType>printer</providerType></provider></providers>"
                    + "<settings><supports-web>false</supports-web></settings></config>").getBytes(StandardCharsets.UTF_8));
        }

        Activity init = AppHost.launch();
        Intent configIntent = shadowOf(init).getNextStartedActivity();
        // Init sees the file and starts ConfigFileActivity with the from-disk flag set.
        assertTrue(configIntent.getBooleanExtra("EXTRA_CONFIG_FROM_DISK", false));
        Activity config = AppHost.start(configIntent);
        assertTrue(settle(config).isFinishing());
        // After applying the file, the activity restarts the app by starting InitActivity.
        assertEquals(InitActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        // The settings block's supports-web value of false reaches AppConfig's static flag.
        assertFalse(AppConfig.webSupported);
        assertTrue(deviceNames().toString(), deviceNames().contains("Floor 2"));
    }
}

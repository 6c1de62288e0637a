/*
 * Drives ConfigFileService directly under Robolectric with two kinds of input: a config file given
 * by URI, and a Bundle of managed settings. It then checks the resulting static AppConfig fields,
 * SecurePrefs values and AppSettings ports. runService builds the service, handles one intent on
 * the calling thread, and reads the broadcasts the application sent to learn whether processing
 * reported an error.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cloud.datacenter.AppSettings;
import app.secure.prefs.SecurePrefs;

/** Config import through ConfigFileService: a .lmpcf file and a managed-config Bundle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ConfigImportTest {

    /**
     * Returns true only when an ACTION_PROCESSING_DONE broadcast was sent and its EXTRA_HAS_ERROR
     * extra is absent or false. The first matching broadcast decides, and no matching broadcast at
     * all counts as failure.
     */
    private static boolean runService(Intent intent) {
        ConfigFileService service = Robolectric.buildIntentService(ConfigFileService.class, intent).create().get();
        // onHandleIntent is called directly instead of through a started service, so the
        // broadcasts it sends already exist when the loop below reads them.
        service.onHandleIntent(intent);
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE".equals(i.getAction())) {
                return !i.getBooleanExtra("EXTRA_HAS_ERROR", false);
            }
        }
        return false;
    }

    @Test
    public void lmpcfFileSetsAppConfigAndStoredSettings() throws Exception {
        String xml = "<config>"
                + "<settings><supports-camera>false</supports-camera><add-providers>false</add-providers>"
                + "<eula>accept</eula><allow-cert-issuers>CN=Test CA</allow-cert-issuers></settings>"
                + "<network><printer-capabilities-data-port>9101</printer-capabilities-data-port></network>"
                + "</config>";
        // The XML is written to the app's cache directory and handed to the service as a file URI
        // in EXTRA_CONFIG_URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lxmobileprint.lmpcf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigFileService.class);
        // This test marks the intent with EXTRA_FROM_CONFIG plus the file's URI, while the Bundle
        // test passes only EXTRA_FROM_CONFIG_PARCELABLE.
        intent.putExtra("EXTRA_FROM_CONFIG", true);
        intent.putExtra("EXTRA_CONFIG_URI", Uri.fromFile(file));

        assertTrue(runService(intent));
        assertFalse(AppConfig.cameraSupported);
        // The XML has no photos key, yet photos must still read as supported after camera support
        // is turned off.
        assertTrue(AppConfig.photosSupported);
        assertFalse(AppConfig.addProviders);
        // no add method counts while adding providers is off
        assertFalse(AppConfig.manualAddEnabled);
        assertFalse(AppConfig.addMethodEnabled);
        // The allow-cert-issuers text is copied verbatim into the ConfigSync field.
        assertEquals("CN=Test CA", AppConfig.ConfigSync.allowCertIssuers);
        // SecurePrefs is refreshed before reading, so the EULA acceptance the service stored is
        // what getBoolean sees.
        SecurePrefs.refresh();
        assertTrue(SecurePrefs.getBoolean("IS_EULA_ACCEPTED", false));
        // The network section's printer-capabilities-data-port text becomes the integer 9101 in
        // AppSettings.
        assertEquals(9101, AppSettings.getInstance().getPrinterCapabilitiesDataPort());
    }

    @Test
    public void managedConfigBundleIsApplied() {
        // Managed config values all arrive as strings, the booleans and the port included.
        Bundle managed = new Bundle();
        managed.putString("supports-web", "false");
        managed.putString("supports-scan", "maybe");
        managed.putString("sso-url", "https://sso.example.test");
        managed.putString("sso-client-id", "client");
        managed.putString("sso-secret", "secret");
        // Only the SSO URL is asserted below; the client id and secret are passed alongside it.
        managed.putString("web-port", "8080");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigFileService.class);
        intent.putExtra("EXTRA_FROM_CONFIG_PARCELABLE", managed);

        assertTrue(runService(intent));
        assertFalse(AppConfig.webSupported);
        // a value that is not a boolean falls back to the key's default
        assertTrue(AppConfig.scanSupported);
        assertEquals("https://sso.example.test", AppConfig.sso.url);
        // The web-port string "8080" is parsed to the int 8080.
        assertEquals(8080, AppSettings.getInstance().getWebPort());
    }
}

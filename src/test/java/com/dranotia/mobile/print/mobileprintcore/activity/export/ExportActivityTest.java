/*
 * Checks that an export started by another app returns what a config file set. A config file is
 * written to the cache directory and handed to ConfigFileService, and the test waits for that
 * service's done broadcast. Only then is ExportActivity built, so its result intent reflects the
 * stored config. The checks read the JSON strings in the result extras and compare them with the
 * XML, including the values the export rewrites.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileService;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks for the settings: ExportActivity returns what a config file set. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Test
    public void exportReturnsTheConfiguredProvidersSettingsAndPorts() throws Exception {
        AppHost.launch();
        // The file keeps the .lmpcf extension and sits in the app's own cache directory, so the
        // service can open it by a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.lmpcf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four sections: one provider given as a bare IP with type "printer", two settings, a
            // web port, and the premise server's single sign-on values.
            out.write(("<config><providers><provider><name>Floor 2</name><address>10.9.8.7</address>"
                    + "<providerType>printer</providerType></provider></providers>"
                    + "<settings><supports-camera>false</supports-camera><allow-cert-issuers>CN=Corp CA</allow-cert-issuers></settings>"
                    + "<network><web-port>8080</web-port></network>"
                    + "<premise-server-config><sso-url>https://sso.corp.test</sso-url><sso-client-id>cid</sso-client-id>"
                    + "<sso-secret>sec</sso-secret></premise-server-config>"
                    + "</config>").getBytes(StandardCharsets.UTF_8));
        }
        Intent load = new Intent(RuntimeEnvironment.getApplication(), ConfigFileService.class);
        // The flag and the URI tell the service to load this file as the configuration.
        load.putExtra("EXTRA_FROM_CONFIG", true);
        load.putExtra("EXTRA_CONFIG_URI", Uri.fromFile(file));
        RuntimeEnvironment.getApplication().startService(load);
        AppHost.runServices();
        // Polls at most 100 times with 50 ms sleeps, about five seconds in all, until the
        // processing-done broadcast appears. If the broadcast never comes, the loop just ends and
        // the assertions below fail.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(b -> "com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE".equals(b.getAction())); i++) {
            // Idling the main looper runs work the service posted back, which may be what sends
            // the broadcast.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // setup() drives create, start and resume, and the result is expected to be set by then
        // without any user action.
        Activity export = Robolectric.buildActivity(ExportActivity.class).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
        Intent result = shadowOf(export).getResultIntent();
        JSONArray providers = new JSONArray(result.getStringExtra("providers"));
        assertEquals("Floor 2", providers.getJSONObject(0).getString("name"));
        assertEquals("http://10.9.8.7", providers.getJSONObject(0).getString("address"));
        assertEquals("TYPE_IPP_DIRECT", providers.getJSONObject(0).getString("providerType"));
        JSONObject settings = new JSONObject(result.getStringExtra("settings"));
        assertFalse(settings.getBoolean("supports-camera"));
        assertEquals("CN=Corp CA", settings.getString("allow-cert-issuers"));
        // Each config section is its own extra holding a JSON object string, and the port comes
        // back as a number.
        assertEquals(8080, new JSONObject(result.getStringExtra("network")).getInt("web-port"));
        assertEquals("https://sso.corp.test", new JSONObject(result.getStringExtra("premise-server-config")).getString("sso-url"));
    }
}

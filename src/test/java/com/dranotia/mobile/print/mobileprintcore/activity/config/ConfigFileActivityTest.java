package com.dranotia.mobile.print.mobileprintcore.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A changed config file on the device is loaded through ConfigFileActivity and the app restarts at Init. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileActivityTest {

    @Test
    public void configFileOnDiskIsAppliedAndTheAppRestartsAtInit() throws Exception {
        File file = ConfigFileStore.getInstance(RuntimeEnvironment.getApplication()).getConfigFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("<config><providers><provider><name>Floor 2</name><address>10.9.8.7</address>"
                    + "<providerType>printer</providerType></provider></providers>"
                    + "<settings><supports-web>false</supports-web></settings></config>").getBytes(StandardCharsets.UTF_8));
        }

        Activity init = AppHost.launch();
        Intent configIntent = shadowOf(init).getNextStartedActivity();
        assertTrue(configIntent.getBooleanExtra("EXTRA_CONFIG_FROM_DISK", false));
        Activity config = AppHost.start(configIntent);
        for (int i = 0; i < 100 && !config.isFinishing(); i++) {
            // the activity handles the done broadcast 100 ms after it arrives
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(50);
        }

        assertTrue(config.isFinishing());
        assertEquals(InitActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppConfig.webSupported);
        List<String> names = new ArrayList<>();
        for (Provider provider : ProviderManager.getInstance().getProviders(config)) {
            names.add(provider.getDescription());
        }
        assertTrue(names.toString(), names.contains("Floor 2"));
    }
}

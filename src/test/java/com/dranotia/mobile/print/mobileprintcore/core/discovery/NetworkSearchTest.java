package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import standin.StandInPrinter;

/** Add a device, Search the network: the printers that announce themselves by DNS-SD, one of them added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class NetworkSearchTest {

    /** Lets time pass on the main thread, with the screen laid out as a phone's. */
    private static void pass(Activity screen, int steps) throws Exception {
        // Each step lays the screen out again, advances the main looper by 100 ms and sleeps 50 ms
        // of real time, so main-thread timers and work on other threads both move on.
        for (int i = 0; i < steps; i++) {
            AppHost.layOut(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void announcedPrintersAreListedAndOneIsAdded() throws Exception {
        // three printers: one that does not announce itself, and two that do
        try (StandInPrinter quiet = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MS310")
                .formats("application/pdf"));
                StandInPrinter colour = quiet.beside("127.0.0.2", new StandInPrinter.Description().makeAndModel("Dranotia CX725")
                        .formats("application/pdf", "image/jpeg").color(true)).announce("Lab colour CX725");
                StandInPrinter mono = quiet.beside("127.0.0.3", new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                        .formats("application/pdf")).announce("Hall mono MX431")) {
            // The unannounced printer is the one handed to AppHost, and the other two were created
            // beside it.
            AppHost.usePrinter(quiet);
            // the phone is on Wi-Fi beside the printers
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.4"));
            // The shadow WifiManager reports this connection info to the app.
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

            Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
            activity.findViewById(ViewIds.search_add_device_btn).findViewById(ViewIds.rlCompContainer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(ViewIds.network_search_list);
            // Waits up to 200 steps for two rows. pass lays the screen out each step, since a
            // ListView creates its child views only during layout.
            for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
                pass(activity, 1);
            }

            List<String> rows = new ArrayList<>();
            View added = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(AppHost.text(list.getChildAt(i)));
                // Keeps the row whose text starts with Lab colour so it can be tapped after all
                // rows are read; it stays null if no row matched.
                added = rows.get(i).startsWith("Lab colour") ? list.getChildAt(i) : added;
            }
            // Sorted in natural order so the assertion does not depend on which announcement
            // arrived first.
            rows.sort(null);
            assertEquals(List.of("Hall mono MX431 (Dranotia MX431)", "Lab colour CX725 (Dranotia CX725)"), rows);

            added.findViewById(ViewIds.rlCompContainer).performClick();
            // Gives the screen up to 300 steps to finish after the row is tapped.
            for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
                pass(activity, 1);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            List<Provider> providers = ProviderManager.getInstance().getProviders(activity);
            assertEquals(1, providers.size());
            IppDirectService saved = (IppDirectService) ProviderManager.getInstance().getProviderById(activity, providers.get(0).getId());
            // The saved name is the announced service name, while the product name is the model
            // from the printer's description.
            assertEquals("Lab colour CX725", saved.getName());
            assertEquals("Dranotia CX725", saved.getProductName());
            assertTrue(saved.getAddress(), saved.getAddress().contains("127.0.0.2"));
        }
    }
}

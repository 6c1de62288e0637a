/*
 * Two Robolectric tests of how the app answers and applies managed restrictions. The first sends
 * an ordered GET_RESTRICTION_ENTRIES broadcast carrying one set value. It then reads the result
 * code and extras that reach the final receiver, and checks that the entry list keeps the set
 * value next to values the bundle never named. The second reaches the dashboard and puts a
 * two-printer "providers" string into both restriction shadows. It then broadcasts the change and
 * polls the provider list until both names appear.
 */
package com.dranotia.mobile.print.mobileprintcore.a4work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserManager;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import com.dranotia.mobile.print.host.AppHost;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidForWorkReceiverTest {

    @Test
    public void answersTheRestrictionsQueryWithTheSetValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle current = new Bundle();
        current.putString("supports-web", "false");
        Intent query = new Intent(Intent.ACTION_GET_RESTRICTION_ENTRIES).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_RESTRICTIONS_BUNDLE, current);
        // Single-slot arrays let the anonymous receiver hand its results back, since a local that
        // the inner class captures must stay effectively final.
        final Bundle[] answer = new Bundle[1];
        final int[] code = new int[1];
        app.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
                answer[0] = getResultExtras(false);
            }
        }, null, 0, null, null);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, code[0]);
        ArrayList<RestrictionEntry> entries = answer[0].getParcelableArrayList(Intent.EXTRA_RESTRICTIONS_LIST);
        Map<String, String> values = new HashMap<>();
        for (RestrictionEntry entry : entries) {
            values.put(entry.getKey(), entry.getSelectedString());
        }
        assertEquals(37, values.size());
        assertEquals("false", values.get("supports-web"));
        assertEquals("true", values.get("supports-camera"));
        assertEquals("9100", values.get("printer-capabilities-data-port"));
    }

    @Test
    public void printersSetInTheMobilityManagersConsoleLandWithTheirNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.reachDashboard(false);
        // the console offers the entries of the app's restrictions schema
        RestrictionsManager rm = (RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle managed = new Bundle();
        // The value is only put when the manifest schema declares "providers"; otherwise the
        // bundle stays empty, the polling below runs out and the final assertion fails.
        for (RestrictionEntry entry : rm.getManifestRestrictions(app.getPackageName())) {
            if (entry.getKey().equals("providers")) {
                managed.putString(entry.getKey(), "name=HQ Colour,address=192.168.50.10,type=printer;"
                        + "name=Annex,address=192.168.50.11,type=printer");
            }
        }
        // Both shadows get the same bundle, so either service the app reads returns the two
        // printers.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setApplicationRestrictions(app.getPackageName(), managed);
        shadowOf(rm).setApplicationRestrictions(managed);
        app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));

        List<String> names = new ArrayList<>();
        // Each round runs the pending services, advances the main looper by 50 ms and rebuilds the
        // name list from scratch, for at most 100 rounds.
        for (int i = 0; i < 100 && !(names.contains("HQ Colour") && names.contains("Annex")); i++) {
            AppHost.runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            names.clear();
            for (Provider provider : ProviderManager.getInstance().getProviders(app)) {
                names.add(provider.getName());
            }
        }
        // The message shows the names that were found when the check fails.
        assertTrue(names.toString(), names.contains("HQ Colour") && names.contains("Annex"));
    }
}

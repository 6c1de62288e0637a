/*
 * Reaches the dashboard through AppHost and switches the bottom tabs by clicking their ids,
 * checking each time which fragment fills frag_content_container. It then taps the Clipboard tile
 * and checks which activity the dashboard started. shown idles the main looper first, so the
 * fragment change from the click has run before the lookup, and find locates the tile's label by
 * its exact text.
 */
package com.dranotia.mobile.print.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.print.ids.ViewIds;
import app.ui.devices.DashboardFragment;
import app.ui.devices.SettingsFragment;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.PrintFromClipboardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void tabsSwitchScreensAndTheClipboardTileOpensItsScreen() throws Exception {
        DashboardActivity dashboard = AppHost.reachDashboard(false);

        dashboard.findViewById(ViewIds.app_settings).performClick();
        assertTrue(shown(dashboard) instanceof SettingsFragment);
        dashboard.findViewById(ViewIds.app_home).performClick();
        assertTrue(shown(dashboard) instanceof DashboardFragment);

        // Climbs from the label to the nearest ancestor that has a click listener, which is what a
        // tap on the label reaches.
        View tile = find(dashboard.getWindow().getDecorView(), "Clipboard");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // The tile is expected to start PrintFromClipboardActivity, read from the dashboard's
        // started activities.
        assertEquals(PrintFromClipboardActivity.class.getName(),
                AppHost.next(dashboard).intent.getComponent().getClassName());
    }

    private static Object shown(DashboardActivity dashboard) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);
    }

    /**
     * Searches depth first in child order, so the first matching TextView wins; it returns null
     * when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

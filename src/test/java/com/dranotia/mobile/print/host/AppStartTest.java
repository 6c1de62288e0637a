/*
 * Follows the app's first start through AppHost. launch starts the launcher activity, next returns
 * the activity it started for a result, and returnResult hands the EULA's answer back to the
 * launcher. Accepting leads to setup and then to the dashboard, while declining finishes the
 * launcher with nothing more started.
 */
package com.dranotia.mobile.print.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.licenses.EulaActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.setup.SetupActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsThroughEulaAndSetupToTheDashboard() throws Exception {
        Activity init = AppHost.launch();
        ShadowActivity.IntentForResult eulaStart = AppHost.next(init);
        assertEquals(EulaActivity.class.getName(), eulaStart.intent.getComponent().getClassName());

        EulaActivity eula = AppHost.start(eulaStart.intent);
        // Calls the EULA's dialog click handler directly with the positive button, as a tap on
        // accept would.
        eula.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
        // Setup is looked for only after this result has reached init.
        AppHost.returnResult(eula, eulaStart, init);

        Activity setup = AppHost.start(AppHost.next(init).intent);
        assertTrue(setup instanceof SetupActivity);
        setup.findViewById(ViewIds.action_done).performClick();
        // Done on setup starts the next activity, which is built and must be the dashboard.
        assertTrue(AppHost.start(AppHost.next(setup).intent) instanceof DashboardActivity);
    }

    @Test
    public void decliningTheEulaEndsTheApp() throws Exception {
        Activity init = AppHost.launch();
        ShadowActivity.IntentForResult eulaStart = AppHost.next(init);
        EulaActivity eula = AppHost.start(eulaStart.intent);
        eula.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        AppHost.returnResult(eula, eulaStart, init);
        // After a declined EULA, init finishes and next returns null, so nothing else was started.
        assertTrue(init.isFinishing());
        assertEquals(null, AppHost.next(init));
    }
}

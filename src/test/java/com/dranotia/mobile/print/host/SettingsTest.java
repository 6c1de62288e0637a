/*
 * Tests the dashboard's Settings tab. openFromSettings switches to the tab, clicks a row and
 * builds the activity the dashboard started. nextStart relaunches the app with AppHost.launch and
 * takes the first activity started as setup, the EULA having been accepted in the earlier run. The
 * switch test toggles sw_setup_page and sw_setup_page2 and checks at each new start whether setup
 * finishes at once or shows 1 or 3 pages. The About tests check that the analyticsOptOut flag
 * flips and that the license and data collection rows open https pages.
 */
package com.dranotia.mobile.print.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.fragment.app.FragmentPagerAdapter;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.activity.about.AboutActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.setup.SetupActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's Settings tab: its setup switches, About's data collection and links, What's new. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The looper is idled after each click, so the tab switch and the row click have run before
     * next reads the started activity.
     */
    private static Activity openFromSettings(DashboardActivity dashboard, int row) throws Exception {
        dashboard.findViewById(ViewIds.app_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.start(AppHost.next(dashboard).intent);
    }

    /** The setup screen of a new start of the app, the EULA being accepted. */
    private static SetupActivity nextStart() throws Exception {
        return AppHost.start(AppHost.next(AppHost.launch()).intent);
    }

    @Test
    public void setupPageSwitchesShowTheSetupPagesAtTheNextStart() throws Exception {
        DashboardActivity dashboard = AppHost.reachDashboard(false);
        // setup is finished with the done button of its last page
        SetupActivity setup = nextStart();
        // Index 2 is the last of the three setup pages; its done button is taken from that page
        // fragment's own view.
        setup.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentPagerAdapter) setup.viewPager.getAdapter()).getItem(2).getView()
                .findViewById(ViewIds.action_done).performClick();
        // Once setup is done, the next start's setup finishes at once.
        assertTrue(nextStart().isFinishing());

        dashboard.findViewById(ViewIds.app_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Traced states: sw_setup_page on gives a setup with 1 page, adding sw_setup_page2 gives 3
        // pages, and turning sw_setup_page off again makes setup finish at once.
        dashboard.findViewById(ViewIds.sw_setup_page).performClick();
        SetupActivity whatsNewOnly = nextStart();
        assertFalse(whatsNewOnly.isFinishing());
        assertEquals(1, whatsNewOnly.viewPager.getAdapter().getCount());

        dashboard.findViewById(ViewIds.sw_setup_page2).performClick();
        SetupActivity withDevicePages = nextStart();
        assertFalse(withDevicePages.isFinishing());
        assertEquals(3, withDevicePages.viewPager.getAdapter().getCount());

        // With sw_setup_page off again, setup finishes at once even though sw_setup_page2 is still
        // on.
        dashboard.findViewById(ViewIds.sw_setup_page).performClick();
        assertTrue(nextStart().isFinishing());
    }

    @Test
    public void dataCollectionInAboutTurnsAnalyticsOnAndOff() throws Exception {
        Activity about = openFromSettings(AppHost.reachDashboard(false), ViewIds.section_about);
        assertTrue(about instanceof AboutActivity);

        about.findViewById(ViewIds.dataCollectionSwitchParent).performClick();
        // The common store is chosen again before each read, since the choice is shared static
        // state that the app's own calls can change; each default is the opposite of the expected
        // value, so only a stored value passes.
        SecurePrefs.useCommonPreferences();
        assertFalse(SecurePrefs.getBoolean("analyticsOptOut", true));
        about.findViewById(ViewIds.dataCollectionSwitchParent).performClick();
        SecurePrefs.useCommonPreferences();
        assertTrue(SecurePrefs.getBoolean("analyticsOptOut", false));
    }

    @Test
    public void aboutsSoftwareLicenseAndDataCollectionOpenTheirWebPages() throws Exception {
        Activity about = openFromSettings(AppHost.reachDashboard(false), ViewIds.section_about);
        for (int row : new int[] {ViewIds.llSoftwareLicenseContainer, ViewIds.rlDataCollectionContainer}) {
            about.findViewById(row).performClick();
            // The data of the next started activity is the page's address, which must be https
            // with a host.
            android.net.Uri page = shadowOf(about).getNextStartedActivity().getData();
            assertTrue(page.toString(), page.getScheme().equals("https") && page.getHost() != null);
        }
    }

    @Test
    public void whatsNewShowsTheAppVersion() throws Exception {
        Activity whatsNew = openFromSettings(AppHost.reachDashboard(false), ViewIds.section_whats_new);
        // The version comes from the package manager, so the check follows the versionName of
        // whatever build is tested.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        String texts = AppHost.texts(whatsNew);
        assertTrue(texts, texts.contains("Version " + version));
    }
}

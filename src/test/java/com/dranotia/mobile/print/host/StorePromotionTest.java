package com.dranotia.mobile.print.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import app.cloud.datacenter.PlayStoreChecker;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.mobileprintcore.activity.newlmp.NewLMPPromotionActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.setup.SetupActivity;
import java.util.Collections;
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInStore;

/**
 * The promotion of the newer app follows the store's listing page, which the start and the
 * dashboard ask at the store's own address; the JVM's proxy and trust settings lead there to the
 * store's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePromotionTest {

    private static final String LISTING = "market://details?id=com.example.mobile.printapp";
    private final Properties saved = (Properties) System.getProperties().clone();

    @After
    public void restoreProperties() {
        System.setProperties(saved);
    }

    @Test
    public void promotionShowsAtTheStartAndOnTheDashboardOnlyOnceTheStoreListsTheNewerApp() throws Exception {
        try (StandInStore store = new StandInStore()) {
            AppHost.trust(store.trustStore());
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(store.port()));

            // not listed: the start and the dashboard ask the store, and neither shows the promotion
            Activity dashboard = AppHost.reachDashboard(false);
            AppHost.waitFor(() -> store.requests().size() == 2);
            assertEquals(Collections.nCopies(2, "GET /store/apps/details?id=com.example.mobile.printapp"), store.requests());
            assertEquals(View.GONE, dashboard.findViewById(ViewIds.new_lmp_banner).getVisibility());
            assertEquals(SetupActivity.class.getName(), AppHost.next(AppHost.launch()).intent.getComponent().getClassName());
            AppHost.waitFor(() -> store.requests().size() == 3);

            // listed: the next start's check finds it, and the start after that shows the promotion,
            // whose button opens the listing
            store.list("com.example.mobile.printapp");
            AppHost.launch();
            AppHost.waitFor(PlayStoreChecker::isInPlayStore);
            Activity init = AppHost.launch();
            ShadowActivity.IntentForResult promotion = AppHost.next(init);
            assertEquals(NewLMPPromotionActivity.class.getName(), promotion.intent.getComponent().getClassName());
            Activity screen = AppHost.start(promotion.intent);
            screen.findViewById(ViewIds.btn_whatsnew).performClick();
            assertEquals(LISTING, shadowOf(screen).getNextStartedActivity().getDataString());
            AppHost.returnResult(screen, promotion, init);

            // and so does the dashboard's banner
            Activity setup = AppHost.start(AppHost.next(init).intent);
            setup.findViewById(ViewIds.action_done).performClick();
            dashboard = AppHost.start(AppHost.next(setup).intent);
            View banner = dashboard.findViewById(ViewIds.new_lmp_banner);
            assertEquals(View.VISIBLE, banner.getVisibility());
            banner.performClick();
            assertEquals(LISTING, shadowOf(dashboard).getNextStartedActivity().getDataString());
        }
    }
}

/*
 * Chooses at start-up between handing off to the dashboard and showing the setup fragment, based
 * on stored preferences and an upgrade check. onCreate builds the SetupController first because
 * every later step goes through it. The controller fills dashboardController before showContent
 * adds that fragment to the content container. onResume runs on every return to the screen: it
 * removes older SaaS providers and may show a notice.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.setup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.print.ids.LayoutIds;
import app.ui.devices.SetupFragment;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.UpgradeChecker;
import app.login.list.LoginResult;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

import java.util.List;

public class SetupActivity extends BaseActivity implements CoreEventListener {
    public SetupFragment dashboardController;
    public List<ImageView> pageIndicators;
    public ViewPager viewPager;
    private SetupController setupController;

    @Override
    public void onEvent(String event, LoginResult loginResult) {
        this.setupController.onEvent(event, loginResult);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_base);
        this.setupController = new SetupController(this);
        // Both the pending-upgrade check and the stored setup flag decide which branch below runs.
        // The Settings switches "Setup page" and "Setup page 2" show the What's New page, and with
        // it the setup's device pages, at each start.
        SecurePrefs.refresh();
        boolean showSetup = SecurePrefs.getBoolean("show_setup", false);
        // The show_setup flag alone makes this true, so while it is set the branch that skips
        // straight to the dashboard cannot run.
        boolean isUpgradeAvailable = UpgradeChecker.isUpgradeAvailable("SetupActivity", this, true) || showSetup;
        // Example: setup_done true, show_setup true and setup_page2 true give false here, so the
        // initDashboard branch below runs instead of showFreshDashboard.
        boolean isSetupDone = this.setupController.isSetupDone() && !(showSetup && SecurePrefs.getBoolean("setup_page2", false));
        if (!isUpgradeAvailable && isSetupDone) {
            // finish() does not end this method, so the code below still runs and builds a
            // fragment for the closing activity.
            this.setupController.launchDashboard();
        }
        applyConfigBundle(getAppRestrictions());
        if (!isUpgradeAvailable || !isSetupDone) {
            this.setupController.initDashboard();
        } else {
            CloudSetup.ensureCloudId();
            this.setupController.showFreshDashboard();
        }
        this.setupController.hideTabBar();
        this.setupController.showContent();
        this.actionBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("setup", "ProviderFactory.getInstance().deleteV1SaaS()");
        ProviderManager.getInstance().removeV1SaaSProviders(getApplicationContext());
        if (AppContext.isConfigured()) {
            // The flag is cleared before the dialog is built, so later resumes skip the dialog
            // until something sets the flag again.
            AppContext.setConfigured(false);
            Dialogs.showFeatureDisabledDialog(this).show();
        }
    }
}

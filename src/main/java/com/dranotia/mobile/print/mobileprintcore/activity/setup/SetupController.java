/*
 * Carries out SetupActivity's start-up steps: it reads the setup-done preference, creates the
 * setup fragment in one of two modes, attaches it to the content container, or hands off to
 * DashboardActivity. It writes the fragment straight into the activity's public field, and
 * showContent later reads that field. So initDashboard or showFreshDashboard must run before
 * showContent.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.ViewIds;
import app.ui.devices.SetupFragment;
import app.secure.prefs.SecurePrefs;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

public class SetupController extends BaseActivityController {
    private static final String TAG = "com.dranotia.mobile.print.mobileprintcore.activity.setup.a";
    private SetupActivity activity;

    public SetupController(Context context) {
        super(context);
        super.context = context;
        // The context must be a SetupActivity; any other type makes this cast throw
        // ClassCastException.
        this.activity = (SetupActivity) super.context;
    }

    public boolean isSetupDone() {
        SecurePrefs.refresh();
        // A missing key counts as not done.
        boolean done = SecurePrefs.getBoolean("setup_done", false);
        Log.d(TAG, "setup done = " + done);
        return done;
    }

    public void initDashboard() {
        Log.d(TAG, "init DashboardController");
        this.activity.dashboardController = new SetupFragment();
        this.activity.dashboardController.setListener(this.activity);
    }

    public void showContent() {
        // If the current layout has no content container, nothing is added and the fragment stays
        // detached.
        if (this.activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(ViewIds.frag_content_container, this.activity.dashboardController);
            transaction.commit();
        }
    }

    public void showFreshDashboard() {
        this.activity.dashboardController = new SetupFragment();
        // Differs from initDashboard only in setting setupVisible before the listener is attached.
        this.activity.dashboardController.setupVisible = true;
        this.activity.dashboardController.setListener(this.activity);
    }

    public void launchDashboard() {
        Intent intent = new Intent(this.activity, DashboardActivity.class);
        this.activity.startActivity(intent);
        // Finishing takes this activity off the back stack, so pressing Back in the dashboard does
        // not return here.
        this.activity.finish();
    }

    @Override
    public void onEvent(String event, LoginResult loginResult) {
    }
}

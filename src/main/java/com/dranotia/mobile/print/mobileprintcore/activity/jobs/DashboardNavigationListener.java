/*
 * Dialog button handler used by the connection-error dialog in JobActivity. Any click calls
 * DefaultPrinter.logoutServer with the application context, the activity's printerSource and
 * DashboardActivity as the class to go to.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.Context;
import android.content.DialogInterface;

import app.cloud.datacenter.DefaultPrinter;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;

class DashboardNavigationListener implements DialogInterface.OnClickListener {

    final JobActivity activity;

    DashboardNavigationListener(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context applicationContext = activity.getApplicationContext();

        DefaultPrinter.logoutServer(applicationContext, activity.printerSource, DashboardActivity.class);
    }
}

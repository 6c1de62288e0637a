/*
 * Cancel button of the manual IP dialog. It calls presenter.beginRefresh only while the address
 * field shows an error; with no error, cancel just closes the dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.DialogInterface;

class ManualIpCancelListener implements DialogInterface.OnClickListener {

    final JobActivity activity;

    ManualIpCancelListener(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.manualIpLayout.getError() != null) {
            activity.presenter.beginRefresh();
        }
    }
}

/*
 * Print button of the manual IP dialog, attached each time the dialog is shown by
 * ManualIpDialogShowListener. It reads the typed address, gathers the selected jobs through
 * getSelectedJobs and submits them to the service URI with both flags true, and the dialog stays
 * open.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.view.View;

import print.queue.LateBindItem;

import java.util.ArrayList;

class ManualIpConfirmListener implements View.OnClickListener {

    final ManualIpDialogShowListener filterActivity;

    ManualIpConfirmListener(ManualIpDialogShowListener filterActivity) {
        this.filterActivity = filterActivity;
    }

    @Override
    public void onClick(View view) {
        String ipAddress                       = filterActivity.activity.manualIpEditText.getText().toString();
        ArrayList<LateBindItem> selectedJobs   = filterActivity.activity.getSelectedJobs();

        filterActivity.activity.presenter.submitJob(filterActivity.activity.printerSource.getServiceUri(filterActivity.activity), ipAddress, selectedJobs, true, true);
    }
}

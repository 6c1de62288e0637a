/*
 * Clear button in the manual IP dialog. Each tap calls presenter.beginRefresh and leaves the text
 * field untouched here.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.view.View;

class ManualIpClearListener implements View.OnClickListener {

    final JobActivity activity;

    ManualIpClearListener(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.beginRefresh();
    }
}

package com.dranotia.mobile.print.mobileprintcore.activity.dashboard;

import android.view.View;

/**
 *  Click listener that does nothing.
 */

class EmptyClickListener implements View.OnClickListener {
    final DashboardController controller;

    EmptyClickListener(DashboardController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // intentionally does nothing
    }
}

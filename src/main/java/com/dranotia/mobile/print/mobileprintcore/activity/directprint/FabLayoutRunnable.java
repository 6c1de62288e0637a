/*
 * Runnable that anchors the print floating action button to the fabAnchor view, sizes it to wrap
 * its content and then shows it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.print.ids.ViewIds;

/**
 * Configures the FAB anchor and shows the button.
 */
class FabLayoutRunnable implements Runnable {
    final DirectPrintController presenter;

    FabLayoutRunnable(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void run() {
        // The cast needs the button's parent to be a CoordinatorLayout; any other parent type
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                presenter.activity.printFab.getLayoutParams();
        params.setAnchorId(ViewIds.fabAnchor);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited params are passed back through setLayoutParams so that the anchor and size
        // take effect.
        presenter.activity.printFab.setLayoutParams(params);
        // The button is shown only after its new layout is applied, so it appears at the anchored
        // position.
        presenter.activity.printFab.show();
    }
}

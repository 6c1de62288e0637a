/*
 * Snackbar callback that holds a DashboardController; both overrides only call the superclass, so
 * shown and dismissed events keep Snackbar.Callback's own behaviour.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.dashboard;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snack bar call back that keeps the default behaviour.
 */

class DashboardSnackbarCallback extends  Snackbar.Callback {
    final DashboardController controller;

    DashboardSnackbarCallback(DashboardController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
    }

    @Override
    public void onShown(Snackbar snackbar) {
        super.onShown(snackbar);
    }
}

package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

/**
 * Collapses the bottom sheet, hides the drawer and starts printing again.
 */
class ReloadClickListener implements DialogInterface.OnClickListener {
    final DirectPrintController presenter;

    ReloadClickListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same steps as RetryClickListener: collapse, hide the drawer, then recheck permission and
        // print.
        presenter.collapseBottomSheet();
        presenter.hideDrawer();
        presenter.checkPermissionsThenPrint();
    }
}

/*
 * Dialog button handler that clears the controller's permissionRequested flag and then finishes
 * the controller's activity, whichever button was pressed.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

/**
 * Resets the permission flag and finishes the activity.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final DirectPrintController presenter;

    CancelClickListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is reset before finish() so that it no longer reads as requested once the
        // screen closes.
        presenter.permissionRequested = false;
        presenter.activity.finish();
    }
}

/*
 * Negative-button handler for the shortcut dialog: it logs the request, stops the activity's scan
 * task and dismisses the activity's progress dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

import app.util.TraceLog;

class ShortcutDismissClickListener implements DialogInterface.OnClickListener {

    private final CapturePrinterScanCallback dialog;

    ShortcutDismissClickListener(CapturePrinterScanCallback dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TraceLog.logDebug("Requested to dismiss shortcut");
        this.dialog.activity.scanTask.stopScan();
        this.dialog.activity.progressDialog.dismiss();
    }

}

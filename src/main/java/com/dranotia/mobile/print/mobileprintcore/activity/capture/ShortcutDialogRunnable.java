/*
 * Runnable posted to the UI thread that shows the prepared shortcut dialog and stores it in the
 * activity's dialog field, where onStarted later dismisses it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import androidx.appcompat.app.AlertDialog;

class ShortcutDialogRunnable implements Runnable {

    private final CapturePrinterScanCallback dialog;
    private final AlertDialog.Builder builder;

    ShortcutDialogRunnable(CapturePrinterScanCallback dialog, AlertDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void run() {
        this.dialog.activity.dialog = this.builder.show();
    }

}

/*
 * Handles a cancelled progress dialog by pausing the web presenter, removing the preview dialog by
 * its id and having the controller reset the web view's zoom and scroll.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

class PrintDialogCancelListener implements DialogInterface.OnCancelListener {
    final PrintFromWebController controller;
    
    PrintDialogCancelListener(final PrintFromWebController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        this.controller.activity.webPresenter.onPauseView();
        this.controller.activity.removeDialog(138461238);
        this.controller.resetZoom();
    }
}

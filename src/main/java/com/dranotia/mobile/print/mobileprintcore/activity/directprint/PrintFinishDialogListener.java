/*
 * Click handler for the storage dialog; it finishes the clipboard screen whichever button was
 * pressed.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

class PrintFinishDialogListener implements DialogInterface.OnClickListener {
    final PrintFromClipboardPresenter presenter;

    PrintFinishDialogListener(PrintFromClipboardPresenter presenter) {

        this.presenter = presenter;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The presenter's activity is read at click time, not when the listener is built.
        presenter.activity.finish();
    }
}

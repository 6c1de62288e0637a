/*
 * Handles a dialog cancel by cancelling and then dismissing the dialog it is given, and does
 * nothing for a null dialog.
 */
package app.ui.devices;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    // the outer class
    final PrintOptionsController owner;

    DialogCancelListener(PrintOptionsController printOptionsController) {
        this.owner = printOptionsController;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
    }
}

package app.ui.devices;

import android.content.DialogInterface;

/**
 * On cancel, the dialog is also dismissed. A null dialog is ignored.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

    // the outer class
    final PrintOptionsController ths;

    DialogCancelListener(PrintOptionsController printOptionsController) {
        this.ths = printOptionsController;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
    }
}

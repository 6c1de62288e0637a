package app.ui.devices;

import android.content.DialogInterface;

/**
 * Cancel listener that also dismisses the dialog; a null dialog is ignored.
 */
class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final WebPrintPresenter host;

    DialogCancelListener2(WebPrintPresenter host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
    }
}

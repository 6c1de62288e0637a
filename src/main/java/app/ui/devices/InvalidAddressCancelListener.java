/*
 * Cancel handler that cancels and dismisses the dialog again so it ends up closed; a null dialog
 * is ignored.
 */
package app.ui.devices;

import android.content.DialogInterface;

class InvalidAddressCancelListener implements DialogInterface.OnCancelListener {
    final WebPrintPresenter host;

    InvalidAddressCancelListener(WebPrintPresenter host) {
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

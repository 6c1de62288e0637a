/*
 * Dialog click handler that, for any button, cancels and then dismisses the dialog; a null dialog
 * is ignored.
 */
package app.ui.devices;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    final WebPrintPresenter host;

    DialogCloseListener(WebPrintPresenter host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            // cancel also notifies the dialog's cancel listener, if one is set.
            dialog.cancel();
            dialog.dismiss();
        }
    }
}

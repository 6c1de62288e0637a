/*
 * Handles a dialog being cancelled. It cancels and dismisses the dialog when one is given, then
 * asks the ProviderSetupBase captured at construction to refresh.
 */
package app.ui.devices;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final ProviderSetupBase setup;

    CancelDialogListener(ProviderSetupBase providerSetupBase) {
        this.setup = providerSetupBase;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
            dialogInterface.dismiss();
        }
        // The refresh runs even when the dialog argument is null.
        this.setup.onRefresh();
    }
}

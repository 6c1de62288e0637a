/*
 * Handles a dialog button press. It cancels and dismisses the dialog when one is given, then asks
 * the ProviderSetupBase captured at construction to update.
 */
package app.ui.devices;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ProviderSetupBase setup;

    DismissDialogListener(ProviderSetupBase providerSetupBase) {
        this.setup = providerSetupBase;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
            dialogInterface.dismiss();
        }
        // The button index is not checked, and the update runs even for a null dialog.
        this.setup.onUpdate();
    }
}

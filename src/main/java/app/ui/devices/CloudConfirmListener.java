/*
 * Handles a dialog button press. It cancels and dismisses the dialog when one is given, then hands
 * the Provider captured at construction to the ProviderSetupBase as the selected one.
 */
package app.ui.devices;

import android.content.DialogInterface;

import app.print.capabilities.Provider;

class CloudConfirmListener implements DialogInterface.OnClickListener {
    final Provider cloud;
    final ProviderSetupBase setup;

    CloudConfirmListener(ProviderSetupBase providerSetupBase, Provider provider) {
        this.setup = providerSetupBase;
        this.cloud = provider;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
            dialogInterface.dismiss();
        }
        // The button index is not checked, and the selection goes ahead even for a null dialog.
        this.setup.onProviderSelected(this.cloud);
    }
}

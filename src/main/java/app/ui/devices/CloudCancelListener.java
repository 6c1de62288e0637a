/*
 * Handles a dialog button press. It cancels and dismisses the dialog when one is given, then tells
 * the ProviderSetupBase to remove the Provider captured at construction.
 */
package app.ui.devices;

import android.content.DialogInterface;

import app.print.capabilities.Provider;

class CloudCancelListener implements DialogInterface.OnClickListener {
    final Provider cloud;
    final ProviderSetupBase setup;

    CloudCancelListener(ProviderSetupBase providerSetupBase, Provider provider) {
        this.setup = providerSetupBase;
        this.cloud = provider;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
            dialogInterface.dismiss();
        }
        // The pressed button index is not checked, so any button wired to this listener removes
        // the provider.
        this.setup.removeProvider(this.cloud);
    }
}

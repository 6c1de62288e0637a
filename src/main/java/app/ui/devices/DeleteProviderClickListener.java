/*
 * Dialog click handler that forwards to ProviderSetupBase.deleteProvider with the setup and
 * provider fixed at construction.
 */
package app.ui.devices;

import android.content.DialogInterface;

import app.print.capabilities.Provider;

/**
 * Deletes the provider given at construction. The button index is ignored.
 */
class DeleteProviderClickListener implements DialogInterface.OnClickListener {
    final Provider cloud;
    final ProviderSetupBase setup;

    DeleteProviderClickListener(ProviderSetupBase providerSetupBase, Provider provider) {
        this.setup = providerSetupBase;
        this.cloud = provider;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button routed to this listener deletes, so whether a dialog button can delete
        // depends only on which buttons get this listener.
        this.setup.deleteProvider(this.cloud);
    }
}

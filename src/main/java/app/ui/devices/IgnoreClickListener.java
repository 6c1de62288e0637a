/*
 * Dialog button handler whose onClick does nothing, so a press gets only the dialog's own button
 * behaviour; the ProviderSetupBase passed in is kept in a field.
 */
package app.ui.devices;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final ProviderSetupBase setup;

    IgnoreClickListener(ProviderSetupBase providerSetupBase) {
        this.setup = providerSetupBase;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

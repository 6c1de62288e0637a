/*
 * Dialog click listener with an empty onClick body, so a click has no effect beyond the dialog's
 * own handling.
 */
package app.ui.devices;

import android.content.DialogInterface;

class LoginCodeNoOpClickListener implements DialogInterface.OnClickListener {
    final ScanDashboardController owner;

    LoginCodeNoOpClickListener(ScanDashboardController owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}

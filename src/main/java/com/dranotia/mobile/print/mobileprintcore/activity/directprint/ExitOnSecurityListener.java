/*
 * Button handler for the secured-PDF dialog that PrintJobCallback shows for a security error code.
 * It finishes the activity and then ends the process.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

/**
 * Exits when user acknowledges the security error dialog.
 */
class ExitOnSecurityListener implements DialogInterface.OnClickListener {
    final PrintJobCallback owner;

    ExitOnSecurityListener(PrintJobCallback o) {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.presenter.activity.finish();
        // Terminates the process right after finish(), exactly like ExitOnErrorListener.
        System.exit(0);
    }
}

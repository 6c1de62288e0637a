/*
 * On a button press, cancels the progress dialog, which fires the dialog's OnCancelListener (the
 * AuthCodeTask) and so cancels the task.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {
    final AuthCodeTask owner;

    CancelButtonListener(AuthCodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

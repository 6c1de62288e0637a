/*
 * Negative-button handler for the login progress dialog: cancelling the dialog reaches
 * LoginTask.onCancel, which cancels the running task.
 */
package com.dranotia.mobile.print.mobileprintcore.core.login;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final LoginTask owner;

    CancelClickListener(LoginTask owner)
    {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

}

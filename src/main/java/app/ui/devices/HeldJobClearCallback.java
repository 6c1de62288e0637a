/*
 * Dialog callback that finishes the owner's screen with result 1 when the dialog is accepted,
 * whether through the result callback or any button click.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class HeldJobClearCallback implements Dialogs.ResultCallback, android.content.DialogInterface.OnClickListener
{
    final LoginController owner;

    HeldJobClearCallback( LoginController owner )
    {
        this.owner = owner;
    }

    @Override
    public void onAccepted()
    {
        this.owner.self.finishWithResult( 1 );
    }

    /** The dialog's button counts as accepting it. */
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        onAccepted();
    }
}

package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class ProgressCallbackThree implements Dialogs.ResultCallback
{
    final LoginController owner;

    ProgressCallbackThree(LoginController owner )
    {
        this.owner = owner;
    }

    @Override
    public void onAccepted()
    {
        // Accepting the dialog finishes the owner's self with result 1.
        LoginController.finishWithResult( this.owner.self, 1 );
    }
}

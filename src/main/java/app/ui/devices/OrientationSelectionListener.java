/*
 * Reports orientation spinner changes to the options fragment's listener as a code 10001 message,
 * with the spinner's view id in the priority field so one handler can tell which spinner changed.
 */
package app.ui.devices;

import android.view.View;
import android.widget.AdapterView;

import app.login.list.LoginResult;
import app.print.ids.ViewIds;

class OrientationSelectionListener implements AdapterView.OnItemSelectedListener {

    final PrintOptionsFragment owner;

    OrientationSelectionListener( PrintOptionsFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View v, int position, long id )
    {
        // The selected position and row id are not put in the message; only the code and spinner
        // id are sent.
        LoginResult message = new LoginResult();
        message.setCode( 10001 );
        message.setPriority( Integer.valueOf( ViewIds.spOrientation ) );

        owner.listener.onEvent( PrintOptionsFragment.FRAGMENT_TAG, message );
    }

    /**
     * Clearing the selection sends nothing.
     */
    @Override
    public void onNothingSelected( AdapterView<?> parent )
    {
        // Intentionally empty implementation
    }
}

/*
 * Click listener that does nothing; it keeps a reference to the options fragment but never reads
 * it.
 */
package app.ui.devices;

import android.view.View;

class PrintOptionsNoOpClickListener implements View.OnClickListener {
    final PrintOptionsFragment owner;

    PrintOptionsNoOpClickListener( PrintOptionsFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Intentionally empty implementation
    }
}

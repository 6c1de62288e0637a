/*
 * Dialog click listener whose onClick does nothing for any button; it only keeps a reference to
 * its ClipboardPrinter owner.
 */
package app.ui.devices;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final ClipboardPrinter owner;

    DialogClickListener(ClipboardPrinter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

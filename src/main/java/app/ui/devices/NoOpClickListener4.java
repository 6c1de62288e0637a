package app.ui.devices;

import android.content.DialogInterface;

/**
 * Button handler with no action; pressing it only closes the dialog.
 */
class NoOpClickListener4 implements DialogInterface.OnClickListener {
    final DeviceListController2 owner;

    NoOpClickListener4(DeviceListController2 owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}

package app.cloud.datacenter;

import android.content.DialogInterface;

/**
 * Leaves the dialog to close by itself.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

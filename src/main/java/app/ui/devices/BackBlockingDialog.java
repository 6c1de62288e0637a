/*
 * Alert dialog that ignores the back key, since onBackPressed is overridden with an empty body;
 * owner is only stored.
 */
package app.ui.devices;

import android.app.AlertDialog;
import android.content.Context;

class BackBlockingDialog extends AlertDialog {
    final ClipboardPrinter owner;

    BackBlockingDialog(ClipboardPrinter owner, Context context, int themeId) {
        super(context, themeId);
        this.owner = owner;
    }

    @Override
    public void onBackPressed() {

    }
}

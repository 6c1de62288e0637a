/*
 * Long-click listener that returns true, so every long press is consumed and no further long-click
 * handling runs; the owner is only stored.
 */
package app.ui.devices;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    final ClipboardPrinter owner;

    ConsumeLongClickListener(ClipboardPrinter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

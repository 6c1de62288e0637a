/*
 * Snackbar callback held for a PrintOptionsController; both the shown and dismissed hooks only
 * call the base class, so attaching it changes no behavior.
 */
package app.ui.devices;

import com.google.android.material.snackbar.Snackbar;

class SnackbarCallback extends Snackbar.Callback {
    final PrintOptionsController owner;

    SnackbarCallback(PrintOptionsController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
    }

    @Override
    public void onShown(Snackbar transientBottomBar) {
        super.onShown(transientBottomBar);
    }
}

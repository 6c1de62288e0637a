/*
 * A Snackbar callback for a reload message that reports back to the print options controller.
 */
package app.ui.devices;

import com.google.android.material.snackbar.Snackbar;

/*package*/ class SnackbarReloadCallback extends Snackbar.Callback {
	private final PrintOptionsController owner;

	/*package*/ SnackbarReloadCallback(PrintOptionsController controller) {
		owner = controller;
	}

	@Override
	public void onDismissed(Snackbar reloadMessage, int event) {
		super.onDismissed(reloadMessage, event);
		// The event code is not checked, so every way the snackbar can be dismissed reports the
		// print as started.
		owner.notifyPrintStarted();
	}

	@Override
	public void onShown(Snackbar reloadMessage) {
		super.onShown(reloadMessage);
	}
}

/*
 * A Snackbar callback tied to the print options controller.
 */
package app.ui.devices;

import com.google.android.material.snackbar.Snackbar;

/*package*/ class SnackbarDismissCallback extends Snackbar.Callback {
	private final PrintOptionsController owner;

	/*package*/ SnackbarDismissCallback(PrintOptionsController controller) {
		owner = controller;
	}

	@Override
	public void onDismissed(Snackbar dismissMessage, int event) {
		super.onDismissed(dismissMessage, event);
		// Runs after base handling for every dismissal, because the event code is never checked,
		// so timeouts and swipes also report the print as started.
		owner.notifyPrintStarted();
	}

	@Override
	public void onShown(Snackbar dismissMessage) {
		super.onShown(dismissMessage);
	}
}

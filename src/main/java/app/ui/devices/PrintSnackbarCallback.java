/*
 * A Snackbar callback tied to a print options controller. Both overrides only defer to the base
 * Snackbar.Callback, so showing or dismissing the snackbar adds nothing here.
 */
package app.ui.devices;

import com.google.android.material.snackbar.Snackbar;

/*package*/ class PrintSnackbarCallback extends Snackbar.Callback {
	private final PrintOptionsController owner;

	/*package*/ PrintSnackbarCallback(PrintOptionsController controller) {
		owner = controller;
	}

	@Override
	public void onDismissed(Snackbar dismissMessage, int event) {
		super.onDismissed(dismissMessage, event);
	}

	@Override
	public void onShown(Snackbar dismissMessage) {
		super.onShown(dismissMessage);
	}
}

package app.ui.devices;

import android.content.DialogInterface;

/**
 * Forwards dialog cancellation to the parent controller.
 */
class CloseCodeDialogCancelListener implements DialogInterface.OnCancelListener {

	/** Parent controller. */
	private final ScanDashboardController owner;

	/**
	 * Constructor.
	 *
	 * @param controller parent controller.
	 */
	CloseCodeDialogCancelListener(final ScanDashboardController controller) {
		owner = controller;
	}

	/**
	 * Any cancellation of this dialog closes the code dialog through the parent controller.
	 */
	@Override
	public void onCancel(final DialogInterface dialog) {
		owner.closeCodeDialog();
	}

}

package app.ui.devices;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Listener to close popup action on click.
 */
class PopupDismissClickListener implements View.OnClickListener {
	/** Parent controller. */
	private final WebPrintPresenter owner;
	/** Opened popup to close on click. */
	private final PopupWindow settingsPopup;

    /**
     * Constructor.
     * @param domain parent controller.
     * @param popup opened popup to close on click.
     */
	PopupDismissClickListener(final WebPrintPresenter domain, final PopupWindow popup) {
		this.owner = domain;
		this.settingsPopup = popup;
	}
	
	/**
	 * The popup is always closed first, then the print event is sent, on every click without
	 * checking state.
	 */
	@Override
	public void onClick(View view) {
		settingsPopup.dismiss();
		owner.sendPrintEvent();
	}
}

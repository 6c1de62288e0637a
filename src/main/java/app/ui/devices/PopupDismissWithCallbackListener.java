package app.ui.devices;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Listener to close popup action on click with callback.
 */
class PopupDismissWithCallbackListener implements View.OnClickListener {
	/** Parent controller. */
	private final WebPrintPresenter owner;
	/** Opened popup to take action on click. */
	private final PopupWindow settingsPopup;

    /**
     * Constructor.
     *
     * @param domain parent controller.
     * @param popup opened popup to take action on click.
     */
	PopupDismissWithCallbackListener(final WebPrintPresenter domain, final PopupWindow popup) {
		this.owner = domain;
		this.settingsPopup = popup;
	}
	
	/**
	 * The popup is always dismissed; the presenter's callback is optional, so when it is null the
	 * click only closes the popup.
	 */
	@Override
	public void onClick(View view) {
		settingsPopup.dismiss();
		if (owner.callback != null) {
			owner.callback.onPopupOptionClicked();
		}
	}
}

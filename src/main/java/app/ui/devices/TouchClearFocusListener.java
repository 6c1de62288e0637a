/*
 * Clears focus from the server-info search field on every touch of the view it is attached to,
 * then hides the keyboard through the presenter.
 */
package app.ui.devices;

import android.view.MotionEvent;
import android.view.View;

class TouchClearFocusListener implements View.OnTouchListener {

	final ServerInfoPresenter owner;

	TouchClearFocusListener(ServerInfoPresenter serverInfoPresenter) {
		owner = serverInfoPresenter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.serverInfoFragment.searchEditText.clearFocus();
		owner.hideKeyboard();
		// let the event continue to other handlers
		return false;
	}
}

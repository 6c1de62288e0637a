/*
 * Click listener holding a ServerInfoPresenter; its click callback takes no action.
 */
package app.ui.devices;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final ServerInfoPresenter presenter;

	EmptyClickListener(ServerInfoPresenter p) {

		// set passed data
		presenter = p;
	}

	@Override
	public void onClick(View v) {

	}
}

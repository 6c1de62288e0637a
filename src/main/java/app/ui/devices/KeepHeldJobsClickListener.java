/*
 * Dialog button handler that ignores which button was pressed and forwards the provider type fixed
 * at construction to the presenter's login-type selection.
 */
package app.ui.devices;

import android.content.DialogInterface;

import app.print.capabilities.Provider;

class KeepHeldJobsClickListener implements DialogInterface.OnClickListener {

	final ServerInfoPresenter presenter;
	final Provider.ProviderType type;

	KeepHeldJobsClickListener(ServerInfoPresenter p, Provider.ProviderType type) {

		// set passed data
		presenter = p;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		presenter.onLoginTypeSelected(type);
	}
}

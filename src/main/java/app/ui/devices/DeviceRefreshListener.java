package app.ui.devices;

import app.cloud.datacenter.Dialogs;

/**
 * When the dialog is accepted, the login screen is closed.
 */
class DeviceRefreshListener implements Dialogs.ResultCallback {
	final LoginPresenter presenter;

	DeviceRefreshListener(LoginPresenter p) {
		// set passed data
		presenter = p;
	}

	@Override
	public void onAccepted() {
		presenter.self.finishLoginScreen();
	}
}

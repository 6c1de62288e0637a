/*
 * Dialog callback that, once accepted, closes the login screen through the presenter's self field.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class LoginNetworkErrorCallback implements Dialogs.ResultCallback {
	final LoginPresenter presenter;

	LoginNetworkErrorCallback(LoginPresenter p) {
		// set passed data
		presenter = p;
	}

	@Override
	public void onAccepted() {
		presenter.self.finishLoginScreen();
	}
}

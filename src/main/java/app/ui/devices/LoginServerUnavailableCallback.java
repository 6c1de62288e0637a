/*
 * Dialog callback that, once the user accepts, closes the login screen through the presenter's
 * self field, in the same way as LoginNetworkErrorCallback.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class LoginServerUnavailableCallback implements Dialogs.ResultCallback {
    final LoginPresenter presenter;

    LoginServerUnavailableCallback(LoginPresenter p) {
        // set passed data
        presenter = p;
    }

    @Override
    public void onAccepted() {
        presenter.self.finishLoginScreen();
    }
}

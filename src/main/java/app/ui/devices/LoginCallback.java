/*
 * Forwards a scanned string and its request code to the login fragment's presenter for URL
 * handling.
 */
package app.ui.devices;

import app.cloud.datacenter.UrlResponseFetcher;

class LoginCallback implements UrlResponseFetcher.ResultCallback {
	final LoginFragment fragment;

	LoginCallback(LoginFragment f) {
		// set passed data
		fragment = f;
	}

	@Override
	public void onResult(String scannedString, int requestCode) {

		// The fragment sets loginFragment in onCreate and the presenter in onViewCreated; a result
		// arriving before both are set is dropped without notice.
		if (fragment.loginFragment != null && fragment.loginFragment.presenter != null) {
			fragment.loginFragment.presenter.handleUrl(scannedString, requestCode);
		}
	}
}

/*
 * Passes each URL fetch result to the owning fragment's login controller, and drops it while the
 * fragment's self or controller is still null.
 */
package app.ui.devices;

import app.cloud.datacenter.UrlResponseFetcher;

class UrlStatusForwarder implements UrlResponseFetcher.ResultCallback {
    final WebLoginFragment owner;

    UrlStatusForwarder(WebLoginFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onResult(String _url, int _status) {
        if ((owner.self != null) && (owner.self.loginController != null)) {
            owner.self.loginController.loadPage(_url, _status);
        }
    }
}

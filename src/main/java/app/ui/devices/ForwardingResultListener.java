/*
 * Passes fetch results on to the login fragment's presenter. A result is dropped if onCreate has
 * not yet set self, or if onViewCreated has not yet created the presenter.
 */
package app.ui.devices;

import app.cloud.datacenter.UrlResponseFetcher;

class ForwardingResultListener implements UrlResponseFetcher.ResultCallback {

    final LoginScreenFragment owner;

    ForwardingResultListener(LoginScreenFragment host) {
        owner = host;
    }

    @Override
    public void onResult(String text, int result) {
        if (owner.self != null && owner.self.presenter != null) {
            owner.self.presenter.loadUrlForStatus(text, result);
        }
    }
}

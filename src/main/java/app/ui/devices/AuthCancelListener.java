package app.ui.devices;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * On cancel, it cancels the pending HTTP auth request, dismisses the dialog and clears the shared
 * HttpAuthState fields.
 */
class AuthCancelListener implements DialogInterface.OnCancelListener {

    final WebViewPage.WebViewHandler owner;
    final HttpAuthHandler authHandler;

    AuthCancelListener(WebViewPage.WebViewHandler owner, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.authHandler = authHandler;
    }

    @Override
    public
    void onCancel(DialogInterface dialog) {
        authHandler.cancel();
        dialog.dismiss();
        if (HttpAuthState.httpAuthDialog != null) {
            HttpAuthState.httpAuthDialog = null;
        }
        if (HttpAuthState.httpAuthHandler != null) {
            HttpAuthState.httpAuthHandler = null;
        }
    }

}

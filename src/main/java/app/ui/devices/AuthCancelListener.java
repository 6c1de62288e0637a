package app.ui.devices;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * On cancel, it cancels the pending HTTP auth request, dismisses the dialog and clears the shared
 * auth fields of PrintFromWebFragment.
 */
class AuthCancelListener implements DialogInterface.OnCancelListener {

    final WebPrintPresenter.WebViewHandler owner;
    final HttpAuthHandler authHandler;

    AuthCancelListener(WebPrintPresenter.WebViewHandler owner, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.authHandler = authHandler;
    }

    @Override
    public
    void onCancel(DialogInterface dialog) {
        authHandler.cancel();
        dialog.dismiss();
        if (PrintFromWebFragment.httpAuthDialog != null) {
            PrintFromWebFragment.httpAuthDialog = null;
        }
        if (PrintFromWebFragment.httpAuthHandler != null) {
            PrintFromWebFragment.httpAuthHandler = null;
        }
    }

}

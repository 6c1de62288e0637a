/*
 * Login button of the web view's HTTP login dialog. It reads the typed user name and password,
 * answers the pending authentication with them and closes the dialog. It then stores the pair in
 * the web view under the host and realm, and clears the static dialog and handler fields of
 * PrintFromWebFragment.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

class HttpAuthLoginListener implements DialogInterface.OnClickListener {
    final HttpAuthHandler authHandler;
    final String host;
    final String realm;
    final EditText userEdit;
    final EditText passwordEdit;
    final WebPrintPresenter.WebViewHandler handler;

    HttpAuthLoginListener(WebPrintPresenter.WebViewHandler webViewHandler, EditText userEdit, EditText passwordEdit, HttpAuthHandler httpAuthHandler, String host, String realm) {
        this.handler = webViewHandler;
        this.userEdit = userEdit;
        this.passwordEdit = passwordEdit;
        this.authHandler = httpAuthHandler;
        this.host = host;
        this.realm = realm;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Both fields are read before the dialog is dismissed; empty fields give empty strings,
        // which are still sent.
        String username = this.userEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        this.authHandler.proceed(username, password);
        dialogInterface.dismiss();
        // Stored under this host and realm, so the web view's getHttpAuthUsernamePassword can
        // return the pair later.
        this.handler.controller.state.webView.setHttpAuthUsernamePassword(this.host, this.realm, username, password);
        if (PrintFromWebFragment.httpAuthDialog != null) {
            PrintFromWebFragment.httpAuthDialog = null;
        }
        if (PrintFromWebFragment.httpAuthHandler != null) {
            PrintFromWebFragment.httpAuthHandler = null;
        }
    }
}

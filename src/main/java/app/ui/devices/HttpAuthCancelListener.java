/*
 * Cancel button of the web view's HTTP login dialog. It cancels the pending authentication
 * request, closes the dialog, and clears the dialog and handler kept in static
 * PrintFromWebFragment fields.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class HttpAuthCancelListener implements DialogInterface.OnClickListener {
    final HttpAuthHandler authHandler;
    final WebPrintPresenter.WebViewHandler handler;

    HttpAuthCancelListener(WebPrintPresenter.WebViewHandler webViewHandler, HttpAuthHandler httpAuthHandler) {
        this.handler = webViewHandler;
        this.authHandler = httpAuthHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.authHandler.cancel();
        dialogInterface.dismiss();
        // After a cancel, both static fields are null, so the fragment keeps no reference to this
        // finished dialog or request.
        if (PrintFromWebFragment.httpAuthDialog != null) {
            PrintFromWebFragment.httpAuthDialog = null;
        }
        if (PrintFromWebFragment.httpAuthHandler != null) {
            PrintFromWebFragment.httpAuthHandler = null;
        }
    }
}

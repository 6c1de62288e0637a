/*
 * When the SSL error dialog is cancelled, this listener refuses the load through the WebView's
 * SslErrorHandler. It then dismisses the dialog and clears the static dialog and handler
 * references held on PrintFromWebFragment.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslErrorCancelListener implements DialogInterface.OnCancelListener {
    final WebPrintPresenter.WebViewHandler owner;
    final SslErrorHandler handler;

    SslErrorCancelListener(WebPrintPresenter.WebViewHandler helper, SslErrorHandler handler) {
        owner = helper;
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.cancel();
        dialog.dismiss();
        if (PrintFromWebFragment.sslErrorDialog != null) {
            PrintFromWebFragment.sslErrorDialog = null;
        } if (PrintFromWebFragment.sslErrorHandler != null) {
            PrintFromWebFragment.sslErrorHandler = null;
        }
    }
}

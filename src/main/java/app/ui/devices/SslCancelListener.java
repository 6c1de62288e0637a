/*
 * When a dialog is cancelled, asks the owning WebViewHandler to build a new certificate warning
 * dialog for the same SslErrorHandler and SslError, stores it in
 * PrintFromWebFragment.sslErrorDialog, shows it, then dismisses the cancelled dialog.
 */
package app.ui.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnCancelListener {

    final WebPrintPresenter.WebViewHandler owner;
    final Context context;
    /**
     * Handler and error are passed on unchanged, so the new warning controls the same pending SSL
     * decision.
     */
    final SslErrorHandler handler;
    final SslError error;

    SslCancelListener(WebPrintPresenter.WebViewHandler handler,
                      Context ctx,
                      SslErrorHandler sslErrorHandler,
                      SslError sslError) {
        this.owner = handler;
        this.context = ctx;
        this.handler = sslErrorHandler;
        this.error = sslError;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PrintFromWebFragment.sslErrorDialog = this.owner.createCertificateWarningDialog(
                this.context, this.handler, this.error);
        PrintFromWebFragment.sslErrorDialog.show();
        dialog.dismiss();
    }
}

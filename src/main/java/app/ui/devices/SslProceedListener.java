/*
 * When any button of a dialog is clicked, asks the owning WebViewHandler to build a new
 * certificate warning dialog for the same SslErrorHandler and SslError, stores it in
 * PrintFromWebFragment.sslErrorDialog, shows it, and dismisses the clicked dialog.
 */
package app.ui.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final WebPrintPresenter.WebViewHandler owner;
    final Context context;
    final SslErrorHandler handler;
    final SslError error;

    SslProceedListener(WebPrintPresenter.WebViewHandler handler,
                       Context ctx,
                       SslErrorHandler sslErrorHandler,
                       SslError sslError) {
        this.owner = handler;
        this.context = ctx;
        this.handler = sslErrorHandler;
        this.error = sslError;
    }

    /**
     * The which argument is not checked, so every button of the dialog leads to the same new
     * warning.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrintFromWebFragment.sslErrorDialog = this.owner.createCertificateWarningDialog(
                this.context, this.handler, this.error);
        PrintFromWebFragment.sslErrorDialog.show();
        dialog.dismiss();
    }
}

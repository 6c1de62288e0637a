/*
 * Acts on the choice made in the web print screen's SSL error list dialog. Position 0 replaces the
 * dialog with a certificate detail dialog built by the WebViewHandler. Position 1 cancels the load
 * and position 2 proceeds despite the error. After either of those, the dialog is dismissed and
 * the static dialog and handler references on PrintFromWebFragment are cleared.
 */
package app.ui.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

class SslErrorOkListener implements DialogInterface.OnClickListener {

    final WebPrintPresenter.WebViewHandler owner;
    final Context context;
    final SslErrorHandler handler;
    final SslError sslError;

    SslErrorOkListener(WebPrintPresenter.WebViewHandler helper, Context context, SslErrorHandler handler, SslError sslError) {
        owner = helper;
        this.context = context;
        this.handler = handler;
        this.sslError = sslError;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position of the chosen list item
        switch (which) {
            case 0:
                // The detail dialog takes the shared static slot. The stored handler stays in
                // place because the error is still undecided.
                PrintFromWebFragment.sslErrorDialog = owner
                        .createCertificateDetailDialog(context,
                                handler, sslError);
                PrintFromWebFragment.sslErrorDialog.show();
                dialog.dismiss();
                break;
            case 1:
                handler.cancel();
                dialog.dismiss();
                if (PrintFromWebFragment.sslErrorDialog != null) {
                    PrintFromWebFragment.sslErrorDialog = null;
                }
                if (PrintFromWebFragment.sslErrorHandler != null) {
                    PrintFromWebFragment.sslErrorHandler = null;
                }
                break;
            case 2:
                // proceed() lets the WebView continue loading despite the certificate error.
                handler.proceed();
                dialog.dismiss();
                if (PrintFromWebFragment.sslErrorDialog != null) {
                    PrintFromWebFragment.sslErrorDialog = null;
                }
                if (PrintFromWebFragment.sslErrorHandler != null) {
                    PrintFromWebFragment.sslErrorHandler = null;
                }
                break;
        }
    }

}

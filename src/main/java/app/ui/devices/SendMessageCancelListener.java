/*
 * When the dialog is cancelled, sends the Message captured at construction to the Handler set as
 * its target. The web view handler passed in is kept in a field.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.os.Message;

class SendMessageCancelListener implements DialogInterface.OnCancelListener {
    final Message message;
    final WebPrintPresenter.WebViewHandler handler;

    SendMessageCancelListener(WebPrintPresenter.WebViewHandler webViewHandler, Message message) {
        this.handler = webViewHandler;
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        this.message.sendToTarget();
    }
}

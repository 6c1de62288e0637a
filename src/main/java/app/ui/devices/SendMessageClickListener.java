/*
 * On any button press, sends the Message captured at construction to the Handler set as its
 * target; the button index is not checked.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.os.Message;

class SendMessageClickListener implements DialogInterface.OnClickListener {
    final Message message;
    final WebPrintPresenter.WebViewHandler handler;

    SendMessageClickListener(WebPrintPresenter.WebViewHandler webViewHandler, Message message) {
        this.handler = webViewHandler;
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.message.sendToTarget();
    }
}

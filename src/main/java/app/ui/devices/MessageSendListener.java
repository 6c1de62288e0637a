/*
 * Dialog button listener that sends the wrapped Message to its target Handler, whichever button
 * was pressed.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.os.Message;

class MessageSendListener implements DialogInterface.OnClickListener {

    final WebPrintPresenter.WebViewHandler owner;
    final Message message;

    MessageSendListener(WebPrintPresenter.WebViewHandler handler,
                        Message message) {
        this.owner = handler;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       this.message.sendToTarget();
    }
}

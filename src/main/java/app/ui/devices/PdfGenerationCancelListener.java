/*
 * When its dialog is cancelled, asks the shared static ClipboardPrinter.currentPdfTask to cancel
 * without interrupting it, then restores the clipboard view to full opacity and reapplies the web
 * view layout.
 */
package app.ui.devices;

import android.content.DialogInterface;

class PdfGenerationCancelListener implements DialogInterface.OnCancelListener {
    final ClipboardPrinter owner;

    PdfGenerationCancelListener(ClipboardPrinter owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(ClipboardPrinter.currentPdfTask != null)
            ClipboardPrinter.currentPdfTask.cancel(false);

        owner.fragment.clipboardView.setAlpha(1f);
        owner.applyWebViewLayout();
    }
}

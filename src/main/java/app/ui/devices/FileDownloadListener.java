/*
 * Handles a download started in the web view. When its MIME type is in
 * PrintFromWebFragment.SUPPORTED_MIME_TYPES, the URL is opened in another app through a view
 * intent carrying that type, started from the controller's state. Downloads of other types are
 * ignored.
 */
package app.ui.devices;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class FileDownloadListener implements DownloadListener {
    final WebPrintPresenter.WebViewHandler handler;

    FileDownloadListener(WebPrintPresenter.WebViewHandler webViewHandler) {
        this.handler = webViewHandler;
    }

    @Override // android.webkit.DownloadListener
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (PrintFromWebFragment.SUPPORTED_MIME_TYPES.contains(mimeType)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(url), mimeType);
            // setFlags replaces any existing flags; no-history keeps the opened viewer out of the
            // back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.handler.controller.state.startActivity(intent);
        }
    }
}

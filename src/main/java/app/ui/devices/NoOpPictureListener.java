/*
 * Ignores every new picture. WebPagePictureListener installs it after its own first callback so
 * later redraws start no more captures.
 */
package app.ui.devices;

import android.graphics.Picture;
import android.webkit.WebView;

class NoOpPictureListener implements WebView.PictureListener {

    final WebPagePictureListener owner;

    NoOpPictureListener(WebPagePictureListener host) {
        owner = host;
    }

    @Override
    public void onNewPicture(WebView view, Picture picture) {
    }
}

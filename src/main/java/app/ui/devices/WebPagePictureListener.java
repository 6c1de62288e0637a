/*
 * On the WebView's first new-picture callback, starts a WebViewCaptureTask for the page if a
 * callback is set and loading has not failed. It then replaces itself with NoOpPictureListener, so
 * later redraws start nothing.
 */
package app.ui.devices;

import android.graphics.Picture;
import android.webkit.WebView;

import com.dranotia.mobile.print.mobileprintcore.core.web.WebViewCaptureTask;

class WebPagePictureListener implements WebView.PictureListener {

    final WebPrintPresenter owner;

    WebPagePictureListener(WebPrintPresenter host) {
        owner = host;
    }

    @Override
    public void onNewPicture(WebView view, Picture picture) {
        // Capture starts only when a callback is set and no capture has started yet, beginning at
        // copiesCount.
        if (owner.callback != null && !owner.state.loadingFailed) {
            // The task goes into a static field of WebPrintPresenter shared by all instances, and
            // the owner receives its results. copiesCount is passed as the task's only argument.
            WebPrintPresenter.pageLoadTask = new WebViewCaptureTask(
                    owner.state.getActivity(), owner.state.webView, owner.getPageSize());
            WebPrintPresenter.pageLoadTask.setCallback(owner);
            WebPrintPresenter.pageLoadTask.execute(Integer
                    .valueOf(owner.state.copiesCount));
        }
        // The swap happens even when no task was started, so a picture that arrives before the
        // callback is set never triggers a capture.
        owner.state.webView.setPictureListener(new NoOpPictureListener(this));
    }
}

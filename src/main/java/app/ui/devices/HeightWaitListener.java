/*
 * Waits for a web view's layout height to reach a target pixel value, then starts a capture task
 * for the owner's page and detaches itself. Capture starts only when the owner has a callback and
 * page loading has not failed; otherwise the listener stays attached and checks again on every
 * later layout change.
 */
package app.ui.devices;

import android.view.View;

import com.dranotia.mobile.print.mobileprintcore.core.web.WebViewCaptureTask;

class HeightWaitListener implements View.OnLayoutChangeListener
{
    final WebPrintPresenter owner;
    final int targetHeight;

    HeightWaitListener( WebPrintPresenter owner, final int pixelHeight )
    {
        this.owner = owner;
        this.targetHeight = pixelHeight;
    }

    @Override
    public void onLayoutChange( final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom )
    {
        // The check reads the requested layout params height, not the bounds passed to this
        // callback.
        if (v.getLayoutParams().height == targetHeight)
        {
            if (this.owner.callback != null && !this.owner.state.loadingFailed)
            {
                WebPrintPresenter.pageLoadTask = new WebViewCaptureTask(
                        this.owner.state.getActivity(), this.owner.state.webView, this.owner.getPageSize());
                WebPrintPresenter.pageLoadTask.setCallback( this.owner );
                // The copies count from the owner's state is passed as the task's execute
                // argument.
                WebPrintPresenter.pageLoadTask.execute( this.owner.state.copiesCount );

                // Removal comes after starting the task, so a later layout pass cannot start a
                // second capture.
                this.owner.state.webView.removeOnLayoutChangeListener( this );
            }
        }
    }
}

/*
 * Captures a web view's whole page as a series of view-sized bitmaps collected into a WebClip,
 * working off the UI thread as an AsyncTask. Every view access is posted to the UI thread as a
 * small Runnable. Each Runnable counts down the shared latch while the background thread awaits
 * it, so these hops run strictly one after another. captureDocument zooms out and scrolls to the
 * top, then repeats a cycle until canScrollFurther says stop: scroll one view height, grab the
 * drawing cache, crop the overlap and append the page. onPostExecute reports the clip or the
 * recorded failure to the callback.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class WebViewCaptureTask extends AsyncTask<Integer, Void, WebClip> {

    private static final String TAG="com.dranotia.mobile.print.mobileprintcore.core.web.g";

    /**
     * Taken from the first execute argument; passed to WebClip and otherwise used only to decide a
     * log line.
     */
    private int pageCount = 0;

    private CaptureCallback callback;
    /**
     * Record the failure that ended the loop; onPostExecute checks error before exception.
     */
    private Error error = null;
    private Exception exception = null;
    private boolean canScroll = false;

    /**
     * True until the first bitmap is stored, which keeps scrollToNextPage from moving before the
     * first page at the top is captured.
     */
    private boolean pendingCapture;
    private Point size;

    private Activity activity = null;
    /**
     * Package-private so the UI-thread runnables can read the view and write the captured bitmap
     * back.
     */
    WebView webView;
    Bitmap drawingCache = null;

    /**
     * How cropBitmap trims a captured page; computeCrop decides which mode applies.
     */
    protected enum CropMode {
        FROM_TOP,
        FROM_BOTTOM,
        NO_CROPPING,
    }

    private class CropRows{
        public CropMode mode = CropMode.NO_CROPPING;
        public int topCrop=0;
        public int bottomCrop = 0;

    }

    /**
     * Reads the view's scroll geometry in pixel rows. scrollStart is the row scrollToNextPage
     * asked for, which stays above the real scroll position once the scroll is clamped at the page
     * end.
     */
    class ScrollMetrics {
        public int scrollStart = 0;
        final WebViewCaptureTask owner = WebViewCaptureTask.this;

        private ScrollMetrics() {}

        /**
         * For example, 2400 requested but 2201 reached gives 199.
         */
        public int getScrollDelta(){
            return Math.abs(scrollStart - getScrollY());
        }

        public int getScrollY(){
            return owner.webView.getScrollY();
        }

        /**
         * Replaces the shared latch and hops to the UI thread, then returns the height
         * ContentHeightRunnable stored; an interrupt returns whatever contentHeight held before.
         */
        public int loadContentHeight(){
            latch = new CountDownLatch(1);
            activity.runOnUiThread(new ContentHeightRunnable(this));
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return contentHeight;
        }

        public void reset() {
        }

        public int getViewHeight() {
            return webView.getMeasuredHeight();
        }

        public int getPageEnd() {
            return owner.metrics.scrollStart + getViewHeight()-1;
        }
        /**
         * The largest scroll position that still fills the view: content 3000 and view 800 give
         * 2201, showing rows 2201 to 3000.
         */
        public int getLastFitIndex() {return ((loadContentHeight())-(getViewHeight())+1);}
        /**
         * The last visible row; scrolled to 0 in an 800-row view it is 799.
         */
        public int getScrollBottom() {
            return owner.webView.getScrollY() + owner.webView.getMeasuredHeight()-1;
        }

        /**
         * Past the content end it returns the overhang beyond the content height; otherwise it
         * returns the distance between the requested and real positions, which is 0 when the
         * scroll landed where requested.
         */
        public int getDistanceToEnd() {
            if(this.getScrollBottom() >= loadContentHeight()) {
                return Math.abs(getScrollBottom() - loadContentHeight());
            }
            else return Math.abs(getPageEnd() - getScrollBottom());
        }
    }

    /**
     * Scroll bottom seen by the previous canScrollFurther call; an unchanged value means the last
     * scroll made no progress and ends the loop.
     */
    private int lastScrollBottom = 0;
    private ScrollMetrics metrics = new ScrollMetrics();

    String host = null;
    private WebClip result = null;
    /**
     * Applied to the clip through setMargin; the four-argument constructor overrides it.
     */
    private int margin = 9;
    /**
     * Written on the UI thread and read only after the latch is released.
     */
    int contentHeight;
    /**
     * Shared by every UI-thread hop; each helper replaces it before posting, so the hops must be
     * issued one at a time from the background thread.
     */
    CountDownLatch latch;
    String clipboardLabel = "Clipboard";

    public WebViewCaptureTask(Activity activity, WebView webView, Point size) {
        this.activity = activity;
        this.webView = webView;
        this.size = size;
    }

    public WebViewCaptureTask(Activity activity, WebView webView, Point size, int margin) {
        this.activity = activity;
        this.webView = webView;
        this.size = size;
        this.margin = margin;
    }

    /**
     * Returns the filled clip, or null when there is no view or a page throws. It pauses two
     * seconds before starting and one second after finishing. Each pass zooms out again, scrolls
     * one page, grabs, crops and appends; the loop ends on cancel, a failure, or when no more
     * content is found.
     */
    private WebClip captureDocument () {
        if (webView == null) {
            return null;
        }
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(WebViewCaptureTask.class.getName(), "Attempting to capture WebView by drawing cache.");

        error = null;
        exception = null;

        zoomOut(10);

        scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        int pageIndex = 0;

        WebClip clip = new WebClip(fetchHost(), pageCount, size.y, size.x);

        clip.setMargin (margin);
        clip.cleanup(activity);

        Log.d(TAG,"y = " + size.y);
        Log.d(TAG,"x = " + size.x);

        pendingCapture = true;
        do {
            Bitmap wholeBit;
            try {
                zoomOut(10);
                scrollToNextPage();
                wholeBit = fetchDrawingCache();
                Log.d(TAG,"getWebViewDrawingCacheCapture-#: "+pageIndex);

                // Until one bitmap is stored, a null grab leaves pendingCapture set, so the next
                // pass grabs again without scrolling.
                if(wholeBit != null) {
                    metrics.reset();
                    Bitmap clipBit = cropBitmap(wholeBit, pageIndex);
                    clip.addWebClip(clipBit, activity);
                    clipBit.recycle();
                    pendingCapture=false;

                    pageIndex++;
                }
            } catch (IOException e) {
                exception = e;
                clip.cleanup(activity);
                e.printStackTrace();
                clip = null;
            } catch (Exception e){
                exception = e;
                clip.cleanup(activity);
                e.printStackTrace();
                clip = null;
            } catch (OutOfMemoryError e) {
                error = e;
                clip.cleanup(activity);
                e.printStackTrace();
                clip = null;
            }
        } while (!isCancelled() && canScrollFurther() && error == null && exception == null);

        // Only logs: with pageCount 2 and 5 pages captured it logs B3; the pageCount test avoids
        // division by zero.
        if(pageCount!=0 && pageIndex%pageCount !=0 && pageIndex>pageCount){

            Log.d(TAG,"Captured page B"+(pageIndex/pageCount+1));

        }

        // Runs after failures too, releasing the cache and returning the view to the top.
        clearDrawingCache();
        scrollTo(0, 0);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return clip;
    }

    /**
     * FROM_TOP drops topCrop rows already shown on the previous page and pads the rest back to the
     * view height with white. A crop at least as tall as the bitmap keeps the whole bitmap but
     * still pads it. FROM_BOTTOM cuts the rows below the content end.
     */
    private Bitmap cropBitmap(Bitmap wholeBit, int pageIndex) throws FileNotFoundException{

        Bitmap clipBit;
        CropRows cropInfo = computeCrop();
        Log.d(TAG,"DifferenceStart: "+cropInfo.topCrop);
        Log.d(TAG,"DifferenceEnd: "+cropInfo.bottomCrop);

        if (cropInfo.mode == CropMode.FROM_TOP) {
            if(cropInfo.topCrop != 0){
                Log.d(TAG,"Crop from Top1: "+cropInfo.topCrop);
                Log.d(TAG,"bitmap h: "+wholeBit.getHeight());
                Log.d(TAG,"bitmap w: "+wholeBit.getWidth());
                if((wholeBit.getHeight() - cropInfo.topCrop)>0)
                    clipBit = Bitmap.createBitmap(wholeBit, 0, cropInfo.topCrop, wholeBit.getWidth(), wholeBit.getHeight()-cropInfo.topCrop);
                else
                    clipBit = wholeBit;
                clipBit=padToHeight(clipBit, webView.getMeasuredHeight());
            }
            else{
                Log.d(TAG,"Crop from Top2: "+cropInfo.topCrop);
                clipBit = wholeBit;
            }
        } else if (cropInfo.mode == CropMode.FROM_BOTTOM) {
            Log.d(TAG,"Crop from Bottom: "+cropInfo.bottomCrop);
            // For example, 500 rows of content in an 800-row view give bottom 799 and overhang
            // 299, leaving 501 rows.
            clipBit = Bitmap.createBitmap(wholeBit, 0, 0, wholeBit.getWidth(), wholeBit.getHeight()-cropInfo.bottomCrop);
        } else {
            Log.d(TAG,"No Cropping");
            clipBit = wholeBit;
        }

        return clipBit;
    }

    /**
     * An interrupt returns null instead of a bitmap.
     */
    private Bitmap fetchDrawingCache() {
        latch = new CountDownLatch(1);
        activity.runOnUiThread(new CaptureBitmapRunnable(this));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            drawingCache = null;
        }
        return drawingCache;
    }

    private void scrollTo(int x, int y) {
        latch = new CountDownLatch(1);
        activity.runOnUiThread(new ScrollRunnable(this, x, y));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void zoomOut(int iterations) {
        latch = new CountDownLatch(1);
        activity.runOnUiThread(new ZoomOutRunnable (this, iterations));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the row after the last visible one, clamped to the last fit position so the view
     * stays full, and records the request in scrollStart for computeCrop. With content 3000 and
     * view 800, rows 800 and 1600 are used as is; 2400 exceeds 2201, so the view goes to 2201.
     */
    private void scrollToNextPage() {
        latch = new CountDownLatch(1);

        int scrollStartIndex = metrics.getScrollBottom();
        int lastFitIndex = metrics.getLastFitIndex();

        if(!pendingCapture) {
            scrollStartIndex = scrollStartIndex+1;
            if(scrollStartIndex > lastFitIndex) {
                Log.d(TAG,"The new scollstartIndex"+" ["+scrollStartIndex+"]"+" is higher than the last fit"+" ["+lastFitIndex+"]");
                scrollTo(0, lastFitIndex);
            }
            else scrollTo(0, scrollStartIndex);
            metrics.scrollStart=scrollStartIndex;
        }

        // The latch is counted down on this same thread, so the await below returns at once.
        latch.countDown();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void clearDrawingCache() {
        latch = new CountDownLatch(1);
        activity.runOnUiThread(new ClearCacheRunnable(this));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops when the scroll bottom has not moved since the last call, or lies within 2 rows of the
     * content end, for example end 3000 and bottom 2999. The content height is capped at 199999
     * rows first, and an interrupt also answers false.
     */
    private boolean canScrollFurther() {

        latch = new CountDownLatch(1);
        int webPageEnd = metrics.loadContentHeight();

        if (webPageEnd > 199999) {
            Log.d("###", "webPageEndIndex(" + webPageEnd + ") exceeds the max web page end index which is 199999");
        }
        webPageEnd = webPageEnd >= 199999 ? 199999 : webPageEnd;

        int scrollBottomIndex = metrics.getScrollBottom();

        if(lastScrollBottom == scrollBottomIndex || (webPageEnd - scrollBottomIndex) <=2){
            canScroll = false;
        }
        else{
            lastScrollBottom = scrollBottomIndex;
            if(scrollBottomIndex >= webPageEnd){
                Log.d(TAG,"canWeScroll: NO");
                canScroll = false;
            }
            else{
                Log.d(TAG,"canWeScroll: YES");
                canScroll = true;
            }
        }

        latch.countDown();
        try {
            latch.await();
        } catch (InterruptedException e) {
            canScroll = false;
            e.printStackTrace();
        }
        return canScroll;
    }

    /**
     * Compares the real scroll position with the requested scrollStart. A view above the request
     * crops topCrop, the gap between them, from the top. At the requested row, the bottom is cut
     * only when the view reaches past the content end. A view below the request is kept whole.
     */
    private CropRows computeCrop() {
        int scrollStartIndex = metrics.getScrollY();
        int scrollEndIndex = metrics.getScrollBottom();
        int webPageEnd =  metrics.loadContentHeight();
        CropRows info = new CropRows();
        info.mode = CropMode.NO_CROPPING;
        info.topCrop = metrics.getScrollDelta();
        info.bottomCrop = metrics.getDistanceToEnd();

        if (scrollStartIndex < metrics.scrollStart) {
            // Scroll was clamped to the last fit; the overlap is cropped from the top.
            info.mode = CropMode.FROM_TOP;
            return info;
        } else if(scrollStartIndex == metrics.scrollStart) {
            if (scrollEndIndex <= webPageEnd) {
                info.mode = CropMode.NO_CROPPING;
            }
            else if(scrollEndIndex > webPageEnd) {
                info.mode = CropMode.FROM_BOTTOM;
            }
        } else if (scrollStartIndex > metrics.scrollStart) {
            info.mode = CropMode.NO_CROPPING;
        }
        return info;
    }

    /**
     * Draws the source at the top of a new white bitmap of the given height; any rows beyond that
     * height are cut off.
     */
    private Bitmap padToHeight(Bitmap aBmp, int height) {
        Bitmap result = Bitmap.createBitmap(aBmp.getWidth(), height, aBmp.getConfig());

        result.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(aBmp, 0f, 0f, null);

        return result;
    }

    public void setCallback(CaptureCallback cb) {
        this.callback = cb;
    }

    /**
     * Runs on the UI thread. An Error is reported ahead of an exception; otherwise onSuccess gets
     * the stored result, which is null when there was no view. callback has no null check, so
     * setCallback must come before execute.
     */
    @Override
    protected void onPostExecute(WebClip data) {
        if (error != null) {
            callback.onError(error);
        }
        else if (exception != null) {
            callback.onError(exception);
        }
        else {
            callback.onSuccess(result);
        }
    }

    /**
     * Requires at least one argument, the page count, and clears earlier failures before
     * capturing.
     */
    @Override
    protected WebClip doInBackground(Integer... params) {
        pageCount = params[0];
        error = null;
        exception = null;
        result = captureDocument ();
        return result;
    }

    /**
     * Called on the UI thread by CaptureBitmapRunnable; frees memory and the in-memory resource
     * cache, keeping disk files, then rebuilds the view's drawing cache and returns that bitmap.
     */
    final Bitmap createDrawingCache(){
        webView.freeMemory();
        webView.clearCache(false);
        webView.destroyDrawingCache();
        webView.buildDrawingCache(true);
        return webView.getDrawingCache(false);
    }

    final String getUrlHost() {
        if (webView!=null && webView.getUrl()!=null) {
            Uri uri = Uri.parse(webView.getUrl());
            String urlHost = uri.getHost();
            if(urlHost!=null && (urlHost.startsWith("www.")))
                urlHost=urlHost.substring(4);
            return urlHost;
        }
        return null;
    }

    /**
     * An interrupt leaves the host as an empty string.
     */
    private String fetchHost() {
        latch = new CountDownLatch(1);
        activity.runOnUiThread(new ResolveHostRunnable(this));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            host = "";
        }
        return host;
    }

    public void setClipboardLabel(String label) {
        clipboardLabel = label;
    }

    /**
     * Receives the outcome on the UI thread: the clip through onSuccess, or one of the onError
     * overloads for an Exception or an Error.
     */
    public interface CaptureCallback {
        void onSuccess(WebClip clip);
        void onError(Exception automationException);
        void onError(Error err);
    }
}

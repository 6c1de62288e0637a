/*
 * Runs one white-balance pass on a background thread and shows its result. The constructor holds
 * the view and both bitmaps through weak references and copies the two colour coordinates.
 * doInBackground hands them to WhiteBalance.adaptWhite. onPostExecute then runs on the UI thread:
 * it displays the destination bitmap, clears WhiteBalanceActivity.activeTask and flips
 * bitmapIndex, so the activity's next pass targets the other buffer.
 */
package com.dranotia.imaging.mobile.whitebalance;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.dranotia.imaging.mrc.WhiteBalance;

import java.lang.ref.WeakReference;

public class WhiteBalanceTask extends AsyncTask<Object, Integer, Object> {
    /**
     * Weak references keep a pending task from holding the view or bitmaps in memory, so any of
     * them may be gone when read.
     */
    private WeakReference<ImageView> viewRef = null;
    private WeakReference<Bitmap> originalRef = null, resultRef = null;
    
    /**
     * Copied at construction, so wheel changes made during the pass do not affect it.
     */
    private double colorX = 0.0, colorY = 0.0;

    public WhiteBalanceTask(ImageView view, Bitmap sourceBitmap, Bitmap destinationBitmap,
            double a, double b) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.originalRef = new WeakReference<Bitmap>(sourceBitmap);
        this.resultRef = new WeakReference<Bitmap>(destinationBitmap);
        colorX = a;
        colorY = b;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object... params) {
        Bitmap original = null;
        Bitmap result = null;
        
        if (originalRef != null) {
            original = originalRef.get();
        }
        if (resultRef != null) {
            result = resultRef.get();
        }
        long startTime = System.currentTimeMillis();
        WhiteBalance.adaptWhite(original, result, colorX, colorY);
        Log.d("WhiteBalance", "done processing image. Time was "+(System.currentTimeMillis() - startTime));
        return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        // The view may already be collected, in which case nothing is shown, but the shared state
        // below is still updated.
        if (viewRef != null) {
            ImageView destView = viewRef.get();
            Bitmap resultBitmap = resultRef.get();
            if (destView != null) {
                Log.d("WhiteBalance", "process done; activate bitmap "+WhiteBalanceActivity.bitmapIndex);
                destView.setImageBitmap(resultBitmap);
                destView.invalidate();
            }
        }
        // AsyncTask skips onPostExecute for a cancelled task, which is why onDestroy clears
        // activeTask itself.
        WhiteBalanceActivity.activeTask = null;
        // XOR with 1 toggles between the two buffers: 1 becomes 0 and 0 becomes 1.
        WhiteBalanceActivity.bitmapIndex = 1 ^ WhiteBalanceActivity.bitmapIndex;
    }
    
}

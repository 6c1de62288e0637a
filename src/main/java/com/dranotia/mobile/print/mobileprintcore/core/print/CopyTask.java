/*
 * Copies the bytes behind one Uri to another on a background thread and reports the outcome to a
 * CopyListener. doInBackground takes the destination and then the source, and copyStream reads the
 * source in 64 KB chunks until it ends or the task is cancelled. Progress percentages are
 * published only when the source resolves to a local file of at least 1 MB. The listener gets
 * onComplete with a result code, the destination Uri and any caught exception, from onPostExecute
 * or from onCancelled; setListener and notifyListener synchronize on the task.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class CopyTask extends AsyncTask<Uri, Integer, Integer> {

    private Context context;
    private CopyListener listener;
    /**
     * Exception caught by the last copy attempt and handed to the listener; it stays null when the
     * copy ends without one, including after an OutOfMemoryError.
     */
    private Exception e;
    private Uri destUri;
    private Uri sourceUri;
    /**
     * Set once the source is found to be at least 1 MB; it gates both publishing progress and
     * forwarding it to the listener.
     */
    private boolean largeFile;

    public CopyTask(Context context) {
        this.context = null;
        this.e = null;
        this.destUri = null;
        this.sourceUri = null;
        this.largeFile = false;
        this.listener = null;

        this.context = context;
    }

    private boolean resetException() {
        e = null;
        return false;
    }

    public synchronized void setListener(CopyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this instead of onPostExecute after a cancel, so the listener learns of
        // the cancel here with result 0.
        notifyListener(0);
    }

    private synchronized void notifyListener(Integer result) {

        if (listener != null) {
            listener.onComplete(result, destUri, e);
        }
    }

    @Override
    protected Integer doInBackground(Uri... params) {
        // Callers must pass the destination first and the source second; fewer than two Uris
        // throws ArrayIndexOutOfBoundsException.
        destUri = params[0];
        sourceUri = params[1];

        Integer result = Integer.valueOf(1);

        // something went wrong
        if (resetException()) {
            result = Integer.valueOf(-1);
        }

        // user cancelled
        if (isCancelled()) {
            result = Integer.valueOf(0);
        }

        // try to copy the stream from source to destination
        if (copyStream()) {
            result = Integer.valueOf(-1);
        }

        // did the stream copy get canceled?
        if (isCancelled()) {
            result = Integer.valueOf(0);
        }
        return result;
    }

    private boolean copyStream() {
        InputStream in = null;
        OutputStream out = null;

        //clear out any prior exceptions
        e = null;
        long size = 0;
        long memory_limit = 1048576L;

        boolean copied = false;

        try {
            in = context.getContentResolver().openInputStream(sourceUri);
            out = context.getContentResolver().openOutputStream(destUri);

            long progressBytes = 0;
            int last_progress = 0;

            // Find out the source's length when it is a plain file.
            // Progress is only reported for sources of 1MB or more.
            try {
                size = 0;
                // File(URI) accepts only absolute file: Uris, so content: and other schemes throw
                // here, leaving size at 0 and largeFile false, and no progress is shown.
                File test = new File(URI.create(sourceUri.toString()));
                size = test.length();
                if (memory_limit <= size) {
                    largeFile = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            byte[] buffer = new byte[65536];

            int read;

            // Cancellation is checked before each read, so a cancel stops the copy within one
            // buffer.
            while (!isCancelled() && (read = in.read(buffer)) != -1) {

                out.write(buffer, 0, read);

                if (largeFile) {
                    // update progress
                    progressBytes += read;

                    // Example: for a 2,097,152-byte source, after the first 65,536-byte chunk this
                    // gives 100*65536/2097152 = 3, truncated; the long arithmetic keeps large
                    // sizes from overflowing.
                    int current = (int)(100 * progressBytes / size);
                    // Only a change in the whole-number percentage is published, so there are at
                    // most about a hundred updates per copy.
                    if (last_progress != current) {
                        publishProgress(current);
                        last_progress = current;
                    }
                }
            }

            // A cancel that lands after the last read still leaves copied false.
            copied = !isCancelled();
        } catch (Exception ex) {
            this.e = ex;
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {

            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close; close errors don't change copied.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // ignored
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // ignored
                }
            }

        }

        // true only when the copy ran to the end without being cancelled
        return copied;
    }

    @Override
    protected void onPostExecute(Integer result) {

        try {
            super.onPostExecute(result);
            notifyListener(result);
        }
        catch (Exception e) {
            // If the superclass call or the listener throws, the listener is notified a second
            // time, with 1.
            notifyListener(1);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (listener != null) {
            // This runs on the main thread; progress reaches the listener only for large sources.
            if (largeFile) {
                listener.onProgress(progress[0]);
            }
        }
    }

    public interface CopyListener {

        public void onProgress(Integer result);

        public void onComplete(Integer result, Uri destUri, Exception e);
    }
}

/*
 * Sorts a list of URIs by MIME type in the background into images, PDFs and everything else. The
 * result is delivered once to the listener on the main thread. Order within each list follows the
 * input.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.cloud.datacenter.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class UriClassifier extends AsyncTask<Void, Void, Void> {

    private List<Uri> uris;
    private List<Uri> imageUris;
    private List<Uri> otherUris;
    private List<Uri> pdfUris;
    /**
     * Set when any URI lands in otherUris, including URIs whose type cannot be determined.
     */
    private boolean hasUnsupported;

    private final Context context;

    private final Listener listener;
    private String errorMessage;
    private boolean failed;

    public interface Listener {

        void onError(String message);

        void onClassified(List<Uri> imageUris, List<Uri> pdfUris, List<Uri> otherUris, boolean hasOther);
    }

    public UriClassifier(Context context, List<Uri> uris, Listener listener) {

        this.context = context;
        this.uris = uris;
        this.listener = listener;

        // Initialize state
        failed = false;
        hasUnsupported = false;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The lists are created here rather than in the constructor, so they are null until the
        // task has run.
        imageUris = new ArrayList<Uri>();
        otherUris = new ArrayList<Uri>();
        pdfUris = new ArrayList<Uri>();

        int count = uris.size();

        for (int i = 0; i < count; ++i) {

            Uri uri = uris.get(i);

            String mimeType = UriUtils.getMimeType(context, uri);

            // Only the exact types listed count as images, so a type such as image/webp goes to
            // the other list.
            if (mimeType != null && (mimeType.equals("image/jpeg") || mimeType.equals("image/png") || mimeType.equals("image/tiff") || mimeType.equals("image/x-ms-bmp") || mimeType.equals("image/bmp") || mimeType.equals("image/gif"))) {
                imageUris.add(uri);
            } else if (mimeType != null && mimeType.equals("application/pdf")) {
                pdfUris.add(uri);
            } else  {
                otherUris.add(uri);
                hasUnsupported = true;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

        // With no listener the classification is computed and discarded.
        if (listener != null) {

            if (failed) {
                listener.onError(errorMessage);
            } else {
                listener.onClassified(imageUris, pdfUris, otherUris, hasUnsupported);
            }
        }
    }
}

/*
 * Fetches the Uris of a WebClip on a background thread through WebClipFiles.getClipUris and
 * delivers the list to a LoadUrisListener on the main thread; with a null listener the result is
 * dropped.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipFiles;

import java.util.ArrayList;

public class LoadUrisTask extends AsyncTask<Void, Void, ArrayList<Uri>> {

    private final Context context;
    private LoadUrisListener listener;
    private WebClip webClip;

    public LoadUrisTask(Context context, WebClip webClip, LoadUrisListener listener) {
        this.context = context;
        this.webClip = webClip;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Uri> doInBackground(Void... strings) {
        // The list reaches onLoaded unchanged, including null.
        return WebClipFiles.getClipUris(context, webClip);
    }

    @Override
    protected void onPostExecute(ArrayList<Uri> uris) {
        if (listener != null) {
            listener.onLoaded(uris);
        }
    }

    public interface LoadUrisListener {

        void onLoaded(ArrayList<Uri> uris);

    }

}

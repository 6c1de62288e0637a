/*
 * Fetches printer attributes off the main thread and races the fetch against an eight-second
 * timer. onPreExecute records this task and starts a TimeoutTimer. If the timer finishes first, it
 * cancels the task and calls the listener's onTimeout. Otherwise onPostExecute stops the timer and
 * passes the result, which may be null, to onLoaded. The listener is read only when one of these
 * callbacks fires.
 */
package com.dranotia.mobile.print.mobileprintcore.core.attributes;

import android.os.AsyncTask;
import android.os.CountDownTimer;

import java.net.URL;

public class AttributesLoader extends AsyncTask<Void,Void,PrinterAttributes> {

    public interface Listener {
        void onTimeout();

        void onLoaded(PrinterAttributes attributes);
    }

    private String url;
    private int port;
    private CountDownTimer timeoutTimer;
    /**
     * Set to this instance in onPreExecute; TimeoutTimer reads it to check the task's status and
     * cancel it.
     */
    AttributesLoader task;
    Listener listener;

    public AttributesLoader(String url, int port) {
        this.url = url;
        this.port = port;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        task = this;
        // Eight seconds in total, with a one-second tick that the timer ignores.
        timeoutTimer = new TimeoutTimer(this, 8000L, 1000L);
        timeoutTimer.start();
    }

    @Override
    protected PrinterAttributes doInBackground(Void... voids) {
        PrinterAttributes attributes = null;
        try {
            URL u = new URL(url);
            // Any failure, including a malformed URL, is only printed, so onLoaded receives null
            // and must handle it.
            attributes = new PrinterAttributes(u, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributes;
    }

    @Override
    protected void onPostExecute(PrinterAttributes attributes) {
        timeoutTimer.cancel();
        timeoutTimer = null;

        if (listener != null) {
            listener.onLoaded(attributes);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

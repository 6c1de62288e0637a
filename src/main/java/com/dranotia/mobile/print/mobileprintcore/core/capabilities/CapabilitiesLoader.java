/*
 * Loads a print service's capabilities off the main thread and races the load against an
 * eight-second timer. onPreExecute records this task and starts a TimeoutTimer. If the timer
 * finishes first, it cancels the task and calls onTimeout. Otherwise onPostExecute stops the timer
 * and passes the result, or null on failure, to onLoaded together with the original service
 * request.
 */
package com.dranotia.mobile.print.mobileprintcore.core.capabilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import app.print.capabilities.LspsaasService;

public class CapabilitiesLoader extends AsyncTask<Void,Void,PrinterCapabilities> {

    public interface Listener {
        void onTimeout();

        void onLoaded(PrinterCapabilities capabilities, LspsaasService servicerequest);
    }

    private Context context;
    private CountDownTimer timeoutTimer;
    /**
     * Set to this instance in onPreExecute so TimeoutTimer can check its status and cancel it.
     */
    CapabilitiesLoader task;
    Listener listener;
    private LspsaasService request;

    public CapabilitiesLoader(Context context, LspsaasService serviceRequest) {
        this.context = context;
        request = serviceRequest;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        task = this;
        timeoutTimer = new TimeoutTimer(this, 8000L, 1000L);
        timeoutTimer.start();
    }

    @Override
    protected PrinterCapabilities doInBackground(Void... voids) {
        PrinterCapabilities capabilities = null;
        try {
            // Construction performs the blocking network fetch, so it must stay on this background
            // thread.
            capabilities = new PrinterCapabilities(context, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return capabilities;
    }

    @Override
    protected void onPostExecute(PrinterCapabilities capabilities) {
        timeoutTimer.cancel();
        timeoutTimer = null;

        if (listener != null) {
            // The request given to the constructor is returned unchanged alongside the result.
            listener.onLoaded(capabilities, request);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

/*
 * Checks on a background thread whether the host of a URL answers within one second. The result is
 * handed to the listener on the main thread in onPostExecute.
 */
package app.cloud.datacenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.net.InetAddress;

public class ReachabilityTask extends AsyncTask<Void, Void, Void> {

    private String host;
    private final ReachabilityListener listener;
    private boolean reachable;

    public interface ReachabilityListener {
        void onReachable(boolean reachable);
    }

    public ReachabilityTask(String url, ReachabilityListener listener) {
        // Only the host part is kept. A URL with no host leaves it null, and the check then
        // reports false.
        this.host = Uri.parse(url).getHost();
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        reachable = checkReachable();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener != null)
            listener.onReachable(reachable);
    }

    private boolean checkReachable() {
        Log.d("Reachability", String.valueOf(host));
        if (host == null)
            return false;
        try {
            Log.d("Reachability", "Trying to connect to server...");
            InetAddress address = InetAddress.getByName(host);
            // isReachable waits at most 1000 ms. Errors such as an unknown host also give false.
            return address.isReachable(1000);
        } catch (Exception e) {
            Log.d("Reachability", e.getMessage());
            return false;
        }
    }
}

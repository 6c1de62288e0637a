/*
 * Each fetch starts its own thread, which makes one request through getStatus and posts the status
 * to a shared main-looper handler; the singleton only holds that handler.
 */
package app.cloud.datacenter;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a URL on a background thread and reports the URL and its HTTP status (-1 when it could
 * not be reached) to the callback on the main thread.
 */
public class UrlResponseFetcher {

    public interface ResultCallback {
        void onResult(String url, int status);
    }

    private static UrlResponseFetcher instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls fetch.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UrlResponseFetcher() {
    }

    public static synchronized UrlResponseFetcher getInstance() {
        if (instance == null) {
            instance = new UrlResponseFetcher();
        }
        return instance;
    }

    /**
     * Returns at once; a null callback still makes the request but drops the result.
     */
    public void fetch(final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int status = getStatus(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(url, status);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks the caller; any failure, such as a bad URL or a timeout, becomes -1.
     */
    static int getStatus(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read limits bound how long the thread waits before -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

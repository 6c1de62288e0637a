/*
 * Base for single Wi-Fi P2P requests. Subclass constructors set the type, manager, channel,
 * callback and delay, and subclasses implement execute. On failure a subclass calls retry, which
 * posts execute again on a Handler after delayMillis.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;

public abstract class WifiDirectAction {

    // Set for all actions at once; suppresses further callbacks
    protected static boolean cancelled = false;
    /**
     * With retry incrementing first, checks of retryCount < maxRetries allow 10 retries after the
     * first attempt.
     */
    protected final int maxRetries = 10;
    protected ActionCallback callback;
    protected WifiP2pManager wifiP2pManager;
    protected WifiP2pManager.Channel channel;
    protected int delayMillis = 10;
    protected int retryCount = 0;
    protected ActionType type;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so actions must be built
     * on a Looper thread, and retries run there.
     */
    private Handler handler = new Handler();

    public WifiDirectAction() {
        // Every new action clears the shared flag, which re-enables callbacks for all existing
        // actions too.
        cancelled = false;
    }

    public static void cancelAll() {
        // Does not stop retries already posted; it only makes the subclasses skip their callbacks.
        cancelled = true;
    }

    // Runs the action again after delayMillis
    public void retry() {
        // Incremented before posting, so the count already includes the retry being scheduled.
        retryCount++;
        handler.postDelayed(new ActionRunnable(this), delayMillis);
    }

    public ActionType getType() {
        return type;
    }

    protected abstract void execute();

    public enum ActionType {
        DISCOVER_PEERS,
        REQUEST_PEERS,
        REQUEST_HOST_INFO,
        CONNECT,
        DISCONNECT,
        REQUEST_CONNECTION_INFO
    }
}

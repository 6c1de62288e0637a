/*
 * Starts peer discovery and reports only whether the framework accepted the request. Failure
 * reasons map to BUSY 1, ERROR 2, P2P_UNSUPPORTED 3 and 0 otherwise. Each failure is retried 200
 * ms later until maxRetries retries are used, and then an ActionError is delivered unless
 * cancelAll was called.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.p2p.WifiP2pManager;

public class DiscoverPeersAction extends WifiDirectAction implements WifiP2pManager.ActionListener {

    public DiscoverPeersAction(WifiP2pManager wifiP2pManager,
                               WifiP2pManager.Channel channel,
                               ActionCallback callback) {
        type = ActionType.DISCOVER_PEERS;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.callback = callback;
        delayMillis = 200;
    }

    @Override
    public void execute() {
        wifiP2pManager.discoverPeers(channel, this);
    }

    @Override
    public void onFailure(int reason) {
        int errorCode = 0;
        switch (reason) {
            case WifiP2pManager.ERROR:
                errorCode = 2;
                break;
            case WifiP2pManager.P2P_UNSUPPORTED:
                errorCode = 3;
                break;
            case WifiP2pManager.BUSY:
                errorCode = 1;
                break;
        }
        // After 10 retries the next failure is reported instead.
        if (retryCount < maxRetries) {
            retry();
        } else {
            if ((callback != null) && (!cancelled)) {
                ActionError error = new ActionError(errorCode, "WifiDirectDiscoverPeers", this);
                callback.onActionError(error);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (callback != null && (!cancelled)) {
            callback.onActionComplete(this);
        }
    }
}

/*
 * Fetches the current peer list, publishes it to WifiPeerRegistry, and completes only when the
 * list is not empty. An empty list is stored as well and then requested again. It is tried up to
 * maxRetries times, one second apart, before code 5 is reported.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiPeerRegistry;

public class PeerListAction extends WifiDirectAction implements WifiP2pManager.PeerListListener {

    public PeerListAction(WifiP2pManager wifiP2pManager,
                          WifiP2pManager.Channel channel,
                          ActionCallback callback) {
        type = ActionType.REQUEST_PEERS;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void execute() {
        wifiP2pManager.requestPeers(channel, this);
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
        // Stored before the empty check, so the registry also reflects empty results.
        WifiPeerRegistry.getInstance().setDeviceList(peers);
        if (peers.getDeviceList().isEmpty()) {
            if (retryCount < maxRetries) {
                // Raises the delay from the base 10 ms to 1000 ms, so 10 empty retries take about
                // ten seconds.
                delayMillis = 1000;
                retry();
            } else {
                if ((callback != null) && (!cancelled)) {
                    ActionError error = new ActionError(5,
                            "WifiDirectRequestPeers",
                            this);
                    callback.onActionError(error);
                }
            }
        } else {
            if (callback != null && (!cancelled)) {
                callback.onActionComplete(this);
            }
        }

    }
}

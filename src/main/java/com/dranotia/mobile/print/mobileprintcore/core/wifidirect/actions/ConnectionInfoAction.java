/*
 * Asks once for the current P2P connection info, stores the WifiP2pInfo for getConnectionInfo, and
 * signals completion. It never retries and never reports an error, whatever the info holds.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

public class ConnectionInfoAction extends WifiDirectAction implements WifiP2pManager.ConnectionInfoListener {

    private WifiP2pInfo connectionInfo;

    public ConnectionInfoAction(WifiP2pManager wifiP2pManager,
                                WifiP2pManager.Channel channel,
                                ActionCallback callback) {
        type = ActionType.REQUEST_CONNECTION_INFO;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.callback = callback;
    }

    public WifiP2pInfo getConnectionInfo() {
        return connectionInfo;
    }

    @Override
    protected void execute() {
        wifiP2pManager.requestConnectionInfo(channel, this);
    }

    @Override
    public void onConnectionInfoAvailable(final WifiP2pInfo info) {
        // Stored before the callback so getConnectionInfo already returns it inside
        // onActionComplete; it is stored even when cancelled.
        connectionInfo = info;
        if (callback != null && (!cancelled)) {
            callback.onActionComplete(this);
        }
    }
}

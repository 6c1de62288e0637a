/*
 * Polls connection info until a group owner address is present, stores it as text for
 * getHostAddress, and reports completion. While the address is null it retries at the base 10 ms
 * delay; after maxRetries retries it reports code 6. Completion and error callbacks are both
 * skipped after cancelAll.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class HostInfoAction extends WifiDirectAction implements WifiP2pManager.ConnectionInfoListener {

    private String hostAddress;

    public HostInfoAction(WifiP2pManager wifiP2pManager,
                          WifiP2pManager.Channel channel,
                          ActionCallback callback) {
        type = ActionType.REQUEST_HOST_INFO;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.callback = callback;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    @Override
    public void execute() {
        wifiP2pManager.requestConnectionInfo(channel, this);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        if (info.groupOwnerAddress == null) {
            Log.d("###", "Request info is NULL");
        }

        if (info.groupOwnerAddress != null) {
            Log.d("###", "Request info is NOT NULL");
            // getHostAddress turns the InetAddress into its literal IP string.
            hostAddress = info.groupOwnerAddress.getHostAddress();
            if (callback != null && (!cancelled)) {
                callback.onActionComplete(this);
            }
        } else {
            if (retryCount < maxRetries) {
                // Logs the number of retries already made, starting at 0.
                Log.d("###", retryCount + ". to request info");
                retry();
            } else {
                if ((callback != null) && (!cancelled)) {
                    ActionError error = new ActionError(6,
                            "WifiDirectRequestHostInfo",
                            this);
                    callback.onActionError(error);
                }
            }
        }
    }
}

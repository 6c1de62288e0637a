/*
 * Leaves any current P2P group, cancels any ongoing connect, and clears the peer list held in
 * WifiPeerRegistry. Both framework calls use this same listener, so results from each arrive at
 * onSuccess or onFailure. Failure reasons map as in the other actions, except that an unknown
 * reason gives code 7. Failures are retried 500 ms apart up to maxRetries before an error is
 * reported.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiPeerRegistry;

public class DisconnectAction extends WifiDirectAction implements WifiP2pManager.ActionListener {

    /**
     * Shared by all instances; it is true from issuing the calls until a success or a reported
     * final failure.
     */
    private static boolean disconnectPending = false;

    public DisconnectAction(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, ActionCallback callback) {
        type = ActionType.DISCONNECT;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.callback = callback;
        delayMillis = 500;
    }

    @Override
    public void execute() {

        try {
            if (wifiP2pManager != null) {
                wifiP2pManager.removeGroup(channel, this);
                wifiP2pManager.cancelConnect(channel, this);
                disconnectPending = true;
            }
            // Runs even when wifiP2pManager is null.
            WifiPeerRegistry.getInstance().setDeviceList((WifiP2pDeviceList) null);
        } catch (Exception e) {
            Log.d("WifiDirectDisconnect", "execute method exception");
        }
    }

    @Override
    public void onFailure(int reason) {
        int errorCode = 7;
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
        if (retryCount < maxRetries) {
            retry();
        } else {
            if ((callback != null) && (!cancelled)) {
                ActionError error = new ActionError(errorCode, "WifiDirectDisconnect", this);
                callback.onActionError(error);
                // Cleared only inside this branch, so after cancelAll a final failure leaves it
                // true.
                disconnectPending = false;
            }
        }
    }

    @Override
    public void onSuccess() {
        disconnectPending = false;
        if (callback != null && (!cancelled)) {
            callback.onActionComplete(this);
        }
    }
}

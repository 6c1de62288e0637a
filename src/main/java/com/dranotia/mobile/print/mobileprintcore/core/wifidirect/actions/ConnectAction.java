/*
 * Asks the framework for a P2P connection to one peer, using push-button WPS, and reports the
 * result through ActionCallback. Framework failure reasons map to codes BUSY 1, ERROR 2,
 * P2P_UNSUPPORTED 3, and 0 for any other reason. Each failure is retried 350 ms later through the
 * base retry until maxRetries is reached; only then is an ActionError delivered.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

public class ConnectAction extends WifiDirectAction implements WifiP2pManager.ActionListener {
    private WifiP2pDevice device;

    public ConnectAction(WifiP2pDevice device,
                         WifiP2pManager wifiP2pManager,
                         WifiP2pManager.Channel channel,
                         ActionCallback callback) {
        type = ActionType.CONNECT;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.callback = callback;
        this.device = device;
        delayMillis = 350;
    }

    @Override
    public void execute() {
        if (device == null) {
            // A null device reports code 8 at once, with no retries.
            ActionError error = new ActionError(8,
                    "WifiDirectConnect", this);
            callback.onActionError(error);
        } else {
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            config.wps.setup = WpsInfo.PBC;
            wifiP2pManager.connect(channel, config, this);
        }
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
        // retryCount counts retries, so an error is reported only after the first attempt plus 10
        // retries have all failed.
        if (retryCount < maxRetries) {
            retry();
        } else {
            // After cancelAll no result is reported.
            if (callback != null && (!cancelled)) {
                ActionError error = new ActionError(errorCode, "WifiDirectConnect", this);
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

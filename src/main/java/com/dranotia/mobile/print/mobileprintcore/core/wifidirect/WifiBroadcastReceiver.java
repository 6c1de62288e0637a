/*
 * Translates Wi-Fi P2P system broadcasts into calls on a WifiBroadcastListener. onReceive compares
 * the intent action with four WifiP2pManager actions and forwards P2P state, peer-list, connection
 * and this-device changes to the listener, reading the matching extra from the intent where one is
 * needed. Any other action is ignored without notifying the listener.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;

/**
 * Handle all incoming wifiP2P broadcasts as they are relayed through
 * this receiver.
 */
@SuppressLint("InlinedApi")
public class WifiBroadcastReceiver extends BroadcastReceiver {

	private WifiP2pManager manager;
	private WifiP2pManager.Channel channel;
	/**
	 * Receives every forwarded event; it must be set before the first matching broadcast arrives,
	 * since onReceive throws when it is null.
	 */
	private WifiBroadcastListener listener;

	public WifiBroadcastReceiver(WifiP2pManager p2pManager, WifiP2pManager.Channel p2pChannel,
			WifiBroadcastListener readyListener) {
		this.manager = p2pManager;
		this.channel = p2pChannel;
		this.listener = readyListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null context or intent drops the broadcast silently, before the listener check, so no
		// exception is thrown in that case.
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		if (listener == null) {
			throw new NullPointerException("No IWifiBroadcastListener was found. Please register a listener.");
		}

		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// A missing extra yields -1, which differs from WIFI_P2P_STATE_ENABLED, so the
				// listener is told the state is false.
				int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
				boolean enabled = (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
				Log.d("###", "WifiP2P is enabled: " + enabled);
				listener.onWifiStateChanged(enabled);
			} else {
				// Below Ice Cream Sandwich the extra is not read and P2P is always reported as
				// disabled.
				listener.onWifiStateChanged(false);
			}
		} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			/*
             * peers list has changed.
             */
			listener.onPeersChanged();
		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
			/*
             * connection changed. Notify listener.
             */
			listener.onConnectionChanged((NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO));
		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
			/*
             * this device made some changes. Notify listener.
             */
			listener.onDeviceChanged((WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE));
		}
	}

}

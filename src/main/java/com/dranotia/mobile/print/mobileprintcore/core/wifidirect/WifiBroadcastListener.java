package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;

/**
 * Define the handling of important WifiDirect actions. 
 */
public interface WifiBroadcastListener {

	/*
	 * wifiP2P state has changed.
	 */
	public void onWifiStateChanged(boolean enabled);

	/*
	 * number of peers has changed.
	 */
	public void onPeersChanged();

	/*
	 * network connection changed.
	 */
	public void onConnectionChanged(NetworkInfo networkInfo);

	/*
	 * this device made some changes.
	 */
	public void onDeviceChanged(WifiP2pDevice thisDevice);

}

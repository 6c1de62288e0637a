package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Used to internally respond to the cancellation of a connection. 
 */
class CancelConnectListener implements WifiP2pManager.ActionListener {

	/**
	 * Never read here. Both callbacks ignore the cancel result, so the outcome of the cancel is
	 * never passed on.
	 */
	final ConnectTimeoutTask controller;

	CancelConnectListener(ConnectTimeoutTask c) {
		this.controller = c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.net.wifi.p2p.WifiP2pManager.ActionListener#onSuccess()
	 */
	@Override
	public void onSuccess() {}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.net.wifi.p2p.WifiP2pManager.ActionListener#onFailure(int)
	 */
	@Override
	public void onFailure(int reason) {}

}

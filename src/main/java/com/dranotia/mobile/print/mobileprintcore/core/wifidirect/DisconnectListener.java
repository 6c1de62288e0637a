package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Used to internally respond to the result of cancelling a connect request.
 */
class DisconnectListener implements WifiP2pManager.ActionListener {

	/**
	 * cancelConnect results are ignored. The controller clears its request state at once, without
	 * waiting for this callback.
	 */
	final WifiConnectionController controller;

	DisconnectListener(WifiConnectionController c) {
		this.controller = c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.net.wifi.p2p.WifiP2pManager.ActionListener#onSuccess()
	 */
	@Override
	public void onSuccess() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.net.wifi.p2p.WifiP2pManager.ActionListener#onFailure(int)
	 */
	@Override
	public void onFailure(int reason) {
	}

}

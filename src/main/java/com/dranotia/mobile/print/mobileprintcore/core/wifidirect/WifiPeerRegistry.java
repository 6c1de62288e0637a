/*
 * Keeps a single, lazily created holder for the last Wi-Fi P2P peer list and looks devices up in
 * it by address.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;

import java.util.Iterator;

/**
 * Stores a list of wifi peer devices and allows searching for them
 * by address. 
 */
public class WifiPeerRegistry {

	private static WifiPeerRegistry instance;

	private WifiP2pDeviceList deviceList;

	private WifiPeerRegistry() {

	}

	public static WifiPeerRegistry getInstance() {
		if (instance == null) {
			instance = new WifiPeerRegistry();
		}
		return instance;
	}

	public void setDeviceList(WifiP2pDeviceList list) {
		// Passing null clears the list, after which every lookup returns null.
		this.deviceList = list;
	}

	public WifiP2pDevice findDeviceByAddress(String address) {
		WifiP2pDevice device = null;

		if (this.deviceList != null && !this.deviceList.getDeviceList().isEmpty()) {
			Iterator<WifiP2pDevice> iterator = this.deviceList.getDeviceList().iterator();
			while (iterator.hasNext()) {
				WifiP2pDevice device2 = iterator.next();
				// Both sides are lowercased, so "AA:BB" matches "aa:bb"; the first match ends the
				// scan, and address must be non-null once the list has entries.
				if (device2.deviceAddress.toLowerCase().equals(address.toLowerCase())) {
					device = device2;
					break;
				}
			}
		}

		return device;
	}

}

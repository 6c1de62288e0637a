package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.util.Log;

import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.ActionCallback;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.ActionError;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.ConnectAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.ConnectionInfoAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.DisconnectAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.DiscoverPeersAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.HostInfoAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.PeerListAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.WifiDirectAction;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.WifiDirectAction.ActionType;

/**
 * Responsible for controlling the WiFi P2P connection.
 */
@SuppressLint("InlinedApi")
public class WifiConnectionController implements WifiBroadcastListener, ActionCallback {

	/**
	 * Shared instance created by getInstance. The constructor is public too, so other instances
	 * can exist.
	 */
	private static WifiConnectionController instance;
	private Context context;

	// Wifi communication objects
	private WifiManager wifiManager;
	WifiP2pManager p2pManager;
	private WifiP2pInfo connectionInfo;

	WifiP2pManager.Channel channel;
	private WifiBroadcastReceiver receiver;
	private IntentFilter intentFilter;

	private ConnectionListener listener;
	private Handler handler;
	WifiDirectAction currentRequest;
	private WifiP2pDevice peerDevice;

	/**
	 * requestState is set to connectRequest when connect disconnects to switch targets, and
	 * DISCONNECT completion then reconnects. It starts at -1.
	 */
	private final int connectRequest = 1;
	private final int disconnectRequest = 2;
	private int requestState;

	private final Runnable timeoutTask;

	// Flag to determine current connection
	private int connectState;
	private boolean connected = false;
	private boolean p2pSupported = false;
	private boolean wasConnected;
	private boolean ready;
	private boolean pending;
	private boolean wifiSupported;

	private String deviceAddress;

	/**
	 * Interface to return status for connection events.
	 */
	public interface ConnectionListener {

		/**
		 * Connection-failure callback
		 */
		public void onError(String message);

		/**
		 * Connection-drop callback
		 */
		public void onDisconnected();

		/**
		 * Host-info callback
		 */
		public void onHostInfo(Object info);

	}

	/**
	 * Instantiate a new WifiConnectionController. Registers a monitoring receiver for WifiDirect
	 * events. Resets connection and device pointers.
	 * 
	 * @param c
	 * @throws WifiException
	 */
	public WifiConnectionController(final Context c) throws WifiException {
		this.deviceAddress = null;
		this.connected = false;
		this.p2pSupported = false;
		this.pending = false;
		this.connectState = 0;
		this.requestState = -1;
		this.ready = true;
		this.wasConnected = false;
		this.wifiSupported = false;
		this.context = c;
		// Without the Wi-Fi feature, initChannel leaves every P2P object null and registerReceiver
		// does nothing.
		this.wifiSupported = this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
		this.timeoutTask = new ConnectTimeoutTask(this);
		// initChannel must run first, because registerReceiver needs the receiver and filter it
		// creates.
		this.initChannel();
		registerReceiver(this.context);
	}

	/**
	 * Register the appropriate intent filter and receiver for listening or WifiDirect events.
	 * 
	 * @param context
	 */
	private void registerReceiver(final Context context) {
		if (context != null && this.p2pSupported && this.receiver != null && this.intentFilter != null) {
			try {
				context.registerReceiver(this.receiver, this.intentFilter);
			} catch (Exception e) {
				if (this.listener != null) {
					listener.onError("Exception caught at registerAsReciever");
				}
			}
		}
	}

	/**
	 * Establish a connection timeout period.
	 */
	private void startTimeout() {
		// Cancelling first keeps at most one timeout pending. The new Handler uses the calling
		// thread's looper.
		this.cancelTimeout();
		this.handler = new Handler();
		// 30000 ms is 30 s. When it fires, ConnectTimeoutTask cancels the connect and reports an
		// error.
		this.handler.postDelayed(this.timeoutTask, 30000);
	}

	/**
	 * Cancel a connection timeout period.
	 */
	private void cancelTimeout() {
		if (this.handler != null && this.timeoutTask != null) {
			this.handler.removeCallbacks(this.timeoutTask);
		}
	}

	public void setPending(boolean val) {

		this.pending = val;
	}

	/**
	 * Disconnect ourselves from a connecting device.
	 */
	public void abandonConnection() {
		// While pending is set, disconnect requests are ignored entirely.
		if (this.pending) {
			return;
		}
		this.requestState = this.disconnectRequest;

		this.connectionInfo = null;
		this.deviceAddress = null;
		this.currentRequest = null;
		// With the list cleared, findDeviceByAddress returns null until a new list is stored.
		WifiPeerRegistry.getInstance().setDeviceList(null);
		new DisconnectAction(this.p2pManager, this.channel, null).retry();

		if (this.listener != null) {
			this.listener.onDisconnected();
		}
	}

	/**
	 * Initialize WIFI objects and set the intent filter to monitor for connection state changes.
	 */
	protected void initChannel() {
		if (this.wifiSupported) {
			this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
			this.p2pManager = (WifiP2pManager) this.context.getSystemService(Context.WIFI_P2P_SERVICE);
			// P2P needs both a manager and the Wi-Fi Direct feature. When false, no receiver is
			// registered.
			this.p2pSupported = (this.p2pManager != null && this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT));
			if (p2pSupported) {
				// With a null channel listener, loss of the framework channel is not reported.
				this.channel = this.p2pManager.initialize(this.context, this.context.getMainLooper(), null);
				this.receiver = new WifiBroadcastReceiver(this.p2pManager, this.channel, this);
				this.intentFilter = new IntentFilter();
				this.intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
				this.intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
				this.intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
				this.intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
			}
		}
	}

	/**
	 * Get the current connection status
	 * 
	 * @return boolean indicating current connection state
	 */
	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * Deregister receiver from the provided context
	 * 
	 * @param context - the context from which the receiver should be deregistered
	 */
	public void unregisterReceiver(Context context) {
		try {
			if (context != null && this.p2pSupported && this.receiver != null) {
				context.unregisterReceiver(this.receiver);
			}

		} catch (Exception e) {
			if (this.listener != null) {
				Log.d("WifiConnectionCtrlr", "Exception caught at unregisterAsReciever");
			}
		}
	}

	/**
	 * Initialize and get the current WifiDirect connection controller
	 * 
	 * @param c - the context in which the ConnectionController will operate
	 * @return the WifiConnectionController
	 * @throws WifiException
	 */
	public static WifiConnectionController getInstance(Context c) throws WifiException {
		if (c == null) {
			throw new IllegalArgumentException("No argument supplied. Please pass a context.");
		}
		// Later calls reuse the instance but switch to the newest context. The channel, receiver
		// and filter created by the constructor are kept, and registration happens only in the
		// constructor.
		if (instance == null) {
			instance = new WifiConnectionController(c);
		}

		instance.updateContext(c);
		if (instance.channel == null) {
			instance.initChannel();
		}

		return instance;
	}

	/**
	 * Closes the current WifiDirect connection
	 */
	public void abandonConnectionRequest() {
		if (this.pending) {
			return;
		}
		this.requestState = this.disconnectRequest;

		this.connectionInfo = null;
		this.deviceAddress = null;
		this.currentRequest = null;
		WifiPeerRegistry.getInstance().setDeviceList(null);
		new DisconnectAction(this.p2pManager, this.channel, null).retry();

		if (this.listener != null) {
			this.listener.onDisconnected();
		}
	}

	/**
	 * Cancels the connection request
	 */
	public void cancelConnect() {

		WifiDirectAction.cancelAll();
		if (this.channel != null) {
			this.p2pManager.cancelConnect(this.channel, new DisconnectListener(this));
		}

		this.currentRequest = null;
		// With connectState back at 0, a later peer list cannot start a connect.
		this.connectState = 0;
	}

	/**
	 * Check whether Wifi Direct is supported by the current device
	 * 
	 * @return
	 */
	public boolean isP2pSupported() {
		return this.p2pSupported;
	}

	/**
	 * Reset the context property for this connection controller.
	 * 
	 * @param context - the new context
	 */
	protected void updateContext(Context context) {
		if (context != null) {
			this.context = context;
		}
	}

	/**
	 * Open a connection to the WifiDirect target
	 * 
	 * @param targetAddress - the WifiDirect device address to target
	 */
	public void connect(String targetAddress) {
		this.connectState = connectRequest;

		// Wi-Fi is switched on if it is off, since P2P runs over it.
		if (this.wifiManager != null && this.wifiManager.isWifiEnabled() == false)
			this.wifiManager.setWifiEnabled(true);

		boolean sameTarget = false;
		// Addresses compare case-insensitively. With no stored address, the target never counts as
		// the same.
		if (this.deviceAddress != null) {
			sameTarget = targetAddress.toLowerCase().equals(this.deviceAddress.toLowerCase());
		}

		/*
         * if already connected to requested device then just request host info
         * from the peer device
         */
		if (this.connected && sameTarget) {
			new HostInfoAction(this.p2pManager, this.channel, this).retry();
		} else {
			this.deviceAddress = targetAddress;

			/*
             * if connected to a different device then disconnect from connected device
             */
			if (this.connected) {
				// Marks this disconnect as a target switch, so DISCONNECT completion calls connect
				// again with the new address.
				this.requestState = this.connectRequest;
				this.currentRequest = new DisconnectAction(this.p2pManager, this.channel, this);
				this.currentRequest.retry();
				if (this.listener != null) {
					this.listener.onDisconnected();
				}
			} else {
				/*
                 * if disconnected and no current request
                 */
				if (this.currentRequest == null) {
					// The timeout starts before discovery, so a discovery that never yields peers
					// still ends in an error.
					this.startTimeout();
					WifiDirectAction action = new DiscoverPeersAction(this.p2pManager, this.channel, this);
					action.retry();
					this.currentRequest = action;
				}
			}
		}
	}

	/**
	 * Attach the specified listener to the connector to monitor for connection events.
	 * 
	 * @param l - the listener to attach
	 */
	public void setListener(ConnectionListener l) {
		if (l != null) {
			this.listener = l;
		}
	}

	/**
	 * Get the current WifiDirect connection target address
	 * 
	 * @return the WifiDirect address of the device to which the application is connected
	 */
	public String getDeviceAddress() {
		return this.deviceAddress;
	}

	@Override
	public void onWifiStateChanged(boolean enabled) {
	}

	@Override
	public void onPeersChanged() {
		Log.d("###", "onPeersChangedAction");
		// Peer changes matter only during discovery. The timeout restarts for the peer-list
		// request.
		if (this.currentRequest != null &&
				this.currentRequest.getType().equals(WifiDirectAction.ActionType.DISCOVER_PEERS)) {
			this.cancelTimeout();
			this.currentRequest = new PeerListAction(p2pManager, channel, this);
			this.currentRequest.retry();
			this.startTimeout();
		}
	}

	@Override
	public void onConnectionChanged(NetworkInfo networkInfo) {

		// Only P2P network info is handled; other types are ignored.
		if (networkInfo.getTypeName().equals("WIFI_P2P")) {
			Log.d("###", "onConnectionChangedAction");
			this.connected = networkInfo.isConnected();
			if (this.connected && this.currentRequest != null) {
				Log.d("###", "WIFI_P2P is connected");
				// Only a pending connect moves on to host info. Its timeout is cancelled and no
				// new one is started.
				if (currentRequest.getType().equals(WifiDirectAction.ActionType.CONNECT)) {
					this.cancelTimeout();
					this.currentRequest = new HostInfoAction(this.p2pManager, this.channel, this);
					this.currentRequest.retry();
				}

			} else if (this.connected) {
				new ConnectionInfoAction(this.p2pManager, this.channel, this).retry();
			}

			// onDisconnected fires only on a connected-to-disconnected transition, which
			// wasConnected tracks across broadcasts.
			if (this.wasConnected && !networkInfo.isConnected() && this.listener != null) {
				this.listener.onDisconnected();
			}
			this.wasConnected = networkInfo.isConnected();

		}

	}

	@Override
	public void onDeviceChanged(WifiP2pDevice thisDevice) {
		int i = thisDevice.status;

	}

	@Override
	public void onActionComplete(WifiDirectAction action) {
		ActionType type = action.getType();
		switch (type) {
		case CONNECT:
			Log.d("###", "Connect request Successfull");
			this.connected = true;
			break;
		case DISCOVER_PEERS:
			Log.d("###", "Discover request Successfull");
			break;
		case REQUEST_PEERS:
			this.peerDevice = WifiPeerRegistry.getInstance().findDeviceByAddress(this.deviceAddress);
			// A connect goes ahead only during a connect request, once the target is in the peer
			// list, and if the peer-list request is still current. Otherwise the running timeout
			// ends it.
			if (this.connectState != 0 && this.peerDevice != null &&
					this.currentRequest.getType() == ActionType.REQUEST_PEERS) {
				this.cancelTimeout();
				this.ready = false;
				this.currentRequest = new ConnectAction(this.peerDevice, p2pManager, channel, this);
				this.currentRequest.retry();
				this.startTimeout();
			}
			break;
		case REQUEST_HOST_INFO:
			HostInfoAction hostAction = (HostInfoAction) action;
			if (this.listener != null) {
				this.listener.onHostInfo(hostAction.getHostAddress());
			}

			// Host info ends the connect sequence. Resetting the state lets the next connect start
			// fresh.
			this.connectState = 0;
			this.currentRequest = null;
			this.ready = true;
			break;
		case REQUEST_CONNECTION_INFO:
			ConnectionInfoAction connectionAction = (ConnectionInfoAction) action;
			this.connectionInfo = connectionAction.getConnectionInfo();
			break;
		case DISCONNECT:
			this.connected = false;
			this.currentRequest = null;
			// Reconnect only when connect issued this disconnect to switch targets.
			if (this.requestState == this.connectRequest) {
				this.connect(this.deviceAddress);
			}
			break;
		}

	}

	@Override
	public void onActionError(ActionError error) {
		WifiDirectAction failedAction = error.getAction();
		// The listener is told, and the timeout cancelled, only when the error carries an action.
		// Request state is cleared either way.
		if (this.listener != null && (failedAction != null)) {
			this.listener.onError(error.getTag());
			cancelTimeout();
		}
		this.currentRequest = null;
		this.connectState = 0;
	}

}

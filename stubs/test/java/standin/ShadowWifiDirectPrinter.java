/*
 * Stand-in for the printer's side of Wi-Fi Direct (a device, not rebuilt): a Robolectric shadow of
 * WifiP2pManager for a phone that has printers in Wi-Fi Direct range. A test names each printer by
 * the MAC address its NFC tag carries and the group owner address it hands out (127.0.0.1, or the
 * loopback address its printer stand-in listens on). Discovery finds the printers and sends
 * WIFI_P2P_PEERS_CHANGED_ACTION; requestPeers lists them; connect to one of them forms a group and
 * sends WIFI_P2P_CONNECTION_CHANGED_ACTION; requestConnectionInfo gives that group; removeGroup ends
 * it. Answers come through the listeners on the main looper, as a device's do. Registered for every
 * test by shadows= in src/test/resources/robolectric.properties (see README, Stand-ins).
 */
package standin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(WifiP2pManager.class)
public class ShadowWifiDirectPrinter extends ShadowWifiP2pManager {

    /** What the phone sees over Wi-Fi Direct during one test (one Application). */
    private static final class Range {
        final Object application = RuntimeEnvironment.getApplication();
        /** The printers in range: MAC address (lower case) to the group owner address each gives. */
        final Map<String, String> printers = new LinkedHashMap<>();
        boolean discovered;
        /** The printer the phone is in a group with, or null. */
        String connected;

        WifiP2pDeviceList peers() {
            ArrayList<WifiP2pDevice> devices = new ArrayList<>();
            for (String address : discovered ? printers.keySet() : new ArrayList<String>()) {
                WifiP2pDevice device = new WifiP2pDevice();
                device.deviceAddress = address;
                device.deviceName = "Printer " + address;
                device.status = address.equals(connected) ? WifiP2pDevice.CONNECTED : WifiP2pDevice.AVAILABLE;
                devices.add(device);
            }
            return new WifiP2pDeviceList(devices);
        }

        WifiP2pInfo group() {
            WifiP2pInfo info = new WifiP2pInfo();
            if (connected != null) {
                info.groupFormed = true;
                try {
                    info.groupOwnerAddress = InetAddress.getByName(printers.get(connected));
                } catch (UnknownHostException e) {
                    throw new IllegalStateException(e);
                }
            }
            return info;
        }

        /** WIFI_P2P_CONNECTION_CHANGED_ACTION with the group and the network's state. */
        void sendConnectionChanged() {
            NetworkInfo network = ShadowNetworkInfo.newInstance(
                    connected != null ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                    connected != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(network, "mTypeName", "WIFI_P2P");
            Intent changed = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            changed.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, group());
            changed.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network);
            post(() -> RuntimeEnvironment.getApplication().sendBroadcast(changed));
        }
    }

    private static Range range;

    /**
     * Puts a printer in range: its Wi-Fi Direct MAC address (the one on its NFC tag) and the
     * address of the group owner once connected, where its printer stand-in listens.
     */
    public static void addPrinter(String macAddress, String groupOwnerAddress) {
        range().printers.put(macAddress.toLowerCase(), groupOwnerAddress);
    }

    /** Robolectric calls no resetter of a shadow outside its own, so each test starts a new range. */
    private static Range range() {
        if (range == null || range.application != RuntimeEnvironment.getApplication()) {
            range = new Range();
        }
        return range;
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        Range range = range();
        range.discovered = true;
        post(listener::onSuccess);
        if (!range.printers.isEmpty()) {
            Intent found = new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            found.putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, range.peers());
            post(() -> RuntimeEnvironment.getApplication().sendBroadcast(found));
        }
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList peers = range().peers();
        post(() -> listener.onPeersAvailable(peers));
    }

    @Implementation
    @Override
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        Range range = range();
        String address = config.deviceAddress == null ? null : config.deviceAddress.toLowerCase();
        if (!range.discovered || !range.printers.containsKey(address)) {
            post(() -> listener.onFailure(WifiP2pManager.ERROR));
            return;
        }
        post(listener::onSuccess);
        range.connected = address;
        range.sendConnectionChanged();
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            post(listener::onSuccess);
        }
    }

    @Implementation
    @Override
    protected void requestConnectionInfo(WifiP2pManager.Channel channel, WifiP2pManager.ConnectionInfoListener listener) {
        WifiP2pInfo info = range().group();
        post(() -> listener.onConnectionInfoAvailable(info));
    }

    @Implementation
    @Override
    protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        Range range = range();
        if (range.connected == null) {
            post(() -> listener.onFailure(WifiP2pManager.ERROR));
            return;
        }
        range.connected = null;
        post(listener::onSuccess);
        range.sendConnectionChanged();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}

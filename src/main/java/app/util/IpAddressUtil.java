/*
 * Reads the Wi-Fi IPv4 address through WifiManager and returns it as dotted text. It returns null
 * when the service or connection info is missing or the address cannot be built.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class IpAddressUtil {

    public static String getWifiIpAddress() {
        try {
            String ip = null;
            WifiManager manager = (WifiManager) AppContext.getInstance().getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                TraceLog.warn("Wifi is not connected");
                return null;
            }
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo == null) {
                TraceLog.warn("Wifi connection info unavailable");
                return null;
            }
            int address = wifiInfo.getIpAddress();
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                address = Integer.reverseBytes(address);
            }
            // With no address the int is 0, so toByteArray gives one byte, getByAddress throws
            // UnknownHostException, and null is returned.
            byte[] ipByteArray = BigInteger.valueOf(address).toByteArray();
            ip = InetAddress.getByAddress(ipByteArray).getHostAddress();
            return ip;
        } catch (UnknownHostException ex) {
            TraceLog.errorWithException("Unable to get ip address.", ex);
            return null;
        }
    }

}

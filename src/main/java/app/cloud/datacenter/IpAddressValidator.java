/*
 * Checks whether a string is a literal IPv4 or IPv6 address by first filtering its shape and then
 * parsing it with InetAddress. Any exception, including one caused by null input, yields false.
 */
package app.cloud.datacenter;

import java.net.Inet4Address;
import java.net.Inet6Address;

public class IpAddressValidator {

    public static boolean isIpv4Address(String input) {
        boolean validIpv4 = false;
        try {
            if (input.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)")
                    && Inet4Address.getByName(input) instanceof Inet4Address) {
                validIpv4 = true;
            }
        } catch (Exception e) {
        }
        return validIpv4;
    }

    public static boolean isIpv6Address(String input) {
        boolean validIpv6 = false;
        try {
            // Requiring a colon keeps plain host names from reaching getByName and a name lookup.
            if (input.indexOf(':') >= 0 && Inet6Address.getByName(input) instanceof Inet6Address) {
                validIpv6 = true;
            }
        } catch (Exception e) {
        }
        return validIpv6;
    }
}

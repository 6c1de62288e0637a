package app.cloud.datacenter;

import java.net.Inet4Address;
import java.net.Inet6Address;

public class IpAddressValidator {

    /**
     * Returns false whenever getByName throws, so this method never throws.
     */
    public static boolean isIpv4Address(String input) {
        boolean validIpv4 = false;
        try {
            if (Inet4Address.getByName(input) != null) {
                validIpv4 = true;
            }
        } catch (Exception e) {
        }
        return validIpv4;
    }

    /**
     * Same pattern as isIpv4Address: a lookup exception means false.
     */
    public static boolean isIpv6Address(String input) {
        boolean validIpv6 = false;
        try {
            if (Inet6Address.getByName(input) != null) {
                validIpv6 = true;
            }
        } catch (Exception e) {
        }
        return validIpv6;
    }
}

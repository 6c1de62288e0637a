package lib.print.mobile.core.common.util;

import java.util.regex.Pattern;

import app.cloud.datacenter.IpAddressValidator;

/**
 * Accepts an IPv4 or IPv6 address, or a host name whose dot-separated labels are 1 to 63
 * letters, digits or inner hyphens (253 characters at most).
 */
public class HostnameValidator {

    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

    public boolean isValid(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        if (IpAddressValidator.isIpv4Address(host) || IpAddressValidator.isIpv6Address(host)) {
            return true;
        }
        String name = host.endsWith(".") ? host.substring(0, host.length() - 1) : host;
        if (name.isEmpty() || name.length() > 253) {
            return false;
        }
        for (String label : name.split("\\.", -1)) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }
}

package dns.discovery.impl;

import dnsdiscovery.AddressResolver;
import java.net.InetAddress;
import javax.jmdns.NetworkTopologyDiscovery;

/**
 * Addresses of the local interfaces usable for mDNS, from JmDNS.
 */
public class DefaultAddressResolver implements AddressResolver {

    @Override
    public InetAddress[] getAddresses() {
        return NetworkTopologyDiscovery.Factory.getInstance().getInetAddresses();
    }
}

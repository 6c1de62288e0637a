/*
 * Adapts a JmDNS instance bound to one address to the ServiceDiscoverer API. Each
 * ServiceTypeListener is given its own JmDNS ServiceListener adapter. The adapter wraps every
 * JmDNS event in an Event, and that Event wraps any attached service info in an Info. Adapters are
 * kept in a map keyed by the type and listener pair, so removal can hand JmDNS the same object it
 * was given. The map is guarded by its own lock, while the JmDNS calls are made outside it. close
 * shuts down the JmDNS instance.
 */
package dns.discovery.impl;

import dnsdiscovery.ServiceDiscoverer;
import dnsdiscovery.ServiceEvent;
import dnsdiscovery.ServiceInfo;
import dnsdiscovery.ServiceTypeListener;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.constants.DNSConstants;

/**
 * mDNS service discovery on one interface address, handed on to JmDNS.
 */
public class DnsDiscoveryImpl extends ServiceDiscoverer {

    private final JmDNS jmdns;
    /** The adapter handed to JmDNS for each type and listener pair. */
    private final Map<List<Object>, ServiceListener> listeners = new HashMap<List<Object>, ServiceListener>();

    public DnsDiscoveryImpl(InetAddress address, String name) throws IOException {
        // JmDNS.create binds to the given address under the given name; its IOException
        // propagates, so no instance exists without a JmDNS behind it.
        jmdns = JmDNS.create(address, name);
    }

    @Override
    public void requestServiceInfo(String type, String serviceName) {
        // Only starts resolution; results arrive later through serviceResolved on any adapter
        // registered for that type.
        jmdns.requestServiceInfo(type, serviceName);
    }

    @Override
    public void addServiceTypeListener(String type, final ServiceTypeListener listener) {
        // Each callback wraps the JmDNS event in a new Event and forwards it to the listener
        // method of the same kind.
        ServiceListener adapter = new ServiceListener() {
            public void serviceAdded(javax.jmdns.ServiceEvent event) {
                listener.onServiceAdded(new Event(event));
            }

            public void serviceRemoved(javax.jmdns.ServiceEvent event) {
                listener.onServiceRemoved(new Event(event));
            }

            public void serviceResolved(javax.jmdns.ServiceEvent event) {
                listener.onServiceResolved(new Event(event));
            }
        };
        synchronized (listeners) {
            // Arrays.asList gives a list whose equals and hashCode follow its elements, so the
            // fresh list built on removal finds this entry. A second add with the same pair
            // replaces the stored adapter.
            listeners.put(Arrays.<Object>asList(type, listener), adapter);
        }
        // The lock covers only the map; the JmDNS registration happens outside it.
        jmdns.addServiceListener(type, adapter);
    }

    @Override
    public void removeServiceTypeListener(String type, ServiceTypeListener listener) {
        ServiceListener adapter;
        synchronized (listeners) {
            // If the pair was never added or was already removed, nothing is found and JmDNS is
            // left untouched.
            adapter = listeners.remove(Arrays.<Object>asList(type, listener));
        }
        if (adapter != null) {
            jmdns.removeServiceListener(type, adapter);
        }
    }

    @Override
    public void close() throws IOException {
        jmdns.close();
    }

    /**
     * Non-static so it can pass the enclosing discoverer as the event source and return it from
     * getDNS.
     */
    private class Event extends ServiceEvent {
        private final javax.jmdns.ServiceEvent event;

        Event(javax.jmdns.ServiceEvent event) {
            super(DnsDiscoveryImpl.this);
            this.event = event;
        }

        @Override
        public ServiceDiscoverer getDNS() {
            return DnsDiscoveryImpl.this;
        }

        @Override
        public String getType() {
            return event.getType();
        }

        @Override
        public String getName() {
            return event.getName();
        }

        @Override
        public ServiceInfo getInfo() {
            // A null info stays null; otherwise each call builds a new Info wrapper around the
            // same JmDNS info.
            return event.getInfo() == null ? null : new Info(event.getInfo());
        }
    }

    /**
     * Static wrapper whose getters pass values straight through from the wrapped JmDNS
     * ServiceInfo.
     */
    private static class Info extends ServiceInfo {
        private final javax.jmdns.ServiceInfo info;

        Info(javax.jmdns.ServiceInfo info) {
            this.info = info;
        }

        @Override
        public String getDomain() {
            return info.getDomain();
        }

        @Override
        public String getSubtype() {
            return info.getSubtype();
        }

        @Override
        public String getProtocol() {
            return info.getProtocol();
        }

        @Override
        public String getApplication() {
            return info.getApplication();
        }

        @Override
        public String getInstance() {
            return info.getName();
        }

        @Override
        public String getServer() {
            return info.getServer();
        }

        @Override
        public int getPort() {
            return info.getPort();
        }

        @Override
        public int getWeight() {
            return info.getWeight();
        }

        @Override
        public String getPropertyString(String name) {
            return info.getPropertyString(name);
        }

        @Override
        public String[] getPropertyNames() {
            // Collections.list copies the enumeration into a list so it can become an array; with
            // no properties the result is an empty array.
            List<String> names = Collections.list(info.getPropertyNames());
            return names.toArray(new String[names.size()]);
        }

        @Override
        public String getNiceText() {
            return info.getNiceTextString();
        }

        @Override
        public boolean hasData() {
            return info.hasData();
        }

        @Override
        public Inet4Address[] getInet4Addresses() {
            return info.getInet4Addresses();
        }

        @Override
        public Inet6Address[] getInet6Addresses() {
            return info.getInet6Addresses();
        }

        @Override
        public InetAddress[] getAddresses() {
            return info.getInetAddresses();
        }

        @Override
        public String getKey() {
            return info.getKey();
        }

        @Override
        public int getTtl() {
            // A fixed JmDNS constant, not a value read from the wrapped info.
            return DNSConstants.DNS_TTL;
        }

        @Override
        public byte[] getTextBytes() {
            return info.getTextBytes();
        }

        @Override
        public boolean isPersistent() {
            return info.isPersistent();
        }

        @Override
        public boolean hasSameService(ServiceInfo other) {
            // Compares by key only, so wrappers around different info objects with equal keys
            // count as the same service; a null argument gives false.
            return other != null && getKey().equals(other.getKey());
        }
    }
}

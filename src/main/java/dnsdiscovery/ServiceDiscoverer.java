package dnsdiscovery;

import dns.discovery.impl.DnsDiscoveryImpl;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Properties;

/**
 * Discovers mDNS services.
 */
public abstract class ServiceDiscoverer implements Closeable {

    /**
     * mDNS Version
     */
    public static String version;

    /**
     * Runs once at class load. version ends up null if the file lacks jmdns.version.
     */
    static
    {
        String ver;
        try
        {
            // Returns null when the file is absent. load then throws, and so does close in the
            // finally block; the catch below handles both and sets "VERSION MISSING".
            InputStream in = ServiceDiscoverer.class.getClassLoader().getResourceAsStream("version.properties");
            try
            {
                Properties p = new Properties();
                p.load(in);
                ver = p.getProperty("jmdns.version");
            } finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            // version.properties missing or unreadable
            ver = "VERSION MISSING";
        }
        version = ver;
    }

    /**
     * Callback for resolved services.
     */
    public interface ServiceInfoCallback
    {
    	/** 
    	 * Receives the resolved services.
    	 * @param jmdns
    	 * @param serviceInfos the resolved services
    	 */
        void onServicesResolved(ServiceDiscoverer jmdns, Collection<ServiceInfo> serviceInfos);
    }

    /**
     * The returned discoverer is Closeable, so the caller owns it and must close it.
     */
    public static ServiceDiscoverer create(InetAddress addr) throws IOException
    {
        return new DnsDiscoveryImpl(addr, null);
    }

	/**
	 * Requests the service info for a service.
	 * 
	 * @param type type of service, i.e _printer._tcp.local
	 * @param serviceName name of service
	 */
	public abstract void requestServiceInfo(String type, String serviceName);

    /**
     * Listen for service types.
     *
     * @param type service type name.
     * @param listener listener for service type events.
     */
    public abstract void addServiceTypeListener(String type, ServiceTypeListener listener);

    /**
     * The counterpart of addServiceTypeListener for the same type and listener pair.
     */
    public abstract void removeServiceTypeListener(String type, ServiceTypeListener listener);

}

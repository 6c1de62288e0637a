package dnsdiscovery;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * ServiceInfo information on a service.
 */
public abstract class ServiceInfo implements Cloneable
{

	/**
	 * Create a clone of this service info.
	 * 
	 * @return copy
	 */
	@Override
	public ServiceInfo clone()
	{
		// Shallow copy: arrays such as addresses and text bytes, and other mutable subclass
		// fields, stay shared with the original. Mutate a copy only after replacing them.
		try
		{
			return (ServiceInfo) super.clone();
		} catch (CloneNotSupportedException exception)
		{
			/* Can never happen */
			return null;
		}
	}

	/**
	 * Returns the domain for this type of service.
	 * 
	 * @return domain
	 */
	public abstract String getDomain();

	/**
	 * Returns the subtype.
	 * 
	 * @return subtype
	 */
	public abstract String getSubtype();

	/**
	 * Returns the protocol for this type of service.
	 * 
	 * @return protocol
	 */
	public abstract String getProtocol();

	/**
	 * Returns the application for this type of service.
	 * 
	 * @return application
	 */
	public abstract String getApplication();

	/**
	 * Returns the instance name of the service.
	 * 
	 * @return instance
	 */
	public abstract String getInstance();
	
	/**
	 * Returns the server name of the service.
	 * 
	 * @return name
	 */
	public abstract String getServer();

	/**
	 * Returns the port for the service.
	 * 
	 * @return port
	 */
	public abstract int getPort();

	/**
	 * Returns the weight of the service.
	 * 
	 * @return weight
	 */
	public abstract int getWeight();

	/**
	 * Get the value for a property of the service info.
	 * 
	 * @return a String with the value of the property
	 */
	public abstract String getPropertyString(String name);

	/**
	 * Get the property names.
	 * 
	 * @return property names
	 */
	public abstract String[] getPropertyNames();
	
	/**
	 * Returns a readable text for the service.
	 * 
	 * @return the text
	 */
	public abstract String getNiceText();

	/**
	 * Does the service info have any textual properties.
	 * 
	 * @return <code>true</code> if there is data, <code>false</code> otherwise
	 */
	public abstract boolean hasData();

	/**
	 * Returns an array of all IPv4 addresses for this service.
	 * 
	 * @return IPv4 addresses
	 */
	public abstract Inet4Address[] getInet4Addresses();

	/**
	 * Returns an array of all IPv6 addresses for this service.
	 * 
	 * @return IPv6 addresses
	 */
	public abstract Inet6Address[] getInet6Addresses();

	/**
	 * Returns and array of all IPv4 and IPv6 addresses for this service.
	 * 
	 * @return IPv4 and IPv6 addresses
	 */
	public abstract InetAddress[] getAddresses();

	/**
	 * Returns the key of the service.
	 * 
	 * @return key
	 */
	public abstract String getKey();

	/**
	 * Returns the TTL (time to live) for this record.
	 * 
	 * @return The TTL
	 */
	public abstract int getTtl();

	/**
	 * Get the raw byte array of text records for this record.
	 * 
	 * @return raw text data records.
	 */
	public abstract byte[] getTextBytes();

	public abstract boolean isPersistent();

	/**
	 * Name component in the service info
	 */
	public enum NameComponent
	{
		/**
		 * Parts of a service name. In a type like _printer._tcp.local the labels supply the
		 * application, protocol and domain in that order.
		 */
		Domain, Protocol, Application, Instance, Subtype
	}

	public abstract boolean hasSameService(ServiceInfo other);

}

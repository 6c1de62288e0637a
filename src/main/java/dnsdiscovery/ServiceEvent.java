package dnsdiscovery;

import java.util.EventObject;

/**
 * ServiceEvent.<br/>
 * Encapsulation of a service event.
 */
public abstract class ServiceEvent extends EventObject implements Cloneable
{

	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public ServiceEvent(Object source)
	{
		super(source);
	}

	@Override
	public ServiceEvent clone()
	{
		try
		{
			// Shallow copy: the source and any subclass fields are shared with the original. Null
			// is unreachable here because the class implements Cloneable.
			return (ServiceEvent) super.clone();
		} catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * Returns the discoverer
	 * 
	 * @return ServiceDiscoverer
	 */
	public abstract ServiceDiscoverer getDNS();

	/**
	 * Returns the type of the service.
	 * 
	 * @return type
	 */
	public abstract String getType();

	/**
	 * Returns the name of the service.
	 * 
	 * @return name
	 */
	public abstract String getName();

	/**
	 * Returns an <code>ServiceInfo</code> instance containing the service information.
	 * 
	 * @return The service info
	 */
	public abstract ServiceInfo getInfo();
}

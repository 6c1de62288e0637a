/*
 * Keeps one lazily created dispatcher that hands out transports and holds the timeout they use.
 * getTransport picks a transport by the stored dispatch type. A socket transport reads the timeout
 * once, when it is built, so setTimeout only affects transports created afterwards.
 */
package dispatch;

import dispatch.transport.NoOpTransport;
import dispatch.transport.SocketTransport;
import dispatch.transport.Transport;

public class Dispatcher
{
	// dispatcher instance
	private static Dispatcher instance = null;
	
	// transport constants
	private final static String DISPATCH_TYPE_NO_OP = "DISPATCH_TYPE_NO_OP";
	private final static String DISPATCH_TYPE_SOCKET = "DISPATCH_TYPE_SOCKET";

	// timeout in milliseconds
	private int timeout;
	
	// transport type
	private String dispatchType;
	
	// no-op transport.
	private NoOpTransport noOpTransport;

	// ---------------------------------------------------------------------------
	private Dispatcher ()
	{
		// Default timeout is 10 * 1000 = 10000 milliseconds, that is ten seconds.
		timeout = 10 * 1000;
		dispatchType = DISPATCH_TYPE_SOCKET;
		noOpTransport = new NoOpTransport();
	}

	// ---------------------------------------------------------------------------
	public static synchronized Dispatcher getInstance ()
	{
		if (instance == null)
		{
			// The method is synchronized on the class, so concurrent first calls still create only
			// one instance.
			instance = new Dispatcher ();
		}

		return instance;
	}

	// ---------------------------------------------------------------------------
	public void setTimeout (int wait)
	{
		timeout = wait;
	}

	// ---------------------------------------------------------------------------
	public int getTimeout ()
	{
		return timeout;
	}

	// ---------------------------------------------------------------------------
	public Transport getTransport (String hostname, int port)
    	throws IllegalArgumentException
	{
		Transport transport;

		if (DISPATCH_TYPE_NO_OP.equals (dispatchType))
		{
			// One shared no-op transport is returned for every host and port, while the socket type gets a
			// new transport for each call.
			transport = noOpTransport;
		}
		else if (DISPATCH_TYPE_SOCKET.equals (dispatchType))
		{
			// The SocketTransport constructor rejects a null or empty hostname or a port of zero
			// or less with IllegalArgumentException, and copies this dispatcher's current timeout.
			transport = new SocketTransport (hostname, port);
		} 
        else 
		{
			throw new IllegalArgumentException ("dispatchType is invalid");
		}

		return transport;
	}
}

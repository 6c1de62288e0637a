package dispatch.transport;

import dispatch.request.Request;
import java.io.IOException;

public interface Transport
{
	/**
	 * Returns a reply object or null; NoOpTransport always returns null.
	 */
	public Object send (Request request)
    	throws IllegalArgumentException, UnsupportedOperationException, IOException;
};

/*
 * A transport that ignores every request, null included, and always returns null.
 */
package dispatch.transport;

import dispatch.request.Request;
import java.io.IOException;

public class NoOpTransport implements Transport
{
	public Object send (Request request)
    	throws IllegalArgumentException, UnsupportedOperationException, IOException
	{
		return null;
	}
}

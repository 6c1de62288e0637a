package dispatch.request;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request a dispatch Transport sends: the bytes to write, where to copy the raw reply (may be
 * null), and whether the reply is parsed.
 */
public interface Request
{
	public InputStream getRequestBody();

	public OutputStream getResponseSink();

	public boolean expectsResponse();
}

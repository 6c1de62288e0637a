package ipp.message;

import net.eldatra.protocol.ProtocolException;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Some responses do not have attributes returned in successful attempts.
 * Therefore, this is used as the response with no attributes.
 */
public class EmptyResponse extends IppResponse {
	/**
	 * Parses the given stream like any response; HttpTransport feeds it a fixed header for
	 * create-job.
	 */
	public EmptyResponse(BufferedInputStream _in) throws ProtocolException, IOException {
		super(_in);
	}
}

/*
 * Sends an IPP request over an HTTP connection given at construction and returns the reply as an
 * IppResponse. send posts the request bytes followed by the payload in chunked mode and accepts
 * only status 200. It then either parses the body through ResponseFactory or, for Create-Job,
 * builds a fixed empty response. The connection is disconnected when send ends and when shutdown
 * is called, after which send refuses to run.
 */
package ipp.transport;

import net.eldatra.ConnectionFactory;
import ipp.message.EmptyResponse;
import ipp.message.IppRequest;
import ipp.message.IppResponse;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.ResponseFactory;
import net.eldatra.protocol.ShortTags;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Observer;

/**
 * When a request is sent, the response code is checked to make sure it is valid.
 * Only a 200 response code is accepted, and then the IPP response is built and
 * returned.
 */
public class HttpTransport implements Transport {
	private int tolerance;
	private Observer observer;
	private boolean shutdownCalled;	
	private final URLConnection connection;
	
	/**
	 * Constructs an HTTP transport that connects using HTTP to the specified
	 * destination.
	 */
	public HttpTransport(URLConnection _connection) {
		connection = _connection;
	}
	
	@Override
	public void setObserver(Observer _observer, int _tolerance) throws IllegalArgumentException {
		if (_observer == null) {
			throw new IllegalArgumentException("_observer is null");
		}
		// Both 0 and 100 are accepted. A value such as -1 or 101 throws before either field
		// changes.
		if (_tolerance < 0 || 100 < _tolerance) {
			throw new IllegalArgumentException("_tolerance must be in the range of [0, 100]");
		}
		observer = _observer;
		tolerance = _tolerance;
	}
	
	@Override
	public boolean isShutdown() {
		return shutdownCalled;
	}
	
	@Override
	public void shutdown() {
		// The flag is set only when a connection exists. Once it is set, every later send throws
		// UnsupportedOperationException.
		if (connection != null) {
			((HttpURLConnection)connection).disconnect();
			shutdownCalled = true;
		}
	}
	
	@Override
	public IppResponse send(IppRequest request) throws IllegalArgumentException, UnsupportedOperationException, IOException, ProtocolException {
		return send(request, false);
	}

	@Override
	public IppResponse send(IppRequest _request, boolean _isHTTPS) throws IllegalArgumentException, UnsupportedOperationException, IOException, ProtocolException {
		if (shutdownCalled) {
			throw new UnsupportedOperationException("_shutdown() has already been called");
		}
		
		if (_request == null) {
			throw new IllegalArgumentException("request is null");
		}
		
		// combine the request and its payload (if any) together
		SequenceInputStream combined = null;
		// Makes sends on one transport take turns on the shared connection.
		synchronized (this) {
			try {
				// The body is the header bytes from toBytes followed by the payload stream.
				combined = new SequenceInputStream(
						new ByteArrayInputStream(_request.toBytes()),
						_request.getPayload());
			
				// make the connection
				connection.setReadTimeout(ConnectionFactory.getInstance().getReadTimeout());
				connection.setConnectTimeout(ConnectionFactory.getInstance().getConnectTimeout());
				
				((HttpURLConnection)connection).setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setRequestProperty("Content-Type", "application/ipp");
				((HttpURLConnection)connection).setChunkedStreamingMode(0);
				
				OutputStream out = connection.getOutputStream();
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				// Copies in 1024-byte blocks until the payload, the second stream, is exhausted.
				while ((bytesRead = combined.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
				out.flush();
				out.close();
				
				// validate the response code
				int responseCode = ((HttpURLConnection)connection).getResponseCode();
				if (HttpURLConnection.HTTP_OK != responseCode) {
					// a 505 response is reported as an HTTP version error
					if (HttpURLConnection.HTTP_VERSION == responseCode) {
						throw new ProtocolException("server does not support this version of HTTP", "HTTP version unsupported");
					}
					
					throw new ProtocolException("response does not appear to be valid IPP", "invalid");
				}
				
				// for a create-job request, a fixed empty response is built instead of reading the reply
				if (ShortTags.CREATE_JOB.equals(_request.getOperation())) {
					// These bytes give version 1.1, status zero, request id 1 and the
					// end-of-attributes byte. EmptyResponse therefore parses no groups, and the
					// server's reply body is never read.
					byte[] res = new byte[9];
					res[0] = 0x01; 			// version
					res[1] = 0x01;
					res[2] = 0x00; 			// status
					res[3] = 0x00;
					res[4] = 0x00; 			// request id
					res[5] = 0x00;
					res[6] = 0x00;
					res[7] = 0x01;
					res[8] = 0x03; 			// end
					
					ByteArrayInputStream bais = new ByteArrayInputStream(res);
					return new EmptyResponse(new BufferedInputStream(bais));
				} else {
					return ResponseFactory.getInstance().readResponse(_request.getOperation(), new BufferedInputStream(connection.getInputStream()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				// Closing the SequenceInputStream also closes the payload stream it still holds.
				// Errors during the close are only logged.
				if (combined != null) {
                    try {
                        combined.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
				if (connection != null) {
                    ((HttpURLConnection)connection).disconnect();
                }
			}
		}
	}
}

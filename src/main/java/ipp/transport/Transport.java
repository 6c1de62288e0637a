package ipp.transport;

import ipp.message.IppRequest;
import ipp.message.IppResponse;
import net.eldatra.protocol.ProtocolException;

import java.io.IOException;
import java.util.Observer;

/**
 * Handles the sending/receiving of data to a destination. The transport is
 * responsible for making sure the full request is sent, the response is read,
 * and response code is valid.
 */
public interface Transport {
	
	/**
	 * Sends an IPP request to a destination, reads the response, and returns
	 * the response.
	 * 
	 * @return the IPP response
	 * @throws IllegalArgumentException thrown if the request is null
	 * @throws IOException thrown for I/O errors
	 * @throws ProtocolException thrown for errors specific to IPP
	 */
	public IppResponse send(IppRequest request) throws IllegalArgumentException, UnsupportedOperationException, IOException, ProtocolException;
	
	/**
	 * Sends an IPP request to a destination, reads the response, and returns
	 * the response.
	 * 
	 * @return the IPP response
	 * @throws IllegalArgumentException thrown if the request is null
	 * @throws IOException thrown for I/O errors
	 * @throws ProtocolException thrown for errors specific to IPP
	 */
	public IppResponse send(IppRequest request, boolean isHTTPS) throws IllegalArgumentException, UnsupportedOperationException, IOException, ProtocolException;

	/**
	 * Sets the observer and the tolerance level for transport events.
	 *
	 * @param _observer the observer
	 * @param _tolerance the desired tolerance level, where acceptable values
	 *     range between 0 and 100, inclusive
	 * @throws IllegalArgumentException if the observer is null, or if the
	 *     tolerance level is not within the range 0 to 100, inclusive
	 */
	public void setObserver(Observer _observer, int _tolerance) throws IllegalArgumentException;
	
	/**
	 * Returns true if shutdown() has been called, otherwise false.
	 * 
	 * @return true if shutdown() has been called, otherwise false
	 */
	public boolean isShutdown();
	
	/**
	 * Notifies this transport that it is no longer needed and 
	 * acceptable to release the underlying resources.  This is a
	 * one-way, irreversible operation.
	 */
	public void shutdown();
}

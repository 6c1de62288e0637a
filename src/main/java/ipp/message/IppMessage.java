package ipp.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.eldatra.protocol.ShortTags;

/**
 * Both the protocol request and response extend off of an IPP message.
 */
public abstract class IppMessage {
	protected Short version;
	protected Integer requestId;
	protected InputStream payload;
	protected long payloadLength;
	
	/**
	 * Defaults give request id 0 and an empty payload, so a message without setPayload sends only
	 * its encoded bytes.
	 */
	protected IppMessage() {
		version = ShortTags.VERSION_1_1;
		requestId = 0;
		payload = new ByteArrayInputStream(new byte[0]);
		payloadLength = 0;
	}

	/**
	 * Sets the payload that this request will send
	 */
	public void setPayload(InputStream _payload, long _payloadLength) {
		// A send reads this stream to its end and closes it. The length is stored as given and is
		// not checked against the stream.
		payload = _payload;
		payloadLength = _payloadLength;
	}
	
	/**
	 * Returns any bytes to be written after the attributes, under the job
	 * attributes tag.
	 */
	protected ByteArrayOutputStream encodeExtras() throws IOException {
		return new ByteArrayOutputStream();
	}
	
	@Override
	public String toString() {
		String hex = "";
		// On IOException, the hex gathered so far is returned.
		try {
			for (byte d : toBytes()) {
				// Masking with 0xFF avoids sign extension, and single digits get a leading zero,
				// so byte 0x0A prints as "0A".
				String h = Integer.toHexString(d & 0xFF).toUpperCase();
				hex += (1 == h.length() ? "0" + h : h);
			} 
		} catch (IOException e) {}
		return hex;
	}
	
	/**
	 * Builds the byte form of the message.  This base form is empty;
	 * requests build their own byte array.
	 */
	protected ByteArrayOutputStream encode() throws IOException {
		return new ByteArrayOutputStream();
	}
	
	/**
	 * Writes out the protocol-specific portion of the IPP request to a byte
	 * array for handing off to the transport.
	 */
	public byte[] toBytes() throws IOException {
		return encode().toByteArray();
	}
	
	/**
	 * Returns the request payload
	 */
	public InputStream getPayload() {
		return payload;
	}
}

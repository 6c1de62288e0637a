/*
 * Consumes an attribute whatever its tag byte, reading past its name and every value without
 * keeping them, and resets the stream on failure.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class UnknownAttribute extends Attribute {

	public UnknownAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		inputStream.mark(Integer.MAX_VALUE);
		try {
			// Skip the value tag; values are read and discarded.
			StreamReader.readByte(inputStream);
			readName(inputStream);
			while(true) {
				// Each value's length sets how many bytes readByte discards; a length of zero
				// skips none.
				short valueLength = StreamReader.readShort(inputStream);
				for(int i = 0; i < valueLength; ++i) {
					StreamReader.readByte(inputStream);
				}
				// Stops at the first value that is not followed by an end marker.
				if(!StreamReader.isEndMarker(inputStream)) { break; }
				// Skip the next value's tag and name length.
				StreamReader.readByte(inputStream);
				StreamReader.readShort(inputStream);
			}
		} catch (ProtocolException pe) {
			inputStream.reset();
			throw pe;
		} catch (IOException ioe) {
			inputStream.reset();
			throw ioe;
		}
	}

}

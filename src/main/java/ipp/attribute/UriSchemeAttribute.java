/*
 * Reads one uriSchemeTag attribute from a stream into a list of strings, one per length-prefixed
 * value.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class UriSchemeAttribute extends Attribute {

	/**
	 * Set only by the stream constructor, which is the only constructor, once the tag check
	 * passes.
	 */
	protected List<String> values;

	/**
	 * Reads a uriSchemeTag attribute; any failure rewinds the stream to the mark and rethrows.
	 */
	public UriSchemeAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		inputStream.mark(Integer.MAX_VALUE);
		final ProtocolException ex = new ProtocolException("invalid attribute", "invalid");
		try {
			if(!ByteTags.uriSchemeTag.equals(StreamReader.readByte(inputStream))) {
				throw ex;
			}
			readName(inputStream);
			values = new ArrayList<String>();
			while(true) {
				String val = "";
				// A zero length adds an empty string as a value rather than skipping it.
				Short valueLength = StreamReader.readShort(inputStream).shortValue();
				for(Short i = 0; i < valueLength; ++i) {
					val += String.valueOf(StreamReader.readChar(inputStream));
				}
				this.addValue(val);
				// Stops after the first value not followed by an end marker; each marker costs one
				// byte and one short before the next length.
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

	protected void addValue(final String value) {
		values.add(value);
	}

}

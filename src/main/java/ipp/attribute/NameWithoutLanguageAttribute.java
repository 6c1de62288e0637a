/*
 * Encodes and decodes a name-without-language attribute: a tag byte, a two-byte big-endian name
 * length, the name, then each value as a two-byte length and its characters, with every further
 * value preceded by the tag and a zero name length. serialize builds these bytes from the name and
 * the values list. The stream constructor reads them back and resets the stream if reading fails.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

/**
 * Attribute whose value tag is nameWithoutLanguageTag; the constructor's argument becomes the attribute name,
 * not a value.
 */
public class NameWithoutLanguageAttribute extends Attribute {

	protected List<String> values;

	public NameWithoutLanguageAttribute(final String attributeName) {
		setName(attributeName);
		values = new ArrayList<String>();
	}

	public boolean hasValues() {
		return values.size() > 0;
	}

	protected void addValue(final String value) {
		values.add(value);
	}

	public ByteArrayOutputStream serialize() throws IOException {
		ByteArrayOutputStream results = new ByteArrayOutputStream();
		// With no values nothing is written, not even the name, and an empty stream is returned.
		if(hasValues()) {
			// Each char is written as one byte with its high bits dropped, so a length counts
			// chars and written bytes alike. Example: name "job" with the single value "x" gives
			// the tag, 0x00 0x03, 'j' 'o' 'b', 0x00 0x01, 'x', eight bytes in all.
			final int nameLength = name.length();
			results.write(ByteTags.nameWithoutLanguageTag.byteValue());
			results.write((byte)((nameLength >> 8) & 0xff));
			results.write((byte)(nameLength & 0xff));
			for(int di = 0; di < nameLength; ++di) {
				results.write((byte)name.charAt(di));
			}
			for(int vi = 0; vi < values.size(); ++vi) {
				String value = values.get(vi);
				if(vi > 0) {
					// Additional values repeat the value tag.
					results.write(ByteTags.nameWithoutLanguageTag.byteValue());
					results.write((byte)((ByteTags.shortZero.shortValue() >> 8) & 0xff));
					results.write((byte)(ByteTags.shortZero.shortValue() & 0xff));
				}
				final int valueLength = value.length();
				results.write((byte)((valueLength >> 8) & 0xff));
				results.write((byte)(valueLength & 0xff));
				for(int di = 0; di < valueLength; ++di) {
					results.write((byte)value.charAt(di));
				}
			}
		}
		return results;
	}

	public NameWithoutLanguageAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		// The mark's limit covers any number of bytes read, so the resets below return the stream
		// to the attribute's first byte and a caller can try another reader on it.
		inputStream.mark(Integer.MAX_VALUE);
		final ProtocolException ex = new ProtocolException("invalid attribute", "invalid");
		try {
			if(!ByteTags.nameWithoutLanguageTag.equals(StreamReader.readByte(inputStream))) {
				throw ex;
			}
			readName(inputStream);
			values = new ArrayList<String>();
			while(true) {
				String val = "";
				Short valueLength = StreamReader.readShort(inputStream).shortValue();
				for(Short i = 0; i < valueLength; ++i) {
					val += String.valueOf(StreamReader.readChar(inputStream));
				}
				this.addValue(val);
				// The loop ends when isEndMarker returns false; otherwise another value of this
				// attribute follows and its tag and zero name length are skipped.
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

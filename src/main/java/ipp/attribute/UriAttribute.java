/*
 * Carries URI strings both ways. The name constructor and addValue fill a list that serialize
 * writes with uriTag; the stream constructor reads that layout back, resetting the stream to its
 * mark and rethrowing on any failure. PrinterUriAttribute builds on the name constructor and
 * addValue, so its values go out through this serialize.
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
 * Attribute whose value tag is uriTag; the argument is the attribute name, and
 * subclasses inherit this tag.
 */
public class UriAttribute extends Attribute {

	/**
	 * Created empty by the name constructor and filled by the stream constructor.
	 */
	protected List<String> values;

	public UriAttribute(final String attributeName) {
		setName(attributeName);
		values = new ArrayList<String>();
	}

	public boolean hasValues() {
		return values.size() > 0;
	}

	protected void addValue(final String value) {
		values.add(value);
	}

	/**
	 * Yields an empty buffer when there are no values. For the 11-character name printer-uri, the
	 * name length is written as 0x00, 0x0B before the characters, each cut to its low 8 bits.
	 */
	public ByteArrayOutputStream serialize() throws IOException {
		ByteArrayOutputStream results = new ByteArrayOutputStream();
		if(hasValues()) {
			final int nameLength = name.length();
			results.write(ByteTags.uriTag.byteValue());
			results.write((byte)((nameLength >> 8) & 0xff));
			results.write((byte)(nameLength & 0xff));
			for(int di = 0; di < nameLength; ++di) {
				results.write((byte)name.charAt(di));
			}
			for(int vi = 0; vi < values.size(); ++vi) {
				String value = values.get(vi);
				// Later values start with uriTag and the two bytes of ByteTags.shortZero where a
				// name length would go.
				if(vi > 0) {
					// Additional values repeat the value tag.
					results.write(ByteTags.uriTag.byteValue());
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

	public UriAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		inputStream.mark(Integer.MAX_VALUE);
		final ProtocolException ex = new ProtocolException("invalid attribute", "invalid");
		try {
			if(!ByteTags.uriTag.equals(StreamReader.readByte(inputStream))) {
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
				// Continues only while isEndMarker returns true after a value.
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

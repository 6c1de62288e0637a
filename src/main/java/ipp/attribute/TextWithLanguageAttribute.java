/*
 * Reads one textWithLanguageTag attribute into a map, taking each value as a pair of
 * length-prefixed strings, the first used as the key and the second as its text.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class TextWithLanguageAttribute extends Attribute {

	/**
	 * A Hashtable, so pair order is not kept and a repeated key keeps only its last text;
	 * getEntries returns this map itself.
	 */
	protected Map<String,String> entries;

	/**
	 * Reads textWithLanguageTag entries as name/value string pairs; any failure rewinds the stream and
	 * rethrows.
	 */
	public TextWithLanguageAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		inputStream.mark(Integer.MAX_VALUE);
		final ProtocolException ex = new ProtocolException("invalid attribute", "invalid");
		try {
			if(!ByteTags.textWithLanguageTag.equals(StreamReader.readByte(inputStream))) {
				throw ex;
			}
			readName(inputStream);
			entries = new Hashtable<String,String>();
			StreamReader.readShort(inputStream); // Skip the short preceding the entries.
			while(true) {
				// Each value is two strings in a row: for lengths 2 and 5, the loop reads 2
				// characters as the key and then 5 as the text.
				Short lhsLength = StreamReader.readShort(inputStream).shortValue();
				String lhs = "";
				for(Short lptr = 0; lptr < lhsLength; ++lptr) {
					lhs += String.valueOf(StreamReader.readChar(inputStream));
				}
				Short rhsLength = StreamReader.readShort(inputStream).shortValue();
				String rhs = "";
				for(Short rptr = 0; rptr < rhsLength; ++rptr) {
					rhs += String.valueOf(StreamReader.readChar(inputStream));
				}
				this.addEntry(lhs, rhs);
				// Continues only while isEndMarker returns true; the leading short skipped above
				// is read once, not once per value.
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

	protected void addEntry(String lhs, String rhs) {
		entries.put(lhs, rhs);
	}

	public Map<String,String> getEntries() {
		return entries;
	}

}

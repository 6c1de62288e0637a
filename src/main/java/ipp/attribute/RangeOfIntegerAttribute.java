/*
 * Reads one rangeOfIntegerTag attribute as a list of [min, max] pairs, each taken from two readInt
 * calls.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class RangeOfIntegerAttribute extends Attribute {

	protected List<Integer[]> ranges;

	public RangeOfIntegerAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		inputStream.mark(Integer.MAX_VALUE);
		final ProtocolException ex = new ProtocolException("invalid attribute", "invalid");
		try {
			if(!ByteTags.rangeOfIntegerTag.equals(StreamReader.readByte(inputStream))) {
				throw ex;
			}
			readName(inputStream);
			ranges = new ArrayList<Integer[]>();
			// Every value must have length 8; any other length ends the loop and reaches the throw
			// below, so the whole attribute is rejected and the stream is reset.
			while(8 == StreamReader.readShort(inputStream).shortValue()) {
				final Integer min = StreamReader.readInt(inputStream);
				final Integer max = StreamReader.readInt(inputStream);
				this.addRange(min, max);
				// The only normal exit: a range that is not followed by an end marker.
				if(!StreamReader.isEndMarker(inputStream)) { return; }
				// Skip the next value's tag and name length.
				StreamReader.readByte(inputStream);
				StreamReader.readShort(inputStream);
			}
			throw ex;
		} catch (ProtocolException pe) {
			inputStream.reset();
			throw pe;
		} catch (IOException ioe) {
			inputStream.reset();
			throw ioe;
		}
	}

	/**
	 * Bounds are stored as given, with no check that lower is at most upper.
	 */
	protected void addRange(Integer lower, Integer upper) {
		ranges.add(new Integer[] { lower, upper });
	}

}

/*
 * Reads one resolutionTag attribute as a list of [xres, yres, units] triples, each built from two
 * readInt calls and one readByte.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class ResolutionAttribute extends Attribute {

	protected List<Integer[]> resolutions;

	public ResolutionAttribute(final BufferedInputStream inputStream) throws ProtocolException, IOException {
		inputStream.mark(Integer.MAX_VALUE);
		final ProtocolException ex = new ProtocolException("invalid attribute", "invalid");
		try {
			if(!ByteTags.resolutionTag.equals(StreamReader.readByte(inputStream))) {
				throw ex;
			}
			readName(inputStream);
			resolutions = new ArrayList<Integer[]>();
			// Each value must have length 9; any other length leaves the loop for the throw below,
			// which rejects the attribute and resets the stream.
			while(9 == StreamReader.readShort(inputStream).shortValue()) {
				final Integer xres = StreamReader.readInt(inputStream);
				final Integer yres = StreamReader.readInt(inputStream);
				// The unit byte is widened as a signed byte, so bytes from 0x80 up become negative
				// Integers.
				final Integer units = Integer.valueOf(StreamReader.readByte(inputStream).byteValue());
				this.addResolution(xres, yres, units);
				// The only normal exit: a value that is not followed by an end marker.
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

	protected void addResolution(Integer xres, Integer yres, Integer units) {
		resolutions.add(new Integer[] { xres, yres, units });
	}

}

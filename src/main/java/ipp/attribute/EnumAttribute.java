/*
 * Decodes an enum attribute whose values are four-byte integers, collecting every value under one
 * name; the layout matches the integer attribute but uses the enum tag.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class EnumAttribute extends Attribute
{
	protected List<Integer> integerValues = null;

	public EnumAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.enumTag.equals(StreamReader.readByte(stream)))
			{
				readName(stream);

				integerValues = new ArrayList<Integer>();

				Short valLength = StreamReader.readShort(stream);

				// Only length 4 is accepted; any other length makes the constructor reset the
				// stream and throw.
				while (4 == valLength)
				{
					addValue(StreamReader.readInt(stream));

					if (StreamReader.isEndMarker(stream))
					{
						// Consumes the tag and empty name length of the next value before reading
						// its length.
						StreamReader.readByte(stream);
						StreamReader.readShort(stream);

						valLength = StreamReader.readShort(stream);
					}
					else
					{
						return; //all valid values read
					}
				}

				throw n;
			}
			throw n;
		}
		catch (ProtocolException e)
		{
			stream.reset();
			throw e;
		}
		catch (IOException e)
		{
			stream.reset();
			throw e;
		}	
	}

	protected void addValue(Integer val)
	{
		integerValues.add(val);
	}

	public List<Integer> getIntegerValues()
	{
		return integerValues;
	}
}

/*
 * Decodes a boolean attribute whose values each take one byte, gathering every value that shares
 * the name into one list.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class BooleanListAttribute extends Attribute
{
	protected List<Boolean> booleanValues = null;

	public BooleanListAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		// The mark lets either catch block rewind to the attribute start, so a failed parse leaves
		// the stream where the caller found it.
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{

			if (ByteTags.booleanTag.equals(StreamReader.readByte(stream)))
			{
				readName(stream);

				booleanValues = new ArrayList<Boolean>();

				Short valLength = StreamReader.readShort(stream);

				// Only a value length of 1 is accepted; any other length, first or later, ends in
				// the invalid-attribute exception.
				while (1 == valLength)
				{
					addValue(Boolean.valueOf(StreamReader.readFlag(stream)));

					if (StreamReader.isEndMarker(stream))
					{
						// Skips the tag and the empty name length that come before each extra
						// value, then reads that value's length.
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

	protected void addValue(Boolean val)
	{
		booleanValues.add(val);
	}

	public List<Boolean> getBooleanValues()
	{
		return booleanValues;
	}
}

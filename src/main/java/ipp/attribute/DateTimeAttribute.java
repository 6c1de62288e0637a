/*
 * Decodes a date-time attribute whose values are each 11 bytes long, storing every value as a
 * string built from those bytes.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class DateTimeAttribute extends Attribute
{
	protected List<String> stringValues = null;

	public DateTimeAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.dateTimeTag.equals(StreamReader.readByte(stream)))
			{
				readName(stream);

				stringValues = new ArrayList<String>();

				Short valLength = StreamReader.readShort(stream);
	
				// Any value length other than 11 ends in the invalid-attribute exception, and the
				// catch resets the stream to the mark.
				while (11 == valLength)
				{
					String value = "";
					// Exactly eleven reads, matching the length the loop checked.
					for (int idx = 0; idx < 11; idx ++)			
						value += StreamReader.readByte(stream);
	
					addValue(value);
	
					if (StreamReader.isEndMarker(stream))
					{
						// Skips the tag and zero name length written before each extra value, then
						// reads the next value length.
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

	protected void addValue(String val)
	{
		stringValues.add(val);
	}
}

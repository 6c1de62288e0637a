/*
 * Parses one mimeMediaTypeTag attribute from a stream into a list of strings, rewinding the stream
 * and rethrowing on a tag mismatch or read error.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class MimeMediaTypeAttribute extends Attribute
{
	/**
	 * Null unless the stream constructor passed the tag check; getStringValues hands out this list
	 * itself, not a copy.
	 */
	protected List<String> stringValues = null;

	public MimeMediaTypeAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		// The mark is set before the tag byte, so reset in either catch puts the stream back
		// there.
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.mimeMediaTypeTag.equals(StreamReader.readByte(stream)))
			{
				readName(stream);

				stringValues = new ArrayList<String>();

				while (true)
				{
					String value = "";
					Short valLength = StreamReader.readShort(stream);
					Short idx = 0;
					while (idx < valLength)
					{
						value += String.valueOf(StreamReader.readChar(stream));
						idx++;
					}
					addValue(value);
		
					if (StreamReader.isEndMarker(stream))
					{
						StreamReader.readByte(stream);
						StreamReader.readShort(stream);
					}
					else
					{
						return;
					}
				}
			}
			// Reached only on a tag mismatch, because the loop above leaves only by return or by
			// an exception.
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

	public List<String> getStringValues()
	{
		return stringValues;
	}

	protected void addValue(String val)
	{
		if (null != val)
			stringValues.add(val);
	}
}

/*
 * Holds charset strings under one name and can encode them for a request or decode them from a
 * response. The no-argument constructor names the attribute attributes-charset with no values,
 * while the stream constructor takes the name and values from the stream. Both use one layout:
 * tag, name, then each value with its length, with the tag and a zero name length repeated before
 * each later value.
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

public class CharsetListAttribute extends Attribute
{
	protected List<String> stringValues = null;

	public CharsetListAttribute()
	{
		setName("attributes-charset");
		stringValues = new ArrayList<String>();
	}

	public boolean hasValues()
	{
		return (stringValues.size() > 0);
	}

	protected void addValue(String val)
	{
		stringValues.add(val);
	}

	public ByteArrayOutputStream encode() throws IOException
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		// With no values nothing is written, so the returned stream is empty.
		if (hasValues())
		{
			byteStream.write(ByteTags.charsetTag.byteValue());

			int nameLength = name.length();

			// Lengths are written high byte first: the 18-character name attributes-charset
			// becomes 0x00 0x12.
			byteStream.write((byte)((nameLength >> 8) & 0x00FF));
			byteStream.write((byte)(nameLength & 0x00FF));

			// Each character is written as one byte holding its low 8 bits, so the byte count
			// equals the length written above.
			for (int idx = 0; idx < nameLength; idx++)
				byteStream.write((byte) name.charAt(idx));

			for (int idx = 0; idx < stringValues.size(); idx++)
			{
				String val = stringValues.get(idx);

				if (idx > 0)
				{
					byteStream.write(ByteTags.charsetTag.byteValue());
					byteStream.write((byte)((ByteTags.shortZero >> 8) & 0x00FF));
					byteStream.write((byte)(ByteTags.shortZero & 0x00FF));
				}

				int valLength = val.length();
		
				byteStream.write((byte)((valLength >> 8) & 0x00FF));
				byteStream.write((byte)(valLength & 0x00FF));

				for (int idx2 = 0; idx2 < valLength; idx2++)
					byteStream.write((byte) val.charAt(idx2));
			}
		}

		return byteStream;
	}

	public CharsetListAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.charsetTag.equals(StreamReader.readByte(stream))) 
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
		
					// After each value, either the tag and empty name of another value are skipped
					// and the loop reads again, or the parse returns with the values read so far.
					if (StreamReader.isEndMarker(stream))
					{
						StreamReader.readByte(stream);
						StreamReader.readShort(stream);
					}
					else
					{
						return; //all valid values read
					}
				}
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
}

/*
 * Integer attribute that can be built from a name and values for encoding, or decoded from a
 * stream. Both paths use one layout: tag, two-byte name length and name, then for each value a
 * two-byte length of 4 and a four-byte big-endian integer, with the tag and a zero name length
 * repeated before each later value.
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

public class IntegerAttribute extends Attribute
{
	protected List<Integer> integerValues = null;

	/**
	 * Starts with an empty value list so hasValues and encode work before any value is added.
	 */
	public IntegerAttribute(String name)
	{
		setName(name);

		integerValues = new ArrayList<Integer>();
	}

	protected void addValue(Integer val)
	{
		integerValues.add(val);
	}

	public List<Integer> getIntegerValues()
	{
		return integerValues;
	}

	public boolean hasValues()
	{
		return (integerValues.size() > 0);
	}

	public IntegerAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.integerTag.equals(StreamReader.readByte(stream)))
			{
				readName(stream);

				integerValues = new ArrayList<Integer>();

				Short valLength = StreamReader.readShort(stream);

				// A value length other than 4 throws the invalid-attribute exception, and the
				// catch rewinds the stream to the mark.
				while (4 == valLength)
				{
					addValue(StreamReader.readInt(stream));

					if (StreamReader.isEndMarker(stream))
					{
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

	public ByteArrayOutputStream encode() throws IOException
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		if (hasValues())
		{
			byteStream.write(ByteTags.integerTag.byteValue());

			int nameLength = name.length();

			byteStream.write((byte)((nameLength >> 8) & 0x00FF));
			byteStream.write((byte)(nameLength & 0x00FF));

			for (int idx = 0; idx < nameLength; idx++)
				byteStream.write((byte) name.charAt(idx));

			for (int idx = 0; idx < integerValues.size(); idx++)
			{
				Integer ival = integerValues.get(idx);

				if (idx > 0)
				{
					byteStream.write(ByteTags.integerTag.byteValue());
					byteStream.write((byte)((ByteTags.shortZero >> 8) & 0x00FF));
					byteStream.write((byte)(ByteTags.shortZero & 0x00FF));
				}

				// Fixed value length of 4, written as 0x00 0x04.
				byteStream.write(0);
				byteStream.write(4);
		
				// Big-endian bytes: 3 gives 00 00 00 03, and -1 gives FF FF FF FF because the
				// shift keeps the sign bits and the mask keeps one byte.
				byteStream.write((byte)((ival >> 24) & 0x00FF));
				byteStream.write((byte)((ival >> 16) & 0x00FF));
				byteStream.write((byte)((ival >> 8) & 0x00FF));
				byteStream.write((byte)(ival & 0x00FF));
			}
		}

		return byteStream;
	}
}

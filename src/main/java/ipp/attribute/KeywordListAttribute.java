/*
 * Keyword strings under one name, for encoding into a request or decoding from a response.
 * Name-only construction starts an empty list that subclasses fill through addValue, and the
 * stream constructor reads the name and all values that follow. Encoding writes tag, name, then
 * each value with its length, putting the tag and a zero name length before every value after the
 * first.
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

public class KeywordListAttribute extends Attribute
{
	protected List<String> stringValues = null;

	public KeywordListAttribute(String name)
	{
		setName(name);

		stringValues = new ArrayList<String>();
	}

	public List<String> getStringValues()
	{
		return stringValues;
	}

	/**
	 * A null is ignored rather than stored, which keeps nulls out of the list that encode walks.
	 */
	protected void addValue(String val)
	{
		if (null != val)
			stringValues.add(val);
	}

	public boolean hasValues()
	{
		return (stringValues.size() > 0);
	}

	public ByteArrayOutputStream encode() throws IOException
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		// An attribute with no values writes nothing at all.
		if (hasValues())
		{
			byteStream.write(ByteTags.keywordTag.byteValue());

			int nameLength = name.length();

			byteStream.write((byte)((nameLength >> 8) & 0x00FF));
			byteStream.write((byte)(nameLength & 0x00FF));

			for (int idx = 0; idx < nameLength; idx++)
				byteStream.write((byte) name.charAt(idx));

			for (int idx = 0; idx < stringValues.size(); idx++)
			{
				String val = stringValues.get(idx);

				if (idx > 0)
				{
					byteStream.write(ByteTags.keywordTag.byteValue());
					byteStream.write((byte)((ByteTags.shortZero >> 8) & 0x00FF));
					byteStream.write((byte)(ByteTags.shortZero & 0x00FF));

				}

				int valLength = val.length();
		
				// Value length high byte first: a 7-character value gives 0x00 0x07.
				byteStream.write((byte)((valLength >> 8) & 0x00FF));
				byteStream.write((byte)(valLength & 0x00FF));

				for (int idx2 = 0; idx2 < valLength; idx2++)
					byteStream.write((byte) val.charAt(idx2));
			}
		}

		return byteStream;
	}

	public KeywordListAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.keywordTag.equals(StreamReader.readByte(stream)))
			{
				readName(stream);

				stringValues = new ArrayList<String>();

				while (true)
				{
					String value = "";
					// Each value is a two-byte length followed by that many characters; a length
					// of 0 gives an empty string, which is still added.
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

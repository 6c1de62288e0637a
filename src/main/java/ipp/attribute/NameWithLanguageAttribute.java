/*
 * Holds name-with-language values as a map of key strings to value strings and converts them to
 * and from attribute bytes. Each value is framed by a total length, then the key with its two-byte
 * length, then the value with its two-byte length. Later values also carry their tag, a zero name
 * length and a new total length, which decoding skips before it reads the next pair.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public class NameWithLanguageAttribute extends Attribute
{
	protected Map<String,String> mapValues = null;

	public NameWithLanguageAttribute(String name)
	{
		setName(name);

		mapValues = new Hashtable<String,String>();
	}

	/**
	 * A repeated key replaces the earlier value, and Hashtable rejects a null key or value with
	 * NullPointerException.
	 */
	protected void putValue(String key, String val)
	{
		mapValues.put(key, val);
	}

	public boolean hasValues()
	{
		return (mapValues.size() > 0);
	}

	public ByteArrayOutputStream encode() throws IOException
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		if (hasValues())
		{
			int nameLength = name.length();

			byteStream.write(ByteTags.nameWithLanguageTag.byteValue());

			byteStream.write((byte)((nameLength >> 8) & 0x00FF));
			byteStream.write((byte)(nameLength & 0x00FF));

			for (int idx = 0; idx < nameLength; idx++)
				byteStream.write((byte) name.charAt(idx));

			// Keys come out in the Hashtable's own order, which is unspecified, so the encoded
			// value order need not match insertion order.
			String[] keys = mapValues.keySet().toArray(new String[0]);

			for (int idx = 0; idx < keys.length; idx++)
			{
				if (idx > 0)
				{
					//write tag for next attribute value
					byteStream.write(ByteTags.nameWithLanguageTag.byteValue());
						
					byteStream.write((byte)((ByteTags.shortZero >> 8) & 0x00FF));
					byteStream.write((byte)(ByteTags.shortZero & 0x00FF));
				}

				String key = keys[idx];
				String value = mapValues.get(key);

				int keyLength = key.length();
				int valLength = value.length();

				// The 4 covers the two length fields: key en and value Doc give 2 + 3 + 4 = 9,
				// written as 0x00 0x09.
				int totalLength = keyLength + valLength + 4;

				byteStream.write((byte)((totalLength >> 8) & 0x00FF));
				byteStream.write((byte)(totalLength & 0x00FF));

				byteStream.write((byte)((keyLength >> 8) & 0x00FF));
				byteStream.write((byte)(keyLength & 0x00FF));

				for (int idx2 = 0; idx2 < keyLength; idx2++)
					byteStream.write((byte) key.charAt(idx2));

				byteStream.write((byte)((valLength >> 8) & 0x00FF));
				byteStream.write((byte)(valLength & 0x00FF));

				for (int idx2 = 0; idx2 < valLength; idx2++)
					byteStream.write((byte) value.charAt(idx2));
			}
		}

		return byteStream;
	}

	public NameWithLanguageAttribute(BufferedInputStream stream) throws ProtocolException, IOException
	{
		stream.mark(Integer.MAX_VALUE);

		ProtocolException n = new ProtocolException("invalid attribute", "invalid");

		try
		{
			if (ByteTags.nameWithLanguageTag.equals(StreamReader.readByte(stream))) 
			{
				readName(stream);

				mapValues = new Hashtable<String,String>();

				// Discards the first value's total length; the key and value lengths that follow
				// are enough to read the value.
				StreamReader.readShort(stream);
				while (true)
				{
					Short valLength = StreamReader.readShort(stream);
					String value = "";
					String keyWord = "";

					Short idx = 0;

					//read keyword first
					while (idx < valLength)
					{
						keyWord += String.valueOf(StreamReader.readChar(stream));
						idx++;
					}

					valLength = StreamReader.readShort(stream);
					idx = 0;
					while (idx < valLength)
					{
						value += String.valueOf(StreamReader.readChar(stream));
						idx++;
					}

					putValue(keyWord, value);
		
					if (StreamReader.isEndMarker(stream))
					{
						// Skips the next value's tag, zero name length and total length, matching
						// what encode writes before each later value.
						StreamReader.readByte(stream);
						StreamReader.readShort(stream);
						StreamReader.readShort(stream);
					}
					else
					{
						return;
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

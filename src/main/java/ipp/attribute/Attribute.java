/*
 * Abstract base for every attribute: it holds the attribute name and has a static dispatcher that
 * picks a subclass from the tag byte at the stream position. Each subclass constructor checks that
 * tag again and then calls readName before it reads its values. isDelimiterTag recognises the
 * group and end tags, which readAttribute refuses, so a caller reading a group must check for a
 * delimiter before asking for the next attribute.
 */
package ipp.attribute;

import java.io.BufferedInputStream;
import java.io.IOException;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

public abstract class Attribute 
{
        /**
         * Starts empty rather than null, and setName keeps it that way, so the encode methods can
         * call name.length() directly.
         */
        protected String name = "";

	protected Attribute()
	{
	}

	/**
	 * Returns true only for the end, job, operation, printer and unsupported group tags; any other
	 * tag, including every value tag, gives false.
	 */
	public static boolean isDelimiterTag(BufferedInputStream stream) throws IOException, ProtocolException
	{
		Byte tagByte = StreamReader.readByte(stream, true);

		// A tag of -1 is rejected as an invalid response before any comparison.
		if (-1 == tagByte)
			throw new ProtocolException("response is invalid", "invalid");

		if (ByteTags.endOfAttributesTag.equals(tagByte))
		{
			return true;
		}
		else if (ByteTags.jobAttributesTag.equals(tagByte))
		{
			return true;
		}
		else if (ByteTags.operationAttributesTag.equals(tagByte))
		{
			return true;
		}
		else if (ByteTags.printerAttributesTag.equals(tagByte))
		{
			return true;
		}
		else if (ByteTags.unsupportedAttributesTag.equals(tagByte))
		{
			return true;
		}
		return false;
	}

	/**
	 * Compares the tag against each value tag in turn; the chosen constructor checks the tag again
	 * and resets the stream if its own parse fails. A delimiter tag throws instead of giving an
	 * attribute, and any other unmatched tag falls through to UnknownAttribute.
	 */
	public static Attribute readAttribute(BufferedInputStream stream) throws IOException, ProtocolException
	{
		Byte tagByte = StreamReader.readByte(stream, true);

		if (-1 == tagByte)
			throw new ProtocolException("response is invalid", "invalid");

		if (ByteTags.integerTag.equals(tagByte))
		{
			return new IntegerAttribute(stream);
		}
		else if (ByteTags.booleanTag.equals(tagByte))
		{
			// A boolean tag yields a list type, so several booleans under one name come back as
			// one attribute.
			return new BooleanListAttribute(stream); 
		}
		else if (ByteTags.enumTag.equals(tagByte))
		{
			return new EnumAttribute(stream); 
		}
		else if (ByteTags.octetStringTag.equals(tagByte))
		{
			return new OctetStringAttribute(stream);
		}
		else if (ByteTags.dateTimeTag.equals(tagByte))
		{
			return new DateTimeAttribute(stream);
		}
		else if (ByteTags.resolutionTag.equals(tagByte))
		{
			return new ResolutionAttribute(stream);
		}
		else if (ByteTags.rangeOfIntegerTag.equals(tagByte))
		{
			return new RangeOfIntegerAttribute(stream);
		}
		else if (ByteTags.textWithLanguageTag.equals(tagByte))
		{
			return new TextWithLanguageAttribute(stream);
		} 
		else if (ByteTags.nameWithLanguageTag.equals(tagByte))
		{
			return new NameWithLanguageAttribute(stream);
		}
		else if (ByteTags.textWithoutLanguageTag.equals(tagByte))
		{
			return new TextWithoutLanguageAttribute(stream);
		} 
		else if (ByteTags.nameWithoutLanguageTag.equals(tagByte))
		{
			return new NameWithoutLanguageAttribute(stream);
		}
		else if (ByteTags.keywordTag.equals(tagByte))
		{
			return new KeywordListAttribute(stream);
		}
		else if (ByteTags.uriTag.equals(tagByte))
		{
			return new UriAttribute(stream);
		}
		else if (ByteTags.uriSchemeTag.equals(tagByte))
		{
			return new UriSchemeAttribute(stream);
		}
		else if (ByteTags.charsetTag.equals(tagByte))
		{
			return new CharsetListAttribute(stream);
		}	
		else if (ByteTags.naturalLanguageTag.equals(tagByte))
		{
			return new NaturalLanguageAttribute(stream);
		}
		else if (ByteTags.mimeMediaTypeTag.equals(tagByte))
		{
			return new MimeMediaTypeAttribute(stream);
		}	
		else if (isDelimiterTag(stream))
		{
			throw new ProtocolException("stream position is not at an attribute", "not an attribute");
		}
		else
		{
			//attempt to read unknown byte as attribute
			return new UnknownAttribute(stream);
		}
	}

	/**
	 * Reads a two-byte length followed by that many characters, one readChar each; a length of 0
	 * gives an empty name.
	 */
	protected void readName(BufferedInputStream stream) throws IOException, ProtocolException
	{
		Short nameLength = StreamReader.readShort(stream);
		Short idx = 0;
		String value = "";
		while (idx < nameLength)
		{
			value += String.valueOf(StreamReader.readChar(stream));
			idx++;
		}
		setName(value);
	}

	public String getName()
	{
		return name;
	}

	protected void setName(String value)
	{
		this.name = (null == value ? "" : value);
	}
}

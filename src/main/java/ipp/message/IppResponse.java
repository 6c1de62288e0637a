package ipp.message;

import ipp.attribute.Attribute;
import net.eldatra.protocol.ByteTags;
import net.eldatra.protocol.ProtocolException;
import net.eldatra.protocol.StreamReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole response is parsed in the constructor; subclasses only add accessors.
 */
public abstract class IppResponse extends IppMessage {
	protected List<Attribute> operationAttributes;
	protected List<Attribute> jobAttributes;
	protected List<Attribute> printerAttributes;
	protected List<Attribute> unsupportedAttributes;
	protected Short status;
	
	/** error describing an invalid response */
	protected final ProtocolException invalidResponseError = new ProtocolException("response is invalid", "invalid");

	/**
	 * Builds the IPP response.
	 * 
	 * @param _in the inputbuffer for the response
	 */
	protected IppResponse(BufferedInputStream _in) throws ProtocolException, IOException {
		// Fields are read in the order requests write them: version, then status where requests
		// carry the operation, then request id.
		super.version = StreamReader.readShort(_in);
		status = StreamReader.readShort(_in);
		requestId = StreamReader.readInt(_in);
		
		parseGroups(_in);
	}
	
	/**
	 * Reads the tagged attribute groups and delegates off to parse any
	 * attributes in that group.
	 */
	private void parseGroups(BufferedInputStream _in) throws ProtocolException, IOException {
		// The lists are created before any tag is read, so they are never null, even when parsing
		// stops at the first byte.
		jobAttributes = new ArrayList<Attribute>();
		operationAttributes  = new ArrayList<Attribute>();
		printerAttributes = new ArrayList<Attribute>();
		unsupportedAttributes = new ArrayList<Attribute>();
		
		Byte done = ByteTags.endOfAttributesTag;
		Byte t = null;
		// Each pass reads one group tag and hands that group to its parser. Groups may repeat
		// and come in any order until the end tag.
		while (true) {
			if (done.equals(t = StreamReader.readByte(_in, true))) {
				break;
			} else if (ByteTags.jobAttributesTag.equals(t)) {
				parseJobGroup(_in);
			} else if (ByteTags.operationAttributesTag.equals(t)) {
				parseOperationGroup(_in);
			} else if (ByteTags.printerAttributesTag.equals(t)) {
				parsePrinterGroup(_in);
			} else if (ByteTags.unsupportedAttributesTag.equals(t)) {
				parseUnsupportedGroup(_in);
			} else {
				// An unknown tag ends parsing and, like an IOException, leaves the constructor.
				throw new ProtocolException("response is invalid", "invalid");
			}
		}
	}
	
	/**
	 * Builds the operation attributes for this response.
	 */
	protected void parseOperationGroup(BufferedInputStream _in) throws IllegalArgumentException, ProtocolException, IOException {
		// Attributes are appended in wire order until the next delimiter tag; the other group
		// parsers below follow the same rule.
		if (StreamReader.readUntilDelimiter(_in, ByteTags.operationAttributesTag)) {
			while (!Attribute.isDelimiterTag(_in)) {
				operationAttributes.add(Attribute.readAttribute(_in));
			}
		}
	}
	
	/**
	 * Builds the job attributes for this response.
	 */
	protected void parseJobGroup(BufferedInputStream _in) throws IllegalArgumentException, ProtocolException, IOException {
		if (StreamReader.readUntilDelimiter(_in, ByteTags.jobAttributesTag)) {
			while (!Attribute.isDelimiterTag(_in)) {
				jobAttributes.add(Attribute.readAttribute(_in));
			}
		}
	}
	
	/**
	 * Builds the printer attributes for this response.
	 */
	protected void parsePrinterGroup(BufferedInputStream _in) throws IllegalArgumentException, ProtocolException, IOException {
		if (StreamReader.readUntilDelimiter(_in, ByteTags.printerAttributesTag)) {
			while (!Attribute.isDelimiterTag(_in)) {
				printerAttributes.add(Attribute.readAttribute(_in));
			}
		}
	}
	
	/**
	 * Builds the unsupported attributes for this response.
	 */
	protected void parseUnsupportedGroup(BufferedInputStream _in) throws IllegalArgumentException, ProtocolException, IOException {
		if (StreamReader.readUntilDelimiter(_in, ByteTags.unsupportedAttributesTag)) {
			while (!Attribute.isDelimiterTag(_in)) {
				unsupportedAttributes.add(Attribute.readAttribute(_in));
			}
		}
	}
	
	/**
	 * Returns the printer attributes that match the specified name.
	 * 
	 * @param name the name of the printer attribute to return
	 * @return the matching printer attributes, empty if none match
	 */
	public List<Attribute> findPrinterAttributes(final String name) {		
		// Names must match exactly, case included. The result keeps response order and is always a
		// new list, empty when nothing matches.
		List<Attribute> destlist = new ArrayList<Attribute>();

		for (int i = 0; i < printerAttributes.size() ; i ++) {
			Attribute attribute = printerAttributes.get(i);			
			if (attribute.getName().equals(name)) {
				destlist.add(attribute);
			}
		}
		
		return destlist;
	}

	/**
	 * Returns the IPP-specific status of the response.
	 */
	public Short getStatus() {
        return status;
    }
}

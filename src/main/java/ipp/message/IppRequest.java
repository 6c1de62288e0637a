package ipp.message;

import ipp.attribute.CharsetAttribute;
import ipp.attribute.CharsetListAttribute;
import ipp.attribute.EnglishNaturalLanguageAttribute;
import ipp.attribute.NaturalLanguageAttribute;
import net.eldatra.protocol.SequenceCounter;
import net.eldatra.protocol.ByteTags;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class IppRequest extends IppMessage {
	protected Short operation;
	protected CharsetListAttribute header;
	protected NaturalLanguageAttribute attributes;
	
	protected IppRequest() {
		super();
		// The id is taken from SequenceCounter when the request is constructed, not when it is
		// sent.
		requestId = SequenceCounter.getInstance().next();
		header = new CharsetAttribute();
		attributes = new EnglishNaturalLanguageAttribute();
	}
	
	public Short getOperation() {
        return operation;
    }
	
	/**
	 * Charset is written before natural language. Subclasses call this first and append after it
	 * to keep that order.
	 */
	protected ByteArrayOutputStream encodeAttributes() throws IOException {
    	ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
    	header.encode().writeTo(byteArr);
    	attributes.serialize().writeTo(byteArr);
    	return byteArr;
	}
	
	/**
	 * Function to write attributes in byteArr.
	 * And then write the byteArr to bos
	 */
	protected ByteArrayOutputStream encode() throws IOException {
        // to return byte code
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	
    	// byte array output stream to hold attributes
    	ByteArrayOutputStream attributesBytes = encodeAttributes();
    	ByteArrayOutputStream extrasBytes = encodeExtras();
    	
    	// The header is 8 bytes, most significant byte first, so request id 258 gives 00 00 01 02.
    	// The subclass must set operation, or unboxing it throws.
    	bos.write((byte) ((super.version >> 8) & 0xFF)); 	// 2 bytes that indicates version
    	bos.write((byte) (super.version & 0xFF));
    	bos.write((byte) ((operation >> 8) & 0xFF)); 			// 2 bytes that indicates operation
    	bos.write((byte) (operation & 0xFF));
    	bos.write((byte) ((requestId >> 24) & 0xFF)); 			// 4 bytes that indicates number req.
    	bos.write((byte) ((requestId >> 16) & 0xFF));
    	bos.write((byte) ((requestId >> 8) & 0xFF)); 
    	bos.write((byte) ((requestId >> 0) & 0xFF)); 
    	
    	// write bytes of attributes (header & operation attributes) to byte array
    	if (attributesBytes.size() > 0) {
    		// A group tag is written only when its group has bytes, so an empty group leaves no
    		// tag.
    		bos.write(ByteTags.operationAttributesTag.byteValue());
    		attributesBytes.writeTo(bos);
    	}
    	
    	if (extrasBytes.size() > 0) {
    		// write the beginning of job attributes tag
    		bos.write(ByteTags.jobAttributesTag.byteValue());
    		extrasBytes.writeTo(bos);
    	}
    	
    	// The end tag is always written, so an encoded request is at least 9 bytes.
    	bos.write(ByteTags.endOfAttributesTag.byteValue());	// write end-of-attributes tag (no values)
    	    	    	
    	return bos;
    }
}

/*
 * Builds a Create-Job request. The constructor gives every attribute a default object, the setters
 * swap in replacements, and IppRequest.encode later calls the two overrides below to get its byte
 * groups. Because the fields are read only when toBytes runs, setters must be called before
 * encoding.
 */
package ipp.message;

import ipp.attribute.CopiesAttribute;
import ipp.attribute.DocumentNameAttribute;
import ipp.attribute.JobNameAttribute;
import ipp.attribute.NumberUpAttribute;
import ipp.attribute.PrinterUriAttribute;
import ipp.attribute.RequestingUserNameAttribute;
import ipp.attribute.SidesAttribute;
import net.eldatra.protocol.ShortTags;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CreateJobRequest extends IppRequest {
	
	private PrinterUriAttribute operationGroup;
	private RequestingUserNameAttribute jobGroup;
	private JobNameAttribute jobName;
	private DocumentNameAttribute documentName;
	private CopiesAttribute copies;
	private SidesAttribute sides;
	private NumberUpAttribute numberUp;
	
	public CreateJobRequest() {
        super();
		version = ShortTags.VERSION_1_1;
		operation = ShortTags.CREATE_JOB;
		operationGroup = new PrinterUriAttribute();
		jobGroup = new RequestingUserNameAttribute();
		jobName = new JobNameAttribute();
		documentName = new DocumentNameAttribute();
		copies = new CopiesAttribute();
        sides = new SidesAttribute();
		numberUp = new NumberUpAttribute();
    }

	/**
	 * encode dereferences every field, so passing null here makes toBytes throw a
	 * NullPointerException.
	 */
	public void setOperationGroup(PrinterUriAttribute _paramAttr) {
        this.operationGroup = _paramAttr;
    }

	/**
	 * Copies, sides and number-up go here, so IppRequest.encode writes them after the job
	 * attributes tag. That tag is written only when this stream is non-empty.
	 */
	@Override
    protected ByteArrayOutputStream encodeExtras() throws IOException {
        ByteArrayOutputStream jobAttributes = new ByteArrayOutputStream();
		copies.encode().writeTo(jobAttributes);
        sides.encode().writeTo(jobAttributes);
        numberUp.encode().writeTo(jobAttributes);
        return jobAttributes;
    }

	@Override
	protected ByteArrayOutputStream encodeAttributes() throws IOException {
		// The base charset and natural-language attributes come first. The printer URI, user name,
		// job name and document name follow in that order under the operation attributes tag.
		ByteArrayOutputStream attributes = super.encodeAttributes();
		operationGroup.serialize().writeTo(attributes);
		jobGroup.serialize().writeTo(attributes);
		jobName.encode().writeTo(attributes);
		documentName.serialize().writeTo(attributes);
		return attributes;
	}
	
	/**
     * Overrides the default job group
     */
    public void setJobGroup(RequestingUserNameAttribute s) {
        jobGroup = s;
    }
	
    public PrinterUriAttribute getOperationGroup() {
        return operationGroup;
    }	
}

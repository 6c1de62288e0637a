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

/**
 * HttpTransport sends this request but does not read the server's reply body; it returns a fixed
 * empty response instead.
 */
public class CreateJobRequest extends IppRequest {
	
	private PrinterUriAttribute operationGroup;
	private RequestingUserNameAttribute jobGroup;
	private JobNameAttribute documentGroup;
	private DocumentNameAttribute bodySection;
	private CopiesAttribute headerSection;
	private SidesAttribute trailerSection;
	private NumberUpAttribute footerSection;
	
	/**
	 * Every attribute starts with a default, so none is null when encoding.
	 */
	public CreateJobRequest() {
        super();
		version = ShortTags.VERSION_1_1;
		operation = ShortTags.CREATE_JOB;
		operationGroup = new PrinterUriAttribute();
		jobGroup = new RequestingUserNameAttribute();
		documentGroup = new JobNameAttribute();
		bodySection = new DocumentNameAttribute();
		headerSection = new CopiesAttribute();
        trailerSection = new SidesAttribute();
		footerSection = new NumberUpAttribute();
    }

	/**
	 * Must not be null, because encodeAttributes calls encode on it.
	 */
	public void setOperationGroup(PrinterUriAttribute _paramAttr) {
        this.operationGroup = _paramAttr;
    }

	@Override
    protected ByteArrayOutputStream encodeExtras() throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
		headerSection.encode().writeTo(header);
        trailerSection.encode().writeTo(header);
        footerSection.encode().writeTo(header);
        return header;
    }

	@Override
	protected ByteArrayOutputStream encodeAttributes() throws IOException {
		ByteArrayOutputStream attributes = super.encodeAttributes();
		operationGroup.serialize().writeTo(attributes);
		jobGroup.serialize().writeTo(attributes);
		documentGroup.encode().writeTo(attributes);
		bodySection.serialize().writeTo(attributes);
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

package ipp.message;

import ipp.attribute.DocumentFormatsAttribute;
import net.eldatra.ipp.attribute.RequestedAttributesAttribute;
import ipp.attribute.PrinterUriAttribute;
import ipp.attribute.RequestingUserNameAttribute;
import net.eldatra.protocol.ShortTags;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Get-Printer-Attributes request whose attributes all go under the operation attributes tag. encodeExtras is not
 * overridden, so no job attributes group is written.
 */
public class GetPrinterAttributesRequest extends IppRequest {
    private PrinterUriAttribute operationGroup;
    /**
     * The default job group is an attribute representing the user
     * name of the requesting node. Clients can override this value
     * with another job group. It is written in between the operation
     * group and the printer group.
     */
    private RequestingUserNameAttribute jobGroup;
    private RequestedAttributesAttribute requestedAttributes;
    private DocumentFormatsAttribute documentFormats;

    /**
     * Every group starts with a default, so none is null when encoding.
     */
    public GetPrinterAttributesRequest() {
        super();
        version = ShortTags.VERSION_1_1;
        operation = ShortTags.GET_PRINTER_ATTRIBUTES;
        this.operationGroup = new PrinterUriAttribute();
        this.jobGroup = new RequestingUserNameAttribute();
        this.requestedAttributes = new RequestedAttributesAttribute();
        this.documentFormats = new DocumentFormatsAttribute();
    }

    /**
     * Must not be null, because encodeAttributes calls encode on it; the same holds for the other
     * setters.
     */
    public void setOperationGroup(PrinterUriAttribute _paramAttr) {
        this.operationGroup = _paramAttr;
    }

    @Override
    protected ByteArrayOutputStream encodeAttributes()
            throws IOException {
        // Charset and natural language come first from the superclass. The four groups follow in
        // the order written below.
        ByteArrayOutputStream attributes = super.encodeAttributes();
        operationGroup.serialize().writeTo(attributes);
        jobGroup.serialize().writeTo(attributes);
        requestedAttributes.encode().writeTo(attributes);
        documentFormats.encode().writeTo(attributes);
        return attributes;
    }

    /**
     * Overrides the default job group
     */
    public void setJobGroup(RequestingUserNameAttribute _paramAttr) {
        jobGroup = _paramAttr;
    }

    public void setRequestedAttributes(RequestedAttributesAttribute _paramAttr) {
        requestedAttributes = _paramAttr;
    }

    public void setDocumentFormats(DocumentFormatsAttribute _paramAttr) {
        documentFormats = _paramAttr;
    }

    public PrinterUriAttribute getOperationGroup() {
        return operationGroup;
    }
}

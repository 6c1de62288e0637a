package net.eldatra.ipp.attribute;

import ipp.attribute.KeywordListAttribute;

/**
 * The requested-attributes keyword list of a Get-Printer-Attributes request.
 */
public class RequestedAttributesAttribute extends KeywordListAttribute {

    public RequestedAttributesAttribute() {
        super("requested-attributes");
    }

    @Override
    public void addValue(String val) {
        super.addValue(val);
    }
}

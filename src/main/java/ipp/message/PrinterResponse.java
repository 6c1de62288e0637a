/*
 * Parses a printer response and returns two printer attributes as plain strings.
 * getDocumentFormats tries two attribute names in order and passes the first non-empty match to
 * joinValues. getMakeAndModel reads the first make-and-model attribute. Both methods return an
 * empty string instead of throwing.
 */
package ipp.message;

import ipp.attribute.Attribute;
import ipp.attribute.TextWithoutLanguageAttribute;
import ipp.attribute.TextWithLanguageAttribute;
import ipp.attribute.MimeMediaTypeAttribute;
import net.eldatra.protocol.ProtocolException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

public class PrinterResponse extends IppResponse {	
	public PrinterResponse(BufferedInputStream _in) throws ProtocolException, IOException {
		super(_in);
	}

      public String getDocumentFormats() {
        try {
            List<Attribute> outputFormats = findPrinterAttributes("dranotia.com-document-format-supported");
            if (outputFormats.size() > 0) {
                return joinValues(outputFormats);
            }

            // The standard name is tried only when the first lookup finds nothing.
            outputFormats = findPrinterAttributes("document-format-supported");
            if (outputFormats.size() > 0) {
                return joinValues(outputFormats);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return "";
    }

    public String getMakeAndModel() {

        try {
            List<Attribute> makes = findPrinterAttributes("printer-make-and-model");
            if (makes.size() > 0) {
                Attribute attris = makes.get(0);
                // Only the first match is read. For the language form, the first value of its
                // entries map is returned. Any exception is swallowed and ends in the empty
                // string.
                if (attris instanceof TextWithLanguageAttribute) {
                    return ((TextWithLanguageAttribute) attris).getEntries().values().toArray(
                            new String[1])[0];
                } else if (attris instanceof TextWithoutLanguageAttribute) {
                    return ((TextWithoutLanguageAttribute) attris).getValues().get(0);
                }
            }

        } catch (Exception ex) {
        }

        return "";
    }

    private String joinValues(List<Attribute> documentFormats) {
        // Only the first attribute is read. For a MimeMediaTypeAttribute, application/pdf and
        // image/jpeg give "application/pdf,image/jpeg". Any other type gives an empty string,
        // which the caller returns without trying the second name.
        Attribute attr = documentFormats.get(0);
        StringBuilder sb = new StringBuilder();
        if (attr instanceof MimeMediaTypeAttribute) {
            for (String value : ((MimeMediaTypeAttribute) attr).getStringValues()) {
                sb.append(value);
                sb.append(",");
            }

            // Removes the trailing comma. With no values this throws, and getDocumentFormats
            // catches the exception and returns an empty string.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
}

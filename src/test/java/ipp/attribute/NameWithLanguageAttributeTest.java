/*
 * Round-trips an IPP name-with-language attribute holding two language/value pairs through its
 * encoder and Attribute.readAttribute.
 */
package ipp.attribute;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class NameWithLanguageAttributeTest {

    @Test
    public void twoEntriesReadBackAsEncoded() throws Exception {
        NameWithLanguageAttribute sent = new NameWithLanguageAttribute("job-name");
        sent.putValue("en", "report");
        sent.putValue("de", "bericht");
        ByteArrayOutputStream wire = sent.encode();
        // Appends the IPP end-of-attributes tag after the attribute, as a real message would carry
        // it.
        wire.write(0x03);

        Attribute read = Attribute.readAttribute(new BufferedInputStream(new ByteArrayInputStream(wire.toByteArray())));

        assertEquals("job-name", read.getName());
        // Copying both maps into HashMaps compares the entries alone, whatever map type or order
        // each side keeps.
        assertEquals(new HashMap<String, String>(sent.mapValues), new HashMap<String, String>(((NameWithLanguageAttribute) read).mapValues));
    }
}

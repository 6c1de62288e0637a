/*
 * Feeds PJL INFO VARIABLES replies to PjlResponse.parse and checks the variables read out. It also
 * checks that other replies are refused with an IOException.
 */
package pjl.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import pjl.value.Attribute;

public class VariablesResponseTest {

    private static PjlResponse parse(String reply) throws IOException {
        // ISO-8859-1 maps each char to one byte, so the form feed and tabs reach the parser
        // unchanged.
        return PjlResponse.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void infoVariablesReplyIsParsed() throws Exception {
        // Each variable line reads name=value [count type], followed by count tab-indented option
        // lines, and the form feed ends the reply.
        PjlResponse response = parse("@PJL INFO VARIABLES\r\n"
                + "COPIES=1 [2 RANGE]\r\n\t1\r\n\t999\r\n"
                + "LPARM:PCL FONTSOURCE=I [3 ENUMERATED]\r\n\tI\r\n\tM\r\n\tS\r\n"
                + "JOBNAME=? [1 QUOTED STRING]\r\n\f");
        List<Attribute> vars = ((VariablesResponse) response).getVariables();
        assertEquals(3, vars.size());
        assertEquals("COPIES", vars.get(0).getName());
        assertEquals("1", vars.get(0).getValue());
        assertEquals("RANGE", vars.get(0).getType());
        assertEquals(Arrays.asList("1", "999"), vars.get(0).getValues());
        // The LPARM:PCL prefix is dropped from the name.
        assertEquals("FONTSOURCE", vars.get(1).getName());
        assertEquals("I", vars.get(1).getValue());
        assertEquals("ENUMERATED", vars.get(1).getType());
        assertEquals(Arrays.asList("I", "M", "S"), vars.get(1).getValues());
        // A value of ? is read as empty.
        assertEquals("", vars.get(2).getValue());
        assertEquals("QUOTED STRING", vars.get(2).getType());
    }

    @Test
    public void unknownCommandOrCategoryIsAnError() {
        // Replies to USTATUS or to INFO ID are not parsed into variables and throw.
        assertThrows(IOException.class, () -> parse("@PJL USTATUS DEVICE\r\n\f"));
        assertThrows(IOException.class, () -> parse("@PJL INFO ID\r\n\f"));
    }
}

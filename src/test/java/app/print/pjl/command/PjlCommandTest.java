/*
 * Checks the bytes that PJL command objects write: a job header sequence, a non-ASCII job name,
 * and constructors that reject invalid values.
 */
package app.print.pjl.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class PjlCommandTest {

    @Test
    public void jobHeaderRendersAsPjlLines() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Command c : new Command[] {new UelCommand(), new JobName("Report \"Q3\""), new Copies(2),
                new Duplex("ON"), new VariablesInfo()}) {
            c.writeTo(out);
        }
        // The UEL escape is written with no newline, so the first PJL line follows it directly.
        // Double quotes inside the job name come out as asterisks.
        assertEquals("\033%-12345X@PJL SET JOBNAME=\"Report *Q3*\"\n@PJL SET COPIES=2\n"
                + "@PJL SET DUPLEX=ON\n@PJL INFO VARIABLES\n", out.toString("ISO-8859-1"));
    }

    @Test
    public void jobNameIsSentAsItsUtf8Bytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JobName("caf\u00e9").writeTo(out);
        // The é must appear as its two UTF-8 bytes, not as one ISO-8859-1 byte.
        assertArrayEquals("@PJL SET JOBNAME=\"caf\u00e9\"\n".getBytes(StandardCharsets.UTF_8), out.toByteArray());
    }

    @Test
    public void invalidValuesAreRejected() {
        // Values are case-sensitive: "on" is rejected, while "ON" passes in the first test.
        assertThrows(IllegalArgumentException.class, () -> new Duplex("on"));
        assertThrows(IllegalArgumentException.class, () -> new Hold("ON-HOLD"));
    }
}

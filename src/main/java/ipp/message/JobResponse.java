/*
 * Parsed entirely by the IppResponse constructor and adds nothing of its own.
 */
package ipp.message;

import net.eldatra.protocol.ProtocolException;

import java.io.BufferedInputStream;
import java.io.IOException;

public class JobResponse extends IppResponse {

    public JobResponse(BufferedInputStream _in) throws ProtocolException, IOException {
        super(_in);
    }
}

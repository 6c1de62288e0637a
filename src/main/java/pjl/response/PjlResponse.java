package pjl.response;

import java.io.IOException;
import java.io.InputStream;
import pjl.value.PjlUtil;

/**
 * Base of parsed server responses; parse() chooses the subclass from the command name that follows
 * a skipped first token.
 */
public abstract class PjlResponse {
    /**
     * Command name of an INFO response.
     */
    final static private String INFO = "INFO";

    /**
     * Command name of an INQUIRE response.
     */
    final static private String INQUIRE = "INQUIRE";

    private String command;

    /**
     * PjlResponse constructor.
     */
    protected PjlResponse(String commandName) {
        command = commandName;
    }

    /**
     * Returns the result of parsing a response message from the server. Throws an <code>IOException</code> if the command
     * name is not supported.
     */
    public static PjlResponse parse(InputStream is) throws IOException {
        // skip the leading token
        PjlUtil.readToken(is);
        // The match is exact and case-sensitive, so only INFO and INQUIRE are accepted; anything
        // else raises an IOException.
        String commandName = PjlUtil.readToken(is);

        if (commandName.equals(INFO))
            return InfoResponse.parse(is);
        if (commandName.equals(INQUIRE))
            return InquireResponse.parse(is);
        throw new IOException("unsupported command name");
    }
}

package lsp.client.transport;

/**
 * A ParseException extends a LspException. It is thrown when parsing
 * error conditions occur.
 */
public class ParseException extends LspException {

    protected ParseException() {
        super(null, null, null);
    }
}

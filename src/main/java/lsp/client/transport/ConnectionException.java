package lsp.client.transport;

/**
 * A ConnectionException extends a LspException. It is thrown when connection
 * error conditions occur.
 */
public class ConnectionException extends LspException {

    protected ConnectionException() {
        super(null, null, null);
    }


}

package lsp.client.transport;

/**
 * Base of the exceptions the LSP client throws: a name, a type and a user-friendly message, any
 * of which may be null.
 */
public class LspException extends Exception {

    private final String type;
    private final String userMessage;

    public LspException(String name, String type, String userMessage) {
        super(name);
        this.type = type;
        this.userMessage = userMessage;
    }

    public String getType() {
        return type;
    }

    public String getUserMessage() {
        return userMessage;
    }
}

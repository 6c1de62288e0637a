package lsp.client.transport;

/**
 * StatusCodeException is thrown when an invalid status code is
 * returned in an HTTP response.
 *
 */

public class StatusCodeException extends LspException {

    private int statusCode;

    /**
     *
     * @param type The type of Exception.
     * @param userMessage A user-friendly message. Could be null.
     * @param statusCode A status code.
     */
    public StatusCodeException(String type, String userMessage, int statusCode) {
        super("LspClientStatusCodeException", type, userMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isForbidden() {
		return 403 == getStatusCode();
	}

    public boolean isUnauthorized() {
        return 401 == getStatusCode();
    }

}

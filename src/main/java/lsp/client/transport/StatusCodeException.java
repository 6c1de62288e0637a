package lsp.client.transport;

import java.net.HttpURLConnection;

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
		return HttpURLConnection.HTTP_FORBIDDEN == getStatusCode();
	}

    public boolean isUnauthorized() {
        return HttpURLConnection.HTTP_UNAUTHORIZED == getStatusCode();
    }

}

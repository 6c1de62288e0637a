package app.net.http;

import lsp.client.transport.StatusCodeException;

/**
 * HttpUrlConnectionDispatcher throws this for any status outside 200 to 299.
 */
public class HttpStatusException extends StatusCodeException {

    /**
     * Constructs an HttpStatusException with the given URL and status code.
     * @param method The HTTP method being used.
     * @param url The URL.
     * @param statusCode The HTTP status code.
     */
    public HttpStatusException(final String method, final String url,
        final int statusCode) {
        super(method, url, statusCode);
    }

    /**
     * Lets callers single out 402 Payment Required from other non-2xx statuses.
     */
    public boolean isPaymentRequired() {
        return 402 == this.getStatusCode();
    }
}

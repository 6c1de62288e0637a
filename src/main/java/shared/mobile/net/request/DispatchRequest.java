/*
 * Carries a request body stream and a flag saying whether a response is expected.
 */
package shared.mobile.net.request;

import dispatch.request.Request;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request whose body is the given stream; no raw response sink.
 */
public class DispatchRequest implements Request {

    private final InputStream requestBody;
    private final boolean expectsResponse;

    public DispatchRequest(InputStream requestBody, boolean expectsResponse) {
        // Both values are stored as given: the stream is neither copied nor read here, and a null
        // body is not rejected.
        this.requestBody = requestBody;
        this.expectsResponse = expectsResponse;
    }

    public InputStream getRequestBody() {
        return requestBody;
    }

    public OutputStream getResponseSink() {
        return null;
    }

    public boolean expectsResponse() {
        return expectsResponse;
    }
}

/*
 * Base for POST requests: both constructors fix the method to "POST", and the dispatcher writes
 * any PostRequest's content as a raw UTF-8 body.
 */
package app.api.request;

import app.print.request.Request;

/**
 * Super class for post HTTP requests
 */
public class PostRequest  extends Request {

    protected PostRequest(final String accept, final String contentType, final String body) {
        super("POST", accept, contentType, body);
    }

    PostRequest(String path, String body) {
        super("POST", path, body);
    }
}

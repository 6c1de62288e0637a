/*
 * Base for GET token requests; subclasses supply only the path and accept value.
 */
package app.api.auth;

import app.print.request.Request;

public abstract class AbstractTokenRequest extends Request {
    protected AbstractTokenRequest(String path, String accept) {
        super("GET", path, "", "", accept);
    }
}

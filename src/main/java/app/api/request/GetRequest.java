/*
 * Base for GET requests: it fixes the method and forwards the path and accept values.
 */
package app.api.request;

import app.print.request.Request;

public class GetRequest  extends Request {

    GetRequest(String path, String accept) {
        super("GET", path, accept);
    }

}

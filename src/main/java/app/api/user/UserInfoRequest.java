/*
 * GET request for the user's info, with a {source} placeholder parameter appended.
 */
package app.api.user;

import app.print.request.GetRequest;

public class UserInfoRequest extends GetRequest {
    public UserInfoRequest() {
        super("/users/{user}/info");
        appendParam("source", "{source}");
    }
}

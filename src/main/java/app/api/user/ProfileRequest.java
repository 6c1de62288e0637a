/*
 * GET request for the current profile, with a fixed path and no parameters.
 */
package app.api.user;

import app.print.request.GetRequest;

public class ProfileRequest extends GetRequest {
    public ProfileRequest() {
        super("/profile");
    }
}

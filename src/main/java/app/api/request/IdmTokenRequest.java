/*
 * POST to /idm/oauth/token that carries the caller's body string unchanged.
 */
package app.api.request;

public class IdmTokenRequest extends PostRequest {

    public IdmTokenRequest(final String body) {
        super("/idm/oauth/token", "application/json", body);
    }
}

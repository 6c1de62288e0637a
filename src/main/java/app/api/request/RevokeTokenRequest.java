/*
 * POST to /oauth/revoke that passes the token string as its body argument.
 */
package app.api.request;

public class RevokeTokenRequest extends PostRequest {

    public RevokeTokenRequest(final String token) {
        super("/oauth/revoke", "application/json", token);
    }
}

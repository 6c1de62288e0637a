/*
 * POST to /oauth/token that trades a refresh token for new tokens. It adds grant_type
 * refresh_token, the token and the client credentials as params.
 */
package app.api.request;

public class RefreshTokenRequest extends PostRequest {

    public RefreshTokenRequest(final String refreshToken, final String clientId, final String clientSecret) {
        super("/oauth/token", "application/json");
        this.addParam("grant_type", "refresh_token");
        this.addParam("refresh_token", refreshToken);
        this.addParam("client_id", clientId);
        this.addParam("client_secret", clientSecret);
    }
}

/*
 * Builds a POST to /oauth/token that trades an authorization code for tokens. It adds the client
 * credentials, the grant type and the code as params, then a redirect_uri chosen by isOnPremise.
 */
package app.api.request;

public class AuthorizationCodeRequest extends PostRequest {
    public AuthorizationCodeRequest(final String clientId, final String clientSecret, final String authorizationCode, final boolean isOnPremise) {
        super("/oauth/token", "application/json");

        this.addParam("client_id", clientId);
        this.addParam("client_secret", clientSecret);
        this.addParam("grant_type", "authorization_code");
        this.addParam("code", authorizationCode);

        String localRedirectUri = "http://localhost:3333";
        String cloudRedirectUri = "lxkmobile://callback";
        // On-premise uses the localhost URI; otherwise the custom-scheme callback is sent.
        if (isOnPremise) {
            this.addParam("redirect_uri", localRedirectUri);
        } else {
            this.addParam("redirect_uri", cloudRedirectUri);
        }
    }
}

/*
 * Parameterless GET of /oauth/token/info that asks for a JSON response.
 */
package app.api.request;

public class OauthTokenInfoRequest extends GetRequest {
    public OauthTokenInfoRequest() {
        super("/oauth/token/info", "application/json");
    }
}

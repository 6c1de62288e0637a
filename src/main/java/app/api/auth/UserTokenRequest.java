/*
 * Builds a token GET request for one user by putting the user into the {user} placeholder.
 */
package app.api.auth;

public class UserTokenRequest extends AbstractTokenRequest {
    public UserTokenRequest(String user, String accept) {
        super("/users/{user}/token".replaceFirst("\\{user\\}", user), accept);
    }
}

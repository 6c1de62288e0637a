/*
 * Builds a POST for an organization's federated access code, putting organizationId into the path
 * and passing clientId along.
 */
package app.api.request;

public class FederatedAccessCodeRequest extends PostRequest {

    public FederatedAccessCodeRequest(final String organizationId, final String clientId) {
        super("/identity/organizations/{organizationId}/users/federatedAccessCode".replace("{organizationId}", organizationId), "application/json", clientId);

    }
}

/*
 * GET of one organization by id; a null id makes String.replace throw NullPointerException.
 */
package app.api.request;

public class OrganizationRequest extends GetRequest {
    public OrganizationRequest(final String organizationId) {
        super("/identity/organizations/{organizationId}".replace("{organizationId}", organizationId), "application/json");
    }
}

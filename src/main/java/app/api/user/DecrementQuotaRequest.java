/*
 * PUT request that lowers a user's remaining total and color quotas, sending each decrement as its
 * own parameter.
 */
package app.api.user;

import app.print.request.PutRequest;

public class DecrementQuotaRequest extends PutRequest {
    public DecrementQuotaRequest(String decrementTotalQuota, String decrementColorQuota) {
        super("/users/{user}/quotas/remaining");
        addParam("decrementTotalQuota", decrementTotalQuota);
        addParam("decrementColorQuota", decrementColorQuota);
    }
}

package app.print.request;

/**
 * Get quotas for a specified user.
 */
public class GetQuotas extends GetRequest {

	public GetQuotas(String user) {
		// The user must be non-null, and it is placed in the path as given.
		super("/users/{user}/quotas".replaceFirst("\\{user\\}", user));
		// parameters
		appendParam("source", "{source}");
	}

}

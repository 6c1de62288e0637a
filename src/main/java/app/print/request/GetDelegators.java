package app.print.request;

/**
 * Get the delegators of a user.
 */
public class GetDelegators extends GetRequest {

	public GetDelegators() {
		super("/delegators");
		// parameters
		appendParam("source", "{source}");
		// The user goes in the query, not the path, and both placeholders stay literal.
		appendParam("user", "{user}");
	}

}

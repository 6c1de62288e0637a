package app.print.request;

/**
 * Get the portal domain.
 */
public class GetPortalDomain extends GetRequest {

	public GetPortalDomain() {
		// The query is only "source={source}", left unencoded.
		super("/portal/domain");
		// parameters
		appendParam("source", "{source}");
	}

}

package app.print.request;

/**
 * Get server info.
 */
public class GetInfo extends GetRequest {

	public GetInfo() {
		// No parameters are appended, so getUrl returns the bare "/info".
		super("/info");
	}

}

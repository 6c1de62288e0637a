/*
 * Builds a GET for one user's print document in a chosen format and refuses any accept value
 * outside three media types.
 */
package app.print.request;

/**
 * Get a print document in the requested format.
 */
public class GetPrintDocument extends GetRequest {

	public GetPrintDocument(String documentId, String user, String accept, boolean usePjl)
			throws IllegalArgumentException {
		super("/users/{user}/printdocs/{documentId}".replaceFirst("\\{documentId\\}", documentId).replaceFirst(
				"\\{user\\}", user));
		// The match is exact and case-sensitive, so null or "image/jpg" throws; a valid value then
		// replaces the default application/json content type.
		if (!isAcceptValid(accept)) {
			throw new IllegalArgumentException("accept is invalid");
		}
		setContentType(accept);
		// parameters
		appendParam("source", "{source}");
		appendParam("usePjl", Boolean.toString(usePjl));
	}

	private boolean isAcceptValid(String accept) {
		return ("application/pdf".equals(accept) || "image/jpeg".equals(accept) || "image/png".equals(accept));
	}

}

/*
 * Builds DELETE requests for a single print document; the three constructors differ only in
 * whether the user is substituted and whether printReleaseDelete is true.
 */
package app.print.request;

/**
 * Delete a print document.
 */
public class DeletePrintDocument extends DeleteRequest {

	public DeletePrintDocument(String documentId) {
		// Only documentId is substituted, so the path keeps the literal text {user}.
		super("/users/{user}/printdocs/{documentId}".replaceFirst("\\{documentId\\}", documentId));
		// parameters
		appendParam("source", "{source}");
		appendParam("printReleaseDelete", Boolean.toString(false));
	}

	public DeletePrintDocument(String documentId, String user) {
		super("/users/{user}/printdocs/{documentId}".replaceFirst("\\{documentId\\}", documentId).replaceFirst(
				"\\{user\\}", user));
		// parameters
		appendParam("source", "{source}");
		appendParam("printReleaseDelete", Boolean.toString(false));
	}

	public DeletePrintDocument(String documentId, String user, boolean printReleaseDelete) {
		super("/users/{user}/printdocs/{documentId}".replaceFirst("\\{documentId\\}", documentId).replaceFirst(
				"\\{user\\}", user));
		// parameters
		appendParam("source", "{source}");
		// Boolean.toString yields "true" or "false" in the query.
		appendParam("printReleaseDelete", Boolean.toString(printReleaseDelete));
	}

}

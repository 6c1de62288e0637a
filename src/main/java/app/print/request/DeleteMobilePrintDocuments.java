/*
 * Builds a DELETE for several print documents of one user, with the document list passed unencoded
 * in the query and a fixed mobile source.
 */
package app.print.request;

/**
 * Delete a list of print documents.
 */
public class DeleteMobilePrintDocuments extends DeleteRequest {

	public DeleteMobilePrintDocuments(String documents, String user, boolean released) {
		super("/users/{user}/printdocs".replaceFirst("\\{user\\}", user));
		// parameters
		appendParam("source", "mobile");
		appendParam("documents", documents);
	}

}

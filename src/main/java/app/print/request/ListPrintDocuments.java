/*
 * Builds a GET that lists print documents, either for the user already in the path or for a given
 * one.
 */
package app.print.request;

/**
 * List print documents.
 */
public class ListPrintDocuments extends GetRequest {

	public ListPrintDocuments() {
		// The literal {user} text stays in this path.
		super("/users/{user}/printdocs");
		// parameters
		appendParam("source", "{source}");
	}

	public ListPrintDocuments(String user) throws IllegalArgumentException {
		super("/users/{user}/printdocs".replaceFirst("\\{user\\}", user));
		// parameters
		appendParam("source", "{source}");
	}

}

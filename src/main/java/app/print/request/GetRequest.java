/*
 * Base for GET requests; subclasses supply only the path.
 */
package app.print.request;

public abstract class GetRequest extends Request {

	protected GetRequest(String path) {
		super("GET", path);
	}

}

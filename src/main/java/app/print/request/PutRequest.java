/*
 * Base for PUT requests; subclasses supply only the path.
 */
package app.print.request;

public abstract class PutRequest extends Request {

	protected PutRequest(String path) {
		super("PUT", path);
	}

}

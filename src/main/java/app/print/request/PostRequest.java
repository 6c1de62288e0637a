/*
 * Base for POST requests; subclasses supply only the path.
 */
package app.print.request;

public abstract class PostRequest extends Request {

	protected PostRequest(String path) {
		super("POST", path);
	}

}

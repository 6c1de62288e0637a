/*
 * Base for DELETE requests; subclasses supply only the path.
 */
package app.print.request;

abstract class DeleteRequest extends Request {

	protected DeleteRequest(String path) {
		super("DELETE", path);
	}

}

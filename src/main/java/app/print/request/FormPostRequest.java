/*
 * Base for form POSTs: fields collect in a private map, and the body holds the form media type
 * text.
 */
package app.print.request;

import java.util.HashMap;

public abstract class FormPostRequest extends PostRequest {

	private HashMap<String, String> fields;

	protected FormPostRequest(String path) {
		super(path);
		fields = new HashMap<String, String>();
		setBody("application/x-www-form-urlencoded");
	}

	public HashMap<String, String> getFields() {
		// Returns a copy, so caller edits leave the stored fields unchanged.
		return new HashMap<String, String>(fields);
	}

	protected void putField(String key, String value) {
		fields.put(key, value);
	}

}

/*
 * Base for multipart POSTs that describes zero parts, so every index is refused. Subclasses
 * override count, name, type and value together and keep one index numbering across them.
 */
package app.print.request;

public abstract class MultipartPostRequest extends PostRequest {

	protected MultipartPostRequest(String path) {
		super(path);
		setBody("multipart/form-data");
	}

	public String getPartName(int index) throws IllegalArgumentException {
		throw new IllegalArgumentException("index is out-of-range");
	}

	public String getPartType(int index) throws IllegalArgumentException {
		throw new IllegalArgumentException("index is out-of-range");
	}

	public Object getPart(int index) throws IllegalArgumentException {
		// Delegates with option 0, so overriding getPartValue also changes getPart.
		return getPartValue(index, 0);
	}

	public Object getPartValue(int index, int option) throws IllegalArgumentException {
		throw new IllegalArgumentException("index is out-of-range");
	}

	public int getPartCount() {
		return 0;
	}

}

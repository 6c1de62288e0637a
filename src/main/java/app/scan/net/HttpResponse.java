/*
 * Carries the status code and body text of one HTTP exchange; the fields are set only by the
 * constructor.
 */
package app.scan.net;

public class HttpResponse {
	private String body = null;
	private int statusCode = 0;

	public HttpResponse(int status, String body) {
		this.statusCode = status;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}

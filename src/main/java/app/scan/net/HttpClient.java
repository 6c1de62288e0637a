/*
 * Sends one HTTP request per call through HttpURLConnection and returns its status and trimmed
 * body as an HttpResponse; get, put and post all delegate to request. The live connection sits in
 * a volatile field so that disconnect, called from another thread, can abort a request in flight.
 * request clears that field again during its cleanup.
 */
package app.scan.net;

import app.util.TraceLog;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * HTTP client to make GET, PUT and POST requests to the MFP.
 */
public class HttpClient {
	private volatile HttpURLConnection connection = null;

	public HttpResponse get(String url) {
		return request(url, "GET", null);
	}

	public HttpResponse put(String url, String body) {
		return request(url, "PUT", body);
	}

	public HttpResponse post(String url, String body) {
		return request(url, "POST", body);
	}

	public void disconnect() {
		// Copies the field first, so a request finishing on another thread and nulling it cannot
		// cause a null dereference between the check and the call.
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	private HttpResponse request(String url, String method,
			String body) {
		TraceLog.logEntry();
		// Stays -1 when the exception happens before a status is read, so callers see -1 for
		// failures such as an unreachable host.
		int responseCode = -1;
		DataOutputStream httpOut = null;
		OutputStream os = null;
		InputStream is = null;
		InputStream error = null;
		try {
			connection = (HttpURLConnection) (new URL(url).openConnection());
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(5000);
			connection.setRequestMethod(method);
			connection.setDoInput(true);
			connection.setRequestProperty("Cache-Control", "no-cache");

			// Output is enabled only when a body is given, which in practice means PUT and POST;
			// writeBytes sends the low eight bits of each char.
			if (body != null) {
				connection.setDoOutput(true);
				os = connection.getOutputStream();
				httpOut = new DataOutputStream(os);

				TraceLog.logDebug("Writing data: " + body);
				httpOut.writeBytes(body);
			}

			TraceLog.logDebug("Connecting to url");
			connection.connect();

			responseCode = connection.getResponseCode();
			error = connection.getErrorStream();

			if (error != null) {
				// The \\A delimiter makes the scanner return the whole stream as one token.
				java.util.Scanner s = new java.util.Scanner(error, "UTF-8")
						.useDelimiter("\\A");
				if (s.hasNext()) {
					TraceLog.warn("Error: " + s.next().trim());
				}
			}

			is = connection.getInputStream();

			String responseBody = "";
			if (is != null) {
				java.util.Scanner s = new java.util.Scanner(is, "UTF-8")
						.useDelimiter("\\A");
				if (s.hasNext()) {
					responseBody = s.next().trim();
					TraceLog.logDebug("Response body: " + responseBody);
				}
			}

			TraceLog.logDebug("HTTP " + method + " of " + url
					+ " returned http status " + responseCode);

			TraceLog.logExitResult(true);
			return new HttpResponse(responseCode, responseBody);
		} catch (final IOException e) {
			TraceLog.warnWithException("Could not do HTTP " + method
					+ " of url " + url + " HTTP status of " + responseCode, e);
			TraceLog.logExitResult(false);
			return new HttpResponse(responseCode, "");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (error != null) {
					error.close();
				}
				if (httpOut != null) {
					httpOut.flush();
					httpOut.close();
				}
				if (os != null) {
					os.close();
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			} catch (final Exception e) {
				TraceLog.warn("Could not clean up http request");

			}
		}
	}
}

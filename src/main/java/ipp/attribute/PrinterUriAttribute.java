/*
 * Builds a printer-uri value from a URI string or from a host, port and path, keeping the pieces
 * for getHost, getPort and toString. String input goes through parseUri, which splits off the
 * scheme, path and port by hand before building a java.net.URL; buildUri then joins the pieces
 * into the single value. If parsing throws, the raw string is stored instead and the piece fields
 * keep their initial values.
 */
package ipp.attribute;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterUriAttribute extends UriAttribute {

	protected String host = null;
	/**
	 * -1 means no port; a URI parsed without a port gets 631 here instead.
	 */
	protected int port = -1;
	protected String path = null;
	/**
	 * Set only when parsing fails; toString then returns it unchanged.
	 */
	protected String rawUri = null;

	// Lets URL hold schemes such as ipp that have no installed handler; never opens connections.
	private static final URLStreamHandler NO_CONNECT_HANDLER = new URLStreamHandler() {
		@Override
		protected URLConnection openConnection(final URL u) throws IOException {
			throw new IOException("Connections are not supported for " + u);
		}
	};

	public PrinterUriAttribute() {
		super("printer-uri");
	}

	private String buildUri(final String protocol,
			                    final String host,
			                    final int port,
			                    final String path) {
		return ( ((null != protocol) ? protocol + "://" : ""   )
				   + host )
			     + ( ((-1 != port)     ? (":" + port)    : ""   ) )
			     + ( ((null != path)   ? (path.startsWith("/") ? "" : "/") + path : ""    ) );
	}
	public String getHost() {
		return host;
	}
	@Override
	public String toString() {
		if (null != rawUri) {
			return rawUri;
		}
		return "http://" + host
			     + ( ((631 != port && -1 != port) ? (":" + port) : "")
				     + ( (null != path)
					       ? (path.startsWith("/") ? path : "/" + path)
					       : "" ) );
	}
	public int getPort() {
		return port;
	}

	private URL parseUri(final String uri) throws NumberFormatException, MalformedURLException {
		try {

			String working = uri;
			String protocol = null;
			String host = "";
			String path = "";
			String portStr = "";
			int port = -1;

			// The pattern is greedy, so it matches up to the last :// in the string; the protocol
			// is then cut at its first colon.
			final Matcher protoMatcher = Pattern.compile("^.*://").matcher(working);

			if(protoMatcher.find()) {
				protocol = working.substring(protoMatcher.start(), protoMatcher.end());
				working = protoMatcher.replaceFirst("");
				if(protocol.contains("://")) {
					protocol = protocol.substring(0, protocol.indexOf(':')).trim();
				}
			} else {
				protocol = "http";
			}
			// Strip trailing slashes.
			while(working.lastIndexOf('/') == (working.length() - 1)) {
				working = working.substring(0, working.lastIndexOf('/'));
			}
			if(working.contains("/")) {
				path = working.substring(working.indexOf('/') + 1).trim();
				working = working.substring(0, working.indexOf('/')).trim();
			}
			if(working.contains(":")) {
				portStr = working.substring(working.lastIndexOf(':') + 1).trim();
				working = working.substring(0, working.lastIndexOf(':')).trim();
			}
			if(working.length() == 0) {
				throw new IllegalArgumentException("A required field was not specified");
			}
			// A non-numeric port throws NumberFormatException here, and an empty host threw
			// IllegalArgumentException above; the constructors catch both and keep the raw string.
			port = (portStr.length() != 0) ? Integer.parseInt(portStr) : -1;
			host = working;
			port = (port == -1) ? 631 : port; // Set the port the default if not specified.

			return new URL(protocol, host, port, path, NO_CONNECT_HANDLER);

		} catch (java.lang.NumberFormatException nfe) {
			nfe.printStackTrace();
			throw nfe;
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
			throw mue;
		}
	}

	public PrinterUriAttribute(final String uri) {
		super("printer-uri");
		try {
			final URL parsedUri = parseUri(uri);
			final String proto = parsedUri.getProtocol();
			this.host = parsedUri.getHost();
			this.port = parsedUri.getPort();
			final String path = parsedUri.getPath().trim();
			addValue(buildUri(proto, this.host, this.port, path));
			this.path = path;
		} catch (Exception e) {
			rawUri = uri;
			addValue(rawUri);
		}
	}

	public PrinterUriAttribute(final String uri, final String initialPath) {
		super("printer-uri");
		try {
			final URL parsedUri = parseUri(uri);
			final String proto = parsedUri.getProtocol();
			final String host = parsedUri.getHost();
			final int port = parsedUri.getPort();
			// The parsed path is ignored in favor of initialPath; a null initialPath adds no path
			// at all.
			addValue(buildUri(proto, host, port, initialPath));
			this.host = host;
			this.port = port;
			this.path = initialPath;
		} catch (Exception e) {
			rawUri = uri;
			addValue(rawUri);
		}
	}

	public PrinterUriAttribute(final String host, final int port, final String path) {
		super("printer-uri");
		// No parsing is done: the scheme is fixed to http, and a port of -1 leaves the port out.
		addValue(buildUri("http", host, port, path));
		this.host = host;
		this.port = port;
		this.path = path;
	}

}

package lsp.client.transport;

import java.net.URLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import lsp.client.LspClient;

/**
 * Class to supply absent SSL configuration to RequestDispatchers.
 * 
 */
public abstract class SslConnectionConfigurer {
	protected URLConnection connection;

	/**
	 * Creates a TLSv1.2 SSLContext backed by a CertificateTrustManager and, if the connection is HTTPS,
	 * applies its SSLSocketFactory, the host name verifier and the client's timeouts to it.
	 * @param connection the connection to configure
	 * @return the configured connection, or the given one if it is not HTTPS
	 */
	protected URLConnection configureSsl(URLConnection connection) {
		LspClient client = LspClient.getInstance();
		TrustManager[] trustManagerArray = {new CertificateTrustManager(client.getKeyStore(), client.getCertificateValidator(), client.getValidatorArg())};
		SSLContext sslContext;
		SSLSocketFactory sslSocketFactory;

		try {
			sslContext = SSLContext.getInstance("TLSv1.2");
			sslContext.init(null, trustManagerArray, null);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to create SSL Context");
		}

		sslSocketFactory = sslContext.getSocketFactory();

		try {
			HttpsURLConnection https = (HttpsURLConnection)connection;

			https.setSSLSocketFactory(sslSocketFactory);
			https.setHostnameVerifier(this.hostnameVerifier);
            https.setConnectTimeout(client.getConnectTimeout());
            https.setReadTimeout(client.getReadTimeout());
            connection = https;
		} catch (Exception e) {
            e.printStackTrace();
            // a connection that is not HTTPS is returned unchanged
		}

		return connection;
	}

	/** A reference to the HostnameVerifier instance to be used by this class. */
	private final HostnameVerifier hostnameVerifier =
			new HostnameAcceptAllVerifier(this);
}

package lsp.client;

import app.api.auth.AbstractTokenRequest;
import app.net.http.HttpUrlConnectionDispatcher;
import app.net.http.RequestDispatcher;
import app.print.request.Request;
import lsp.client.transport.CertificateValidator;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;

/**
 * LspClient opens {@link RequestDispatcher} connections for {@link Request}
 * objects and holds the shared SSL and timeout settings used by them.
 */
public class LspClient {

    private static LspClient instance;

    protected LspClient() {
    }

    /**
     * <ul>
     * <li>If this instance does not exist, it is created and returned, or
     * <li>If this instance already exists, it is returned.
     * </ul>
     * <p>
     * The instance is cached in a static variable and is not garbage collected.
     *
     * @return LspClient
     */
    public static LspClient getInstance() {
        if (null == instance) {
            instance = new LspClient();
        }

        return instance;
    }


    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Opens a dispatcher connection based on the request and cloud connection
     * parameters.
     *
     * @param url     The corresponding service URL to be used
     * @param port    The port number for the URL, if relevant.
     * @param apiVersion   The API version.
     * @param request The Request object.
     * @return {@link RequestDispatcher}
     * @throws IllegalArgumentException if any of these are null or blank:
     *                                  <code>url, request</code>
     */
    public RequestDispatcher openConnection(String url, int port, int apiVersion,
                                             Request request)
            throws IllegalArgumentException, MalformedURLException {
        return openConnectionWithCredentials(url, "", "", port, apiVersion, request);
    }

    /**
     * Opens a dispatcher connection based on the request and cloud connection
     * parameters.
     *
     * @param url     The corresponding service URL to be used
     * @param oauth2 The oauth2 Token.
     * @param request The Request object.
     * @param port    The port number for the URL, if relevant.
     * @return {@link RequestDispatcher}
     * @throws IllegalArgumentException if any of these are null or blank:
     *                                  <code>url, request</code>
     */
    public RequestDispatcher openConnectionWithCredentials(String url,
                                                           String user, String oauth2, int port, int apiVersion,
                                                           Request request)
            throws IllegalArgumentException, MalformedURLException {

        if (null == url) throw new IllegalArgumentException("url is null");

        if (0 == url.length()) throw new IllegalArgumentException("url is empty");

        if (null == request)
            throw new IllegalArgumentException("Null request is not allowed.");

        String urlString = buildUrl(url, user, port, apiVersion, request);

        try {
            // creates an HTTP/HTTPS URL connection object
            URL urlObj = new URL(urlString);
            URLConnection connection = urlObj.openConnection();

            return new HttpUrlConnectionDispatcher(connection, oauth2, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RequestDispatcher openConnectionWithSecurity(boolean chunked, String url,
                                                           String user, String oauth2, int port, int apiVersion,
                                                           Request request)
            throws IllegalArgumentException, MalformedURLException {

        if (null == url) throw new IllegalArgumentException("url is null");

        if (0 == url.length()) throw new IllegalArgumentException("url is empty");

        if (null == request)
            throw new IllegalArgumentException("Null request is not allowed.");

        String urlString = buildUrl(url, user, port, apiVersion, request);

        try {
            // creates an HTTP/HTTPS URL connection object
            URL urlObj = new URL(urlString);
            URLConnection connection = urlObj.openConnection();

            HttpUrlConnectionDispatcher dispatcher = new HttpUrlConnectionDispatcher(connection, oauth2, request);
            dispatcher.setChunkedStreaming(chunked);

            return dispatcher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Opens a dispatcher connection based on the request and the SSO server
     * connection parameters.
     *
     * @param oauth2ServerUrl An oauth2 server URL.
     * @param request         The Request object.  If this is an AbstractTokenRequest,
     *                        the path "/lsp-sso" is added to the path of the oauth2ServerUrl.
     * @return {@link RequestDispatcher}
     * @throws IllegalArgumentException if any of these are null or blank:
     *                                  <code>oauth2ServerUrl, request</code>
     */
    public RequestDispatcher openSsoConnection(String oauth2ServerUrl,
                                               Request request, int port) {

        if (null == oauth2ServerUrl)
            throw new IllegalArgumentException("oauth2ServerUrl is null");

        if (0 == oauth2ServerUrl.length())
            throw new IllegalArgumentException("oauth2ServerUrl is empty");

        if (null == request)
            throw new IllegalArgumentException("Null request is not allowed.");

        try {
            URI uri = new URI(oauth2ServerUrl);

            String path = "";
            if (request instanceof AbstractTokenRequest) {
                path = uri.getPath() + "/lsp-sso";
            }

            port = normalizePort(port);
            String strPort = 443 == port ? "" : ":" + port;
            oauth2ServerUrl = uri.getScheme() + "://" +
                    uri.getHost() + strPort + path;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        String urlString = oauth2ServerUrl + request.getUrl();

        try {
            // creates an HTTP/HTTPS URL connection object
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            return new HttpUrlConnectionDispatcher(connection);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String buildUrl(String url, String user, int port, int apiVersion, Request request)
            throws MalformedURLException {
        URL urlObject = new URL(url);
        String urlProtocol = urlObject.getProtocol();
        String urlHost = urlObject.getHost();

        String urlPath = urlObject.getPath();
        int urlPort = urlObject.getPort();
        int urlDefaultPort = urlObject.getDefaultPort();
        // a URL without a port, or an https URL on 443, ends up on 443; otherwise the given port is used
        if (-1 == urlPort || urlProtocol.equals("https") && 443 == urlDefaultPort && 443 == urlPort) {
            port = urlPort;
        }
        port = normalizePort(port);

        String apiVer = "";
        String strPort = 443 == port ? "" : ":" + port;
        urlHost += strPort+urlPath;

        switch (apiVersion) {
            case 1:
                apiVer = "/rest";
                break;
            case 2:
                apiVer = "/api/2.0";
                break;
            default:
                apiVer = "";
        }

        try {
            user = URLEncoder.encode(user, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String urlString = (urlProtocol + "://" + urlHost +apiVer+ request.getUrl())
                .replaceFirst("\\{user}", user)
                .replaceFirst("\\{source}", "mobile");

        return urlString;
    }



    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public KeyStore getKeyStore() {
        return this.keyStore;
    }

    public void setCertificateValidator(CertificateValidator certificateValidator, Object certificateValidatorArg) {
        this.certificateValidator = certificateValidator;
        this.validatorArg = certificateValidatorArg;
    }

    public CertificateValidator getCertificateValidator() {
        return certificateValidator;
    }

    public Object getValidatorArg() {
        return this.validatorArg;
    }

    private CertificateValidator certificateValidator = null;
    private KeyStore keyStore = null;
    private Object validatorArg = null;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    private int normalizePort(int port) {
        return port < 0 || port > 65535 ? 443 : port;
    }
}

/*
 * Sends one Request over a URLConnection supplied by the caller and turns the HTTP reply into
 * either a String or an InputStream. execute runs the connection through configureSsl and sets the
 * authorization and accept headers. It then writes a body in one of three ways: a raw UTF-8 body
 * for PostRequest instances, a multipart or URL-encoded form for other POST requests, or nothing
 * for other methods. The connection is shared with SslConnectionConfigurer as super.connection.
 * shutdown disconnects it and marks the dispatcher closed, after which execute refuses to run.
 */
package app.net.http;

import app.api.request.PostRequest;
import app.print.request.FormPostRequest;
import app.print.request.MultipartPostRequest;
import app.print.request.Request;
import lsp.client.LspClient;
import lsp.client.transport.ConnectionException;
import lsp.client.transport.MultipartBuilder;
import lsp.client.transport.ParseException;
import lsp.client.transport.SslConnectionConfigurer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;


public class HttpUrlConnectionDispatcher extends SslConnectionConfigurer implements RequestDispatcher {

    /**
     * Sent as the AUTHORIZATION header when it is non-empty; the one-argument constructor leaves
     * it null, so no token header is added.
     */
    private String authToken;
    private Request request;

    /**
     * Set by shutdown after a disconnect; execute checks it first and throws
     * UnsupportedOperationException once it is true.
     */
    private boolean closed;
    private boolean chunkedStreaming;

    public void setChunkedStreaming(boolean isStreamed) {
        this.chunkedStreaming = isStreamed;
    }

    /**
     * With a null connection nothing is disconnected and closed stays false, so execute can still
     * be called.
     */
    @Override
    public void shutdown() {
        if (connection != null) {
            ((HttpURLConnection) connection).disconnect();
            this.closed = true;
        }
    }

    @Override
    public void observe(Observer observer, int notificationInterval) throws IllegalArgumentException {

    }

    /**
     * Executes an already constructed HTTP request
     * @param request the Http Request to execute
     * @return the response body as a String for JSON responses, otherwise a stream over the response body
     */
    @Override
    public Object execute(Request request) throws
            IllegalArgumentException, UnsupportedOperationException, IOException,
            HttpStatusException, ConnectionException, ParseException {

        String method = null;
        if (closed) {
            throw new UnsupportedOperationException(
                    "shutdown() has already been called");
        }

        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }

        // The Request getters feed these values as paired here: getContentType feeds the ACCEPT
        // header and the JSON check, getBody the content type, getAccept the bytes written for a
        // PostRequest, and getDescription a second AUTHORIZATION value.
        String returnType = request.getContentType();
        method = request.getMethod();
        String requestContentType = request.getBody();
        String requestContent = request.getAccept();
        String description = request.getDescription();

        Object response = "";

        // The connection returned by configureSsl replaces the field, and every header below is
        // set on that object.
        super.connection = configureSsl( super.connection );
        // Headers must be set before the output stream is opened or the response code is read,
        // because URLConnection rejects setRequestProperty once it is connected.
        if (null != this.authToken && this.authToken.length() > 0) {
            super.connection.setRequestProperty("AUTHORIZATION",
                    this.authToken);
        }
        if (null != returnType && returnType.length() > 0) {
            super.connection.setRequestProperty("ACCEPT", returnType);
        }

        // setRequestProperty replaces any earlier value, so a non-empty description overrides the
        // token set above.
        if (null != description && description.length() > 0) {
            super.connection.setRequestProperty("AUTHORIZATION", description);
        }
        // see if entity exists, if so fill out headers
        if (request instanceof PostRequest) {
            ((HttpURLConnection) super.connection).setRequestMethod(method);
            super.connection.setDoOutput(true);
            super.connection.setRequestProperty("CONTENT-TYPE", requestContentType);

            // The length counts UTF-8 bytes, not chars: "é" is one char but two bytes, so
            // CONTENT-LENGTH would be 2.
            byte[] requestBytes = requestContent.getBytes("UTF-8");
            super.connection.setRequestProperty("CONTENT-LENGTH", "" +
                    requestBytes.length);
            super.connection.getOutputStream().write(
                    requestBytes);
            super.connection.getOutputStream().flush();
            super.connection.getOutputStream().close();
        }
        else if ( "POST".equals( method ) ) {
            ((HttpURLConnection) super.connection).setRequestMethod( method );
            super.connection.setDoOutput(true);
            super.connection.setUseCaches(false);
            super.connection.setDoInput( true );
            super.connection.setRequestProperty("CONNECTION", "KEEP-ALIVE");
            super.connection.setRequestProperty("CACHE-CONTROL", "NO-CACHE");

            // getBody picks the writer, multipart or URL-encoded form; any other value sends the
            // POST with no body.
            if (  "multipart/form-data".equals( request.getBody() ) )
            {
                System.out.println("LspPrintReleaseDispatchHttpUrlConnection , "+request.toString());
                // When chunkedStreaming is set, a chunk length of 0 makes HttpURLConnection stream
                // the parts using its default chunk size.
                if(this.chunkedStreaming){
                    ((HttpURLConnection) super.connection).setChunkedStreamingMode(0);
                }
                MultipartBuilder builder = new MultipartBuilder();
                MultipartPostRequest mr = (MultipartPostRequest) request;
                int count = mr.getPartCount();
                // Parts with a null name are skipped, and part types other than InputStreamBody
                // and StringBody are ignored.
                for ( int i = 0; i < count; i++ )
                {
                    String partName = mr.getPartName( i );
                    if ( null != partName )
                    {
                        String partType = mr.getPartType( i );
                        // For stream parts, value slot 0 holds the InputStream and slot 1 holds
                        // the file name.
                        if ( "InputStreamBody".equals( partType ) )
                        {
                            InputStream filePart =
                                    (InputStream)mr.getPartValue( i, 0 );
                            String fileName = (String)mr.getPartValue( i, 1 );
                            builder.addFile( partName, fileName,
                                    filePart);
                        }
                        else if ( "StringBody".equals( partType ) )
                        {
                            String partValue = (String)mr.getPart( i );
                            if ( null != partValue )
                            {
                                builder.addFormField( partName, partValue );
                            }
                        }
                    }
                }

                super.connection.setRequestProperty("CONTENT-TYPE",  "MULTIPART/FORM-DATA; BOUNDARY=" +
                        "--ExampleMobilePrintBoundary-qwertyuiopasdfghjklzxcvbnm");
                super.connection.setRequestProperty("CONTENT-LENGTH",
                        "" + builder.getContentLength() );

                System.out.println("LspPrintReleaseDispatchHttpUrlConnection , writing to outputStream...");

                builder.writeTo( super.connection.getOutputStream() );

            }
            else if ( "application/x-www-form-urlencoded".equals( request.getBody() ) )
            {
                // The cast requires URL-encoded POSTs to be FormPostRequest instances; any other
                // type throws ClassCastException.
                FormPostRequest r = (FormPostRequest) request;
                String postData = encodeParams(r.getFields());

                super.connection.setRequestProperty("CONTENT-TYPE", "application/x-www-form-urlencoded");
                super.connection.setRequestProperty("CONTENT-LENGTH", "" + postData.getBytes("UTF-8").length);

                OutputStream output = super.connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                output.close();
            }
        }
        else {
            ((HttpURLConnection)super.connection).setRequestMethod(method);
        }

        // getResponseCode completes the exchange and waits for the reply, bounded by the read
        // timeout when one is set.
        int status = ((HttpURLConnection)super.connection).getResponseCode();
        System.out.println("LspPrintReleaseDispatchHttpUrlConnection , response code : "+status);
        // A 204 reply has no body to read, so a fixed JSON success string is returned whatever
        // return type was expected.
        if(HttpURLConnection.HTTP_NO_CONTENT == status ){
            return "{\"success\":true}";
        }

        // if not working status, throw http exception
        if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE) {
            // Any code outside 200–299 that reaches here, such as 302 or 404, is raised as
            // HttpStatusException carrying the method and URL.
            System.out.println("Custom exception non-2xx response, status : "+status);
            throw new HttpStatusException(method,
                    super.connection.getURL().toString(),
                    status);
        }

        // if json, then get string
        if ("application/json".equals(returnType)) {
            // readLine drops line endings, so a reply sent as the two lines { and "a":1} comes
            // back as {"a":1}.
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(super.connection.getInputStream()));
            try {
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    response += strLine;
                }
            } finally {
                br.close();
            }
        }
        // return the input stream
        else {
            // Non-JSON replies are handed back unread; the caller owns this stream and must close
            // it.
            response = new BufferedInputStream(
                    super.connection.getInputStream());
        }
        return response;
    }

    /**
     * All three arguments are required; an empty authToken passes here, but execute then sends no
     * token header.
     */
    public HttpUrlConnectionDispatcher(final URLConnection connection, final String authToken, final Request request) {
        if (null == connection) {
            throw new IllegalArgumentException("homeServerUrl is null");
        }

        if (null == request) {
            throw new IllegalArgumentException("request is null");
        }

        if (null == authToken) {
            throw new IllegalArgumentException("token is null");
        }
        super.connection = connection;
        this.request = request;
        this.authToken = authToken;
        // Connect and read timeouts come from LspClient.
        final LspClient contextServer = LspClient.getInstance();
        // The timeouts are copied once from the LspClient singleton, so later changes there do not
        // reach this connection.
        super.connection.setConnectTimeout(contextServer.getConnectTimeout());
        super.connection.setReadTimeout(contextServer.getReadTimeout());
    }

    /**
     * Does no null check and sets no token or timeouts, so the connection keeps whatever timeouts
     * it already had.
     */
    public HttpUrlConnectionDispatcher(
            final URLConnection connection)
    {
        super.connection = connection;
    }

    /**
     * Joins the entries as key=value pairs separated by &, in HashMap iteration order: {a=1, b=2}
     * may give a=1&b=2 or b=2&a=1, and an empty map gives an empty String.
     */
    private String encodeParams(HashMap<String, String> params) {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (first) {
                first = false;
            }
            else
            {
                result.append("&");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        return result.toString();

    } /* end private String encodeParams(HashMap<String, String> params) */
}

package dispatch.transport;

import dispatch.request.Request;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import pjl.response.PjlResponse;
import dispatch.Dispatcher;

/**
 * Each send() opens its own connection to hostname:port and closes it before returning.
 */
public class SocketTransport implements Transport {
    /**
     * Socket object used to establish a socket connection.
     */
    private Socket socket;

    /**
     * Hostname used to establish a socket connection.
     */
    private String hostname;

    /**
     * Port number used to establish a socket connection.
     */
    private int port;

    /**
     * <code>true</code> when shutdown() is completed.
     */
    private boolean closed;

    /**
     * Timeout in milliseconds.
     */
    private int timeoutMillis;

    /**
     * Checks only for a non-empty host and a positive port. The timeout is copied from the
     * Dispatcher now, so later setTimeout() calls do not change this instance.
     */
    public SocketTransport(String hostname, int port) throws IllegalArgumentException {
        if (hostname == null)
            throw new IllegalArgumentException("hostname is null");
        if (hostname.length() == 0)
            throw new IllegalArgumentException("hostname is empty");
        if (port <= 0)
            throw new IllegalArgumentException("port is <= 0");

        closed = false;

        socket = null;
        this.hostname = hostname;
        this.port = port;

        timeoutMillis = Dispatcher.getInstance().getTimeout();
    }

    /**
     * Copy all bytes from the specified <code>InputStream</code> to the specified <code>OutputStream</code>.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        final int BUFFER_SIZE = 65536;
        int nBytes;
        byte[] buffer = new byte[BUFFER_SIZE];

        // mark a buffered wrapper of the input stream and reset it after copying
        BufferedInputStream bis = new BufferedInputStream(is);
        bis.mark(Integer.MAX_VALUE);

        while (-1 != (nBytes = is.read(buffer)))
            os.write(buffer, 0, nBytes);

        bis.reset();
    }

    /**
     * Connects to the specified hostname/port, sends the request to the server, then disconnects and returns a PjlResponse,
     * or <code>null</code> if the request expects no response.
     */
    public Object send(Request request) throws IllegalArgumentException, UnsupportedOperationException, IOException {
        // A null request is rejected before any connection is made.
        if (closed)
            throw new UnsupportedOperationException("shutdown() has already been called");
        if (request == null)
            throw new IllegalArgumentException("request is null");

        // Sends on one instance are serialised because the socket field is shared and replaced on
        // every request.
        synchronized (this) {
            InputStream isRequestData = null;
            OutputStream osResponseData = null;
            InputStream isResponse = null;
            OutputStream osRequest = null;

            try {
                // create a new socket connection for each request
                socket = new Socket(hostname, port);
                // This timeout limits each blocking read, not the connect done by the constructor
                // above.
                socket.setSoTimeout(timeoutMillis);

                // copy the request data to the network
                isRequestData = request.getRequestBody();
                osRequest = socket.getOutputStream();

                copyStream(isRequestData, osRequest);

                // copy the response data from the network and send it to the data sink supplied by the request
                osResponseData = request.getResponseSink();
                // When a sink is supplied, raw bytes up to the form feed go to it before any
                // parsing is done.
                if (null != osResponseData) {
                    isResponse = socket.getInputStream();
                    copyUntilFormFeed(isResponse, osResponseData);
                }

                // parse the response from the network if the request expects one
                PjlResponse response = null;
                if (request.expectsResponse()) {
                    isResponse = socket.getInputStream();
                    BufferedInputStream responseStream = new BufferedInputStream(socket.getInputStream());
                    response = PjlResponse.parse(responseStream);
                }

                return response;
            } finally {
                // close all streams that are active
                if (null != isRequestData)
                    isRequestData.close();
                // The request's body and response sink are closed here too, so a Request must not
                // reuse them after send().
                if (null != osResponseData)
                    osResponseData.close();
                if (null != isResponse)
                    isResponse.close();
                if (null != osRequest)
                    osRequest.close();
                // The socket is closed last, after all of its streams.
                if (null != socket)
                    socket.close();
            }
        }
    }

    /**
     * Copy all bytes up to and including a form feed character from the specified <code>InputStream</code> to the specified
     * <code>OutputStream</code>.
     */
    private void copyUntilFormFeed(InputStream is, OutputStream os) throws IOException {
        final int BUFFER_SIZE = 65536;
        final byte FORM_FEED = 0x0c;
        int nBytes;
        byte[] buffer = new byte[BUFFER_SIZE];

        // mark the buffered wrapper of the input stream and reset it after copying
        BufferedInputStream bis = new BufferedInputStream(is);
        bis.mark(Integer.MAX_VALUE);

        while (-1 != (nBytes = is.read(buffer, 0, 1))) {
            // One byte is read at a time, so nothing past the form feed is taken from the stream;
            // the form feed itself is copied before the loop stops.
            os.write(buffer, 0, nBytes--);
            if (FORM_FEED == buffer[nBytes])
                break;
        }

        bis.reset();
    }
}

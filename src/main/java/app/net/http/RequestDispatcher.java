/*
 * Contract for running a Request: execute returns an Object whose type the implementation chooses,
 * shutdown ends use, and observe registers an Observer.
 */
package app.net.http;

import lsp.client.transport.ConnectionException;
import lsp.client.transport.ParseException;
import app.print.request.Request;

import java.io.IOException;
import java.util.Observer;

public interface RequestDispatcher {

    public Object execute(Request request) throws IllegalArgumentException,
            UnsupportedOperationException, IOException,
            HttpStatusException, ConnectionException, ParseException;

    public void shutdown();

    public void observe(Observer observer, int notificationInterval)
            throws IllegalArgumentException;

}

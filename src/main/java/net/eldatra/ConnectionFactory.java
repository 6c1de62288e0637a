package net.eldatra;

import ipp.transport.HttpTransport;
import ipp.transport.Transport;

import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

public class ConnectionFactory {
    private static ConnectionFactory instance = null;
    /**
     * Both timeouts are in milliseconds, so 10000 is ten seconds. A value of 0 makes URLConnection
     * wait without limit.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    protected ConnectionFactory() {
    }

    public static ConnectionFactory getInstance() {
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    public void setConnectTimeout(int n) {
        this.connectTimeout = n;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Returns null, after printing the stack trace, when the URL is malformed or the connection
     * cannot be opened, so callers must check for null.
     */
    public Transport open(String uriString) {
        // default to http when no scheme is given
        if (!Pattern.matches("^.*://.*", uriString)) {
            uriString = "http://" + uriString;
        }
        try {
            URLConnection urlCon = new URL(uriString).openConnection();
            urlCon.setConnectTimeout(getInstance().getConnectTimeout());
            urlCon.setReadTimeout(getInstance().getReadTimeout());
            return new HttpTransport(urlCon);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setReadTimeout(int n) {
        this.readTimeout = n;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }
}

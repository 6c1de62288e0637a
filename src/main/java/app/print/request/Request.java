/*
 * Holds an HTTP request's method, path, query string, body and content type. Subclasses fix the
 * method and path through a constructor, then add query parameters, and callers read the finished
 * URL from getUrl. The query grows by concatenation in call order, so parameters appear in the
 * order they were added.
 */
package app.print.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Request {

    private final String method;
    private final String path;
    private final String comment;
    private final String accept;
    private String query;
    private String body;
    private String description;
    private String contentType;
    private int retries;

    protected Request(String method, String path, String body, String accept, String description) {
        super();
        this.method = method;
        this.path = path;
        this.body = body;
        this.description = description;
        this.comment = "";
        this.accept = accept;
        this.query = "";
        this.contentType = "application/json";
        this.retries = 0;
    }

    protected Request(String method, String path, String body, String accept) {
        super();
        this.method = method;
        this.path = path;
        this.body = body;
        this.description = "";
        this.comment = "";
        this.accept = accept;
        this.query = "";
        this.contentType = "application/json";
        this.retries = 0;
    }

    protected Request(String method, String path, String body) {
        super();
        this.method = method;
        this.path = path;
        this.body = body;
        this.description = "";
        this.comment = "";
        this.accept = "";
        this.query = "";
        this.contentType = "application/json";
        this.retries = 0;
    }

    /**
     * Used by the method-specific subclasses; body, accept and description start empty, and the
     * content type defaults to application/json.
     */
    protected Request(String method, String path) {
        super();
        this.method = method;
        this.path = path;
        this.body = "";
        this.description = "";
        this.comment = "";
        this.accept = "";
        this.query = "";
        this.contentType = "application/json";
        this.retries = 0;
    }

    private String getQuery() {
        return query;
    }

    /**
     * Encodes name and value as UTF-8 form text, e.g. "a b" becomes "a+b", and a null value makes
     * the encoder throw. UTF-8 is always supported in Java, so the raw fallback is not reached in
     * practice.
     */
    protected void addParam(String name, String value) {
        try {
            appendParam(URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            appendParam(name, value);
        }
    }

    public String getBody() {
        return body;
    }

    public String getAccept() {
        return accept;
    }

    public String getMethod() {
        return method;
    }

    public String getDescription() {
        return description;
    }

    /**
     * With no parameters the bare path is returned; after source={source} and usePjl=true it gives
     * path?source={source}&usePjl=true.
     */
    public String getUrl() {
        String query = getQuery();
        if (query.length() == 0) {
            return path;
        } else {
            return path + "?" + query;
        }
    }

    /**
     * Appends without encoding, so braces, spaces or ampersands in the value pass through as
     * written; the first parameter takes no leading ampersand.
     */
    protected void appendParam(String name, String value) {
        String param = name + "=" + value;
        if (query.length() == 0) {
            query = param;
        } else {
            query = query + "&" + param;
        }
    }

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    protected void setBody(String body) {
        this.body = body;
    }
}

/*
 * Plain stand-in for the app store's listing page, https://play.google.com/store/apps/details?id=<package>,
 * which the app asks whether its newer app is listed. It is not the store: it answers 200 for a
 * package it was given to list and 404 for any other. The store's host can't be had here, so the
 * stand-in serves a proxy on loopback: the client asks it to CONNECT play.google.com:443, and the
 * stand-in answers the TLS inside that tunnel itself, with a certificate for play.google.com made by
 * keytool at start (as StandInPrintServer makes its own). A run points the JVM at it with
 * https.proxyHost and https.proxyPort (127.0.0.1 and port()), and trustStore() in
 * javax.net.ssl.trustStore; the app's own code and address stay as they are.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StandInStore implements Closeable {

    public static final String HOST = "play.google.com";

    private final Set<String> listed = ConcurrentHashMap.newKeySet();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final X509Certificate certificate;
    private final SSLSocketFactory tls;
    private final ServerSocket proxy;
    private final ExecutorService threads = Executors.newCachedThreadPool();

    /** A store that lists the given packages, its proxy on 127.0.0.1 at a free port. */
    public StandInStore(String... packages) throws Exception {
        Collections.addAll(listed, packages);
        KeyStore keys = StandInPrintServer.selfSigned("CN=" + HOST + ", O=Stand-in", "dns:" + HOST);
        certificate = (X509Certificate) keys.getCertificate("lsp");
        tls = StandInPrintServer.tls(keys).getSocketFactory();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        threads.execute(this::accept);
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** A key store that trusts the certificate it shows for the store's host. */
    public KeyStore trustStore() throws Exception {
        return StandInPrintServer.trusting(certificate);
    }

    /** The store lists the package from now on. */
    public void list(String packageName) {
        listed.add(packageName);
    }

    /** Each request it answered, as "METHOD path?query". */
    public List<String> requests() {
        return requests;
    }

    @Override
    public void close() throws IOException {
        proxy.close();
        threads.shutdownNow();
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                threads.execute(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** CONNECT play.google.com:443, then one request over TLS inside the tunnel. */
    private void tunnel(Socket client) {
        try (Socket socket = client) {
            String[] connect = head(socket.getInputStream())[0].split(" ");
            OutputStream out = socket.getOutputStream();
            if (connect.length < 2 || !connect[0].equals("CONNECT") || !connect[1].equals(HOST + ":443")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.createSocket(socket, HOST, 443, true)) {
                secure.setUseClientMode(false);
                String[] request = head(secure.getInputStream())[0].split(" ");
                requests.add(request[0] + " " + request[1]);
                String id = request[1].startsWith("/store/apps/details?id=") ? request[1].substring(23) : null;
                boolean found = request[0].equals("GET") && id != null && listed.contains(StandInPrintServer.decode(id));
                byte[] page = (found ? "<html><title>" + id + "</title></html>" : "Not Found").getBytes(StandardCharsets.UTF_8);
                OutputStream answer = secure.getOutputStream();
                answer.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/html; charset=utf-8\r\n"
                        + "Content-Length: " + page.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                answer.write(page);
                answer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The request line and headers, read up to the blank line that ends them. */
    private static String[] head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            if (head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII).split("\r\n");
    }
}

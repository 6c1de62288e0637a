/*
 * Stand-in for a print-release server (LSP), premise or cloud: the REST service the app reaches
 * over HTTPS for server info, domains, the user's token, the owners and held documents a user may
 * release, quotas, release permission, releases, deletes and usage reports, with its sign-in side
 * in StandInSignIn. It is not the server: it answers only what the app calls, each answer built
 * from the request and from what it was given (users, documents, quotas, delegations) or has
 * stored since (tokens, releases, uploads). It listens on a loopback address with a self-signed
 * certificate for that address made by keytool at start, which the app shows in its own
 * certificate dialog. A release goes on to printerIpAddress at the raw port given to
 * sendReleasesTo. Settings that point the app at it: secure-print-release-port (port()), for the
 * cloud idp-gateway, api-gateway and lpm-gateway (url()), and for ADFS sso-url (url()).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * serve logs each HTTPS request in requests, gathers query and form parameters into a Call,
 * answers 404 outside basePath and hands the rest to the sign-in side when it claims the path,
 * else to answer. answer serves the token path and the domain list, strips a /rest or /api/2.0
 * prefix, serves info, then turns Authorization into a user and routes by path. Documents enter by
 * hold or a multipart upload and leave on release or delete, which mayRelease allows to the owner
 * or a delegate. A release first writes the stored bytes to printerRawPort when sendReleasesTo set
 * one.
 */
public class StandInPrintServer implements Closeable {

    /** A held document sent on to a printer. */
    public static final class Release {
        public final String documentId;
        public final String owner;
        public final String releasedBy;
        public final String printer;
        public final Map<String, String> fields;

        Release(String documentId, String owner, String releasedBy, Map<String, String> fields) {
            this.documentId = documentId;
            this.owner = owner;
            this.releasedBy = releasedBy;
            this.printer = fields.get("printerIpAddress");
            this.fields = fields;
        }
    }

    /** Print settings the info answer offers, by name (color, duplex, copies, nup, ...), as "view", "submitUpdate", ... */
    public final Map<String, String> printSettings = new ConcurrentHashMap<>();

    private final boolean premise;
    private final String host;
    private final String basePath;
    private final HttpsServer https;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final X509Certificate certificate;
    private final StandInSignIn signIn;
    private final Map<String, JsonObject> documents = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    private final Map<String, int[]> quotas = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> delegates = new ConcurrentHashMap<>();
    private final List<String> domains = new CopyOnWriteArrayList<>();
    private final List<Release> releases = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int printerRawPort = -1;
    private int lastDocument;

    /** A server on 127.0.0.1 at a free port; premise servers tell their capabilities in their info. */
    public StandInPrintServer(String name, boolean premise) throws Exception {
        this(name, premise, "127.0.0.1", "");
    }

    /** A server on the given loopback address, answering under basePath ("" or e.g. "/mobile"). */
    public StandInPrintServer(String name, boolean premise, String host, String basePath) throws Exception {
        this.premise = premise;
        this.host = host;
        this.basePath = basePath;
        KeyStore keys = selfSigned("CN=" + name + ", OU=Print release, O=Stand-in", "ip:" + host);
        certificate = (X509Certificate) keys.getCertificate("lsp");
        https = HttpsServer.create(new InetSocketAddress(host, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(keys)));
        https.setExecutor(threads);
        https.createContext("/", this::serve);
        signIn = new StandInSignIn(this, "org-" + Math.abs(name.hashCode()));
        https.start();
    }

    /** A key and its self-signed certificate (alias "lsp") for the subject and the alternative name (ip:… or dns:…), made by keytool. */
    static KeyStore selfSigned(String subject, String alternativeName) throws Exception {
        File store = File.createTempFile("standin-lsp", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "lsp", "-keyalg", "RSA", "-dname", subject,
                "-validity", "2", "-ext", "san=" + alternativeName, "-storetype", "PKCS12", "-storepass", "standin", "-keystore", store.getPath())
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool made no certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        store.delete();
        return keys;
    }

    /** TLS that shows the key of selfSigned. */
    static SSLContext tls(KeyStore keys) throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    /** A key store that trusts the certificate. */
    static KeyStore trusting(X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("standin", certificate);
        return store;
    }

    public int port() {
        return https.getAddress().getPort();
    }

    /** host:port, as typed on the add-device screen. */
    public String address() {
        return host + ":" + port();
    }

    public String url() {
        return "https://" + address() + basePath;
    }

    public X509Certificate certificate() {
        return certificate;
    }

    /** A key store that trusts this server's certificate. */
    public KeyStore trustStore() throws Exception {
        return trusting(certificate);
    }

    public StandInSignIn signIn() {
        return signIn;
    }

    public void addUser(String user, String password) {
        signIn.passwords.put(user, password);
    }

    /** The owner lets the delegate see and release the owner's held documents. */
    public void delegate(String owner, String delegate) {
        delegates.computeIfAbsent(owner, o -> ConcurrentHashMap.newKeySet()).add(delegate);
    }

    /** Puts the user in a quota group with this much left to print, in sheets. */
    public void setQuota(String user, int total, int color) {
        quotas.put(user, new int[] {total, color});
    }

    /** What the user has left, {total, color}, or null without a quota group. */
    public int[] quota(String user) {
        int[] left = quotas.get(user);
        return left == null ? null : left.clone();
    }

    /** The first domain is the default one. */
    public void setDomains(String... names) {
        domains.clear();
        Collections.addAll(domains, names);
    }

    /** Holds a document for the owner and returns its id. */
    public String hold(String owner, String filename, int pages, boolean color, byte[] content) {
        JsonObject document = new JsonObject();
        synchronized (documents) {
            document.addProperty("id", "d" + (++lastDocument));
        }
        document.addProperty("owner", owner);
        document.addProperty("filename", filename);
        document.addProperty("mimeType", filename.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        document.addProperty("numPages", pages);
        document.addProperty("color", color);
        document.addProperty("copies", 1);
        document.addProperty("nUp", 1);
        document.addProperty("duplex", "off");
        document.addProperty("uploadDate", System.currentTimeMillis());
        document.addProperty("documentReady", true);
        String id = document.get("id").getAsString();
        contents.put(id, content);
        documents.put(id, document);
        return id;
    }

    /** The fields of a held document (changeable), or null once it is released or deleted. */
    public JsonObject document(String id) {
        return documents.get(id);
    }

    /** The ids of the owner's held documents. */
    public List<String> held(String owner) {
        List<String> ids = new ArrayList<>();
        for (JsonObject document : snapshot()) {
            if (owner.equals(document.get("owner").getAsString())) {
                ids.add(document.get("id").getAsString());
            }
        }
        return ids;
    }

    /** Releases go on to printerIpAddress at this raw port (as the printer stand-in's). */
    public void sendReleasesTo(int rawPort) {
        printerRawPort = rawPort;
    }

    public List<Release> releases() {
        return releases;
    }

    /** Each request it got, as "METHOD path?query". */
    public List<String> requests() {
        return requests;
    }

    @Override
    public void close() {
        https.stop(0);
        threads.shutdownNow();
    }

    // ---- HTTP ----

    /** One request as the handlers see it. */
    static final class Call {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        String authorization;
        String contentType;
        byte[] body;

        String user;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One answer: status, JSON or text body, extra headers. */
    static final class Answer {
        final int status;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, Object body) {
            this.status = status;
            this.body = body == null ? "" : body.toString();
        }

        static Answer json(int status, Object... pairs) {
            JsonObject json = new JsonObject();
            for (int i = 0; i < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                if (value instanceof Boolean) {
                    json.addProperty((String) pairs[i], (Boolean) value);
                } else if (value instanceof Number) {
                    json.addProperty((String) pairs[i], (Number) value);
                } else if (value instanceof JsonObject || value instanceof JsonArray) {
                    json.add((String) pairs[i], (com.google.gson.JsonElement) value);
                } else {
                    json.addProperty((String) pairs[i], value == null ? null : value.toString());
                }
            }
            return new Answer(status, json);
        }

        static Answer redirect(String location) {
            Answer answer = new Answer(302, "");
            answer.headers.put("Location", location);
            return answer;
        }
    }

    private void serve(HttpExchange exchange) {
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(call.method + " " + call.path + (query == null ? "" : "?" + query));
            call.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            call.body = exchange.getRequestBody().readAllBytes();
            readParams(query, call.params);
            if (call.contentType != null && call.contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                readParams(call.text(), call.params);
            }
            Answer answer;
            if (!call.path.startsWith(basePath + "/")) {
                answer = Answer.json(404, "error", "not found");
            } else {
                call.path = call.path.substring(basePath.length());
                answer = signIn.answers(call.path) ? signIn.answer(call) : answer(call);
            }
            byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type",
                    answer.body.startsWith("{") ? "application/json" : "text/plain; charset=utf-8");
            for (Map.Entry<String, String> header : answer.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** Reads a=1&b=2 into the map; a value that is not valid percent-encoding is kept as sent. */
    static void readParams(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                into.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    // ---- the print-release API ----

    private static final Pattern USER_PATH = Pattern.compile("^/users/([^/]*)(/.*)?$");
    private static final Pattern RELEASE_PATH = Pattern.compile("^/jobs/mobilePrintRelease/([^/]+)/releases$");

    private Answer answer(Call call) throws Exception {
        String path = call.path;
        Matcher match = Pattern.compile("^/lsp-sso/users/([^/]+)/token$").matcher(path);
        if (match.matches() && call.method.equals("GET")) {
            return userToken(decode(match.group(1)), call.authorization);
        }
        if (path.equals("/portal/domain")) {
            boolean several = !domains.isEmpty();
            JsonArray names = new JsonArray();
            domains.forEach(names::add);
            return Answer.json(200, "multiDomainSupport", several, "mobileMultiDomainSupport", several,
                    "domains", names, "default", several ? domains.get(0) : null);
        }
        // the API answers under /rest (version 1), /api/2.0 and with no prefix
        path = path.replaceFirst("^/(rest|api/2\\.0)(?=/)", "");
        if (path.equals("/info") && call.method.equals("GET")) {
            return info();
        }
        call.user = signIn.userOfToken(call.authorization);
        if (call.user == null) {
            return Answer.json(401, "error", "no or unknown token");
        }
        if (path.equals("/profile")) {
            return Answer.json(200, "homeServerUrl", url(), "userId", call.user);
        }
        if (path.equals("/delegators")) {
            return Answer.json(200, "delegators", owners(call.user));
        }
        if (path.equals("/quotas/printReleasePermission")) {
            return permission(call);
        }
        if ((match = RELEASE_PATH.matcher(path)).matches() && call.method.equals("POST")) {
            return release(match.group(1), call);
        }
        if ((match = USER_PATH.matcher(path)).matches()) {
            return userPath(decode(match.group(1)), match.group(2) == null ? "" : match.group(2), call);
        }
        return Answer.json(404, "error", "not found");
    }

    private Answer info() {
        JsonObject json = new JsonObject();
        JsonObject version = new JsonObject();
        version.addProperty("printReleaseApiVersion", "2.0");
        json.add("version", version);
        JsonObject api = new JsonObject();
        api.addProperty("currentVersion", "2.0");
        api.addProperty("supportedVersions", "2.0");
        json.add("api", api);
        if (premise) {
            JsonObject capabilities = new JsonObject();
            JsonObject settings = new JsonObject();
            printSettings.forEach(settings::addProperty);
            capabilities.add("printSettings", settings);
            JsonObject release = new JsonObject();
            release.addProperty("quotaEnabled", !quotas.isEmpty());
            release.addProperty("delegatorsEnabled", !delegates.isEmpty());
            release.addProperty("serverReleaseEnabled", true);
            release.addProperty("thirdPartyReleaseEnabled", false);
            capabilities.add("printRelease", release);
            json.add("capabilities", capabilities);
        }
        return new Answer(200, json);
    }

    /** The premise sign-in with user name and password: Basic user:password of a user it was given. */
    private Answer userToken(String user, String authorization) {
        if (!user.equals(signIn.userOfPassword(authorization))) {
            return Answer.json(401, "error", "the user name or password is not correct");
        }
        return signIn.tokens(user);
    }

    /** The user and each owner who delegated to the user, with their held-document counts. */
    private JsonArray owners(String user) {
        JsonArray users = new JsonArray();
        users.add(owner(user));
        for (Map.Entry<String, Set<String>> delegation : delegates.entrySet()) {
            if (delegation.getValue().contains(user) && !delegation.getKey().equals(user)) {
                users.add(owner(delegation.getKey()));
            }
        }
        return users;
    }

    private JsonObject owner(String user) {
        JsonObject owner = new JsonObject();
        owner.addProperty("userId", user);
        owner.addProperty("jobCount", held(user).size());
        return owner;
    }

    private boolean mayRelease(String user, String owner) {
        return user.equals(owner) || delegates.getOrDefault(owner, Collections.emptySet()).contains(user);
    }

    private List<JsonObject> snapshot() {
        synchronized (documents) {
            return new ArrayList<>(documents.values());
        }
    }

    private Answer userPath(String owner, String rest, Call call) throws Exception {
        if (owner.isEmpty()) {
            return Answer.json(404, "error", "no user given");
        }
        if (!mayRelease(call.user, owner)) {
            return Answer.json(403, "error", call.user + " may not act for " + owner);
        }
        if (rest.equals("/info") && call.method.equals("GET")) {
            if (!owner.equals(call.user)) {
                return Answer.json(403, "error", "info is the signed-in user's own");
            }
            JsonObject users = new JsonObject();
            users.add("users", owners(owner));
            return Answer.json(200, "_embedded", users);
        }
        if (rest.equals("/printdocs")) {
            switch (call.method) {
                case "GET":
                    // the documents the user may release: the user's own and those of each owner
                    // who delegated to the user, each naming its owner
                    JsonArray list = new JsonArray();
                    for (JsonObject document : snapshot()) {
                        if (mayRelease(owner, document.get("owner").getAsString())) {
                            list.add(document);
                        }
                    }
                    JsonObject embedded = new JsonObject();
                    embedded.add("printdocs", list);
                    return Answer.json(200, "_embedded", embedded);
                case "POST":
                    return upload(owner, call);
                case "DELETE":
                    boolean all = true;
                    for (String id : call.params.getOrDefault("documents", "").split(",")) {
                        all &= delete(owner, id);
                    }
                    return Answer.json(all ? 200 : 404, "success", all);
                default:
                    break;
            }
        }
        Matcher document = Pattern.compile("^/printdocs/([^/]+)$").matcher(rest);
        if (document.matches() && call.method.equals("DELETE")) {
            boolean deleted = delete(owner, decode(document.group(1)));
            return Answer.json(deleted ? 200 : 404, "success", deleted);
        }
        if (rest.equals("/quotas") && call.method.equals("GET")) {
            int[] left = quotas.get(owner);
            if (left == null) {
                return Answer.json(200, "status", "User has no quota group assigned.");
            }
            return Answer.json(200, "remainingTotalQuota", left[0], "remainingColorQuota", left[1],
                    "isQuotaEnabled", true, "allowColor", true, "allowOverage", false,
                    "overageTotalQuota", 0, "overageColorQuota", 0);
        }
        if (rest.equals("/quotas/remaining") && call.method.equals("PUT")) {
            // the usage report after a release: the sheets printed come off what is left
            int[] left = quotas.get(owner);
            if (left == null) {
                return Answer.json(404, "success", false);
            }
            synchronized (left) {
                left[0] -= Integer.parseInt(call.params.getOrDefault("decrementTotalQuota", "0"));
                left[1] -= Integer.parseInt(call.params.getOrDefault("decrementColorQuota", "0"));
            }
            return Answer.json(200, "success", true);
        }
        return Answer.json(404, "error", "not found");
    }

    private boolean delete(String owner, String id) {
        JsonObject document = documents.get(id);
        if (document == null || !owner.equals(document.get("owner").getAsString())) {
            return false;
        }
        documents.remove(id);
        contents.remove(id);
        return true;
    }

    /** May the user print the document with these options? Sheets are pages over n-up, times copies. */
    private Answer permission(Call call) {
        JsonObject document = documents.get(call.params.getOrDefault("documentId", ""));
        if (document == null) {
            return Answer.json(404, "message", "No such document.");
        }
        String user = call.params.getOrDefault("userId", call.user);
        int[] left = quotas.get(user);
        if (left == null) {
            return Answer.json(200, "message", "User has no quota group assigned.");
        }
        int nUp = Math.max(1, Integer.parseInt(call.params.getOrDefault("nUp", "1")));
        int sheets = (document.get("numPages").getAsInt() + nUp - 1) / nUp
                * Integer.parseInt(call.params.getOrDefault("copyCount", "1"));
        boolean color = Boolean.parseBoolean(call.params.get("color"));
        boolean enough = sheets <= left[0] && (!color || sheets <= left[1]);
        return Answer.json(200, "message", enough ? "Ok" : "User has insufficient quota.");
    }

    private Answer release(String id, Call call) {
        JsonObject document = documents.get(id);
        if (document == null) {
            return Answer.json(404, "success", false, "error", "no document " + id);
        }
        String owner = document.get("owner").getAsString();
        if (!mayRelease(call.user, owner)) {
            return Answer.json(403, "success", false, "error", call.user + " may not release for " + owner);
        }
        String printer = call.params.get("printerIpAddress");
        if (printer == null || printer.isEmpty()) {
            return Answer.json(400, "success", false, "error", "no printer address");
        }
        if (printerRawPort > 0) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(printer, printerRawPort), 5000);
                socket.getOutputStream().write(contents.getOrDefault(id, new byte[0]));
            } catch (Exception e) {
                return Answer.json(200, "success", false, "error", "printer " + printer + " not reached: " + e);
            }
        }
        releases.add(new Release(id, owner, call.user, new LinkedHashMap<>(call.params)));
        documents.remove(id);
        contents.remove(id);
        return Answer.json(200, "success", true, "releasedTo", printer);
    }

    /** A document the app sends in (multipart form): held for the owner like any other. */
    private Answer upload(String owner, Call call) {
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(call.contentType == null ? "" : call.contentType);
        if (!boundary.find()) {
            return Answer.json(400, "success", false, "error", "not a multipart form");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String filename = null;
        byte[] content = null;
        byte[] separator = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = split(call.body, separator);
        for (byte[] part : parts) {
            String text = new String(part, StandardCharsets.ISO_8859_1);
            int headerEnd = text.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = text.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            int end = part.length;
            if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
                end -= 2;
            }
            byte[] value = java.util.Arrays.copyOfRange(part, headerEnd + 4, Math.max(headerEnd + 4, end));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                filename = file.group(1);
                content = value;
            } else {
                fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        if (filename == null) {
            return Answer.json(400, "success", false, "error", "no file part");
        }
        String text = new String(content, StandardCharsets.ISO_8859_1);
        int pages = text.startsWith("%PDF") ? Math.max(1, text.split("/Type\\s*/Page(?![s\\w])", -1).length - 1) : 1;
        String id = hold(owner, filename, pages, Boolean.parseBoolean(fields.get("color")), content);
        JsonObject document = documents.get(id);
        for (String option : new String[] {"title", "description", "mimeType", "duplex"}) {
            if (fields.get(option) != null) {
                document.addProperty(option, fields.get(option));
            }
        }
        for (String option : new String[] {"copies", "nUp"}) {
            if (fields.get(option) != null) {
                document.addProperty(option, Integer.parseInt(fields.get(option).trim()));
            }
        }
        return new Answer(201, document);
    }

    private static List<byte[]> split(byte[] body, byte[] separator) {
        List<byte[]> parts = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + separator.length <= body.length; i++) {
            boolean found = true;
            for (int j = 0; j < separator.length && found; j++) {
                found = body[i + j] == separator[j];
            }
            if (found) {
                if (start >= 0) {
                    parts.add(java.util.Arrays.copyOfRange(body, start, i));
                }
                start = i + separator.length;
                while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
                    start++;
                }
                i = start - 1;
            }
        }
        return parts;
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stand-in for a network printer or MFP (a device: not rebuilt, a plain working stand-in). It is
 * made from a {@link Description} and answers, on one loopback address, from that description and
 * from what it has stored:
 * <ul>
 * <li>HTTP (the app's {@code direct-printing-port}): IPP requests, parsed (Get-Printer-Attributes
 * answers the requested attributes; Print-Job is kept as a job); the netscan capabilities and
 * post requests, after which the pages to scan are pushed over TCP to the address and port that
 * the ticket names; a GET of any other path gets a page handed over by {@link #servePage}, the
 * status page at "/", or 404.</li>
 * <li>the raw port (the app's {@code printer-capabilities-data-port}): {@code @PJL INFO VARIABLES}
 * and {@code @PJL INFO STATUS}; any other connection is kept as a job (PJL header and document).</li>
 * </ul>
 * The app uses one IPP port and one raw port for all printers, so a second printer takes another
 * loopback address (127.0.0.2, ...) on the same ports: {@link #beside}. A printer can announce
 * itself by DNS-SD, through JmDNS, as an {@code _ipp._tcp} service: {@link #announce}.
 */
public class StandInPrinter implements AutoCloseable {

    public static final String UEL = "\033%-12345X";
    /** Largest block of a scanned page pushed under one BLOCK command. */
    private static final int SCAN_BLOCK = 2048;

    /** What the printer is: make and model, formats, options, state, supplies and scanner. */
    public static class Description {
        String makeAndModel = "";
        List<String> formats = List.of();
        boolean color;
        boolean duplex;
        List<String> trays = List.of();
        List<String> paperSizes = List.of();
        int state = 3;
        List<String> stateReasons = List.of("none");
        List<Integer> markerLevels = List.of();
        int scanFamily;
        int minResolution;
        int maxResolution;
        List<byte[]> scanPages = List.of();

        public Description makeAndModel(String value) {
            makeAndModel = value;
            return this;
        }

        public Description formats(String... values) {
            formats = List.of(values);
            return this;
        }

        public Description color(boolean value) {
            color = value;
            return this;
        }

        public Description duplex(boolean value) {
            duplex = value;
            return this;
        }

        /** Paper sources by their PJL names, the default first (TRAY1, MPFEEDER...). */
        public Description trays(String... values) {
            trays = List.of(values);
            return this;
        }

        /** Paper sizes by their PJL names, the default first (LETTER, A4...). */
        public Description paperSizes(String... values) {
            paperSizes = List.of(values);
            return this;
        }

        /** IPP printer-state (3 idle, 4 processing, 5 stopped) and printer-state-reasons. */
        public Description state(int value, String... reasons) {
            state = value;
            stateReasons = List.of(reasons);
            return this;
        }

        /** Marker levels in percent: black alone, or black, cyan, magenta, yellow. */
        public Description markerLevels(int... levels) {
            markerLevels = Arrays.stream(levels).boxed().collect(Collectors.toList());
            return this;
        }

        /** A scanner of the given netscan FAMILY id and resolution range, and the pages it scans. */
        public Description scanner(int family, int minDpi, int maxDpi, byte[]... pages) {
            scanFamily = family;
            minResolution = minDpi;
            maxResolution = maxDpi;
            scanPages = List.of(pages);
            return this;
        }
    }

    /** A job as the printer received it: its attributes (IPP) and its bytes. */
    public static class Job {
        private final Map<String, List<String>> attributes;
        private final byte[] bytes;

        Job(Map<String, List<String>> attributes, byte[] bytes) {
            this.attributes = attributes;
            this.bytes = bytes;
        }

        /** The IPP job's operation and job attributes; empty for a raw-port job. */
        public Map<String, List<String>> attributes() {
            return attributes;
        }

        /** The bytes as received: the whole connection, or the IPP request's document. */
        public byte[] bytes() {
            return bytes;
        }

        /** The @PJL lines of the job's header. */
        public List<String> pjlLines() {
            List<String> lines = new ArrayList<>();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            for (int at = headerStart(text); text.startsWith("@PJL", at); at = text.indexOf('\n', at) + 1) {
                lines.add(text.substring(at, text.indexOf('\n', at)).trim());
            }
            return lines;
        }

        /** The document after the PJL header, without the closing UEL. */
        public byte[] document() {
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            int at = headerStart(text);
            while (text.startsWith("@PJL", at)) {
                at = text.indexOf('\n', at) + 1;
            }
            int end = text.endsWith(UEL) && text.length() - UEL.length() >= at ? text.length() - UEL.length() : text.length();
            return Arrays.copyOfRange(bytes, at, end);
        }

        private static int headerStart(String text) {
            return text.startsWith(UEL) ? UEL.length() : 0;
        }
    }

    private final Description description;
    private final HttpServer http;
    private final ServerSocket raw;
    private final List<Job> jobs = new ArrayList<>();
    private final List<byte[]> ippRequests = new ArrayList<>();
    private final List<String> pjlQueries = new ArrayList<>();
    private final List<String> scanRequests = new ArrayList<>();
    private final Map<String, Integer> scanProfiles = new HashMap<>();
    private final Map<String, Object[]> pages = new HashMap<>();
    private JmDNS announcer;

    /** A printer on 127.0.0.1, on free ports. */
    public StandInPrinter(Description description) throws IOException {
        this(description, "127.0.0.1", 0, 0);
    }

    private StandInPrinter(Description description, String address, int ippPort, int rawPort) throws IOException {
        this.description = description;
        InetAddress at = InetAddress.getByName(address);
        http = HttpServer.create(new InetSocketAddress(at, ippPort), 0);
        http.createContext("/", this::http);
        http.start();
        raw = new ServerSocket(rawPort, 50, at);
        daemon(this::acceptRaw);
    }

    /** Another printer on the given loopback address (127.0.0.2, ...) with this one's ports. */
    public StandInPrinter beside(String address, Description other) throws IOException {
        return new StandInPrinter(other, address, ippPort(), rawPort());
    }

    public String address() {
        return raw.getInetAddress().getHostAddress();
    }

    public int ippPort() {
        return http.getAddress().getPort();
    }

    public int rawPort() {
        return raw.getLocalPort();
    }

    /** The printer's base URL on its HTTP port, "http://address:port/". */
    public String url() {
        return "http://" + address() + ":" + ippPort() + "/";
    }

    /**
     * Announces the printer by DNS-SD from its address, as a device does: an {@code _ipp._tcp}
     * service of the given name on its HTTP port, its text record naming the product and whether
     * it prints in colour and scans. Multicast reaches one interface: 127.0.0.1 is the loopback
     * one, and other loopback addresses go out on the machine's default interface, so the phone
     * that browses takes such an address too.
     */
    public StandInPrinter announce(String name) throws IOException {
        Map<String, String> text = new LinkedHashMap<>();
        text.put("txtvers", "1");
        text.put("ty", description.makeAndModel);
        text.put("product", "(" + description.makeAndModel + ")");
        text.put("Color", description.color ? "T" : "F");
        text.put("Scan", description.scanFamily != 0 ? "T" : "F");
        announcer = JmDNS.create(InetAddress.getByName(address()), name);
        announcer.registerService(ServiceInfo.create("_ipp._tcp.local.", name, ippPort(), 0, 0, text));
        return this;
    }

    /** Serves the given bytes on a GET of the path (a web page, a configuration file...). */
    public void servePage(String path, String contentType, byte[] body) {
        synchronized (pages) {
            pages.put(path, new Object[] {contentType, body});
        }
    }

    /** The jobs received so far, once there are at least count of them or the time is up. */
    public List<Job> awaitJobs(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (jobs) {
            for (long left = timeoutMillis; jobs.size() < count && left > 0; left = end - System.currentTimeMillis()) {
                jobs.wait(left);
            }
            return new ArrayList<>(jobs);
        }
    }

    /** The IPP requests received, each as its HTTP body. */
    public List<byte[]> ippRequests() {
        synchronized (ippRequests) {
            return new ArrayList<>(ippRequests);
        }
    }

    /** The PJL queries answered on the raw port, as received. */
    public List<String> pjlQueries() {
        synchronized (pjlQueries) {
            return new ArrayList<>(pjlQueries);
        }
    }

    /** The netscan post requests received, as their bodies. */
    public List<String> scanRequests() {
        synchronized (scanRequests) {
            return new ArrayList<>(scanRequests);
        }
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        raw.close();
        if (announcer != null) {
            announcer.close();
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stand-in printer");
        thread.setDaemon(true);
        thread.start();
    }

    private void keep(Job job) {
        synchronized (jobs) {
            jobs.add(job);
            jobs.notifyAll();
        }
    }

    /* HTTP: IPP, netscan and pages *************************************************************/

    private void http(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object[] page;
            synchronized (pages) {
                page = pages.get(path);
            }
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (path.startsWith("/netscan/") && description.scanFamily == 0) {
                reply(exchange, 404, "text/plain", null);
            } else if (post && path.equals("/netscan/post")) {
                reply(exchange, 200, "text/plain", netscan(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (post) {
                byte[] answer = ipp(body);
                reply(exchange, answer == null ? 400 : 200, "application/ipp", answer);
            } else if (path.equals("/netscan/capabilites")) {
                reply(exchange, 200, "text/html", capabilities().getBytes(StandardCharsets.UTF_8));
            } else if (page != null) {
                reply(exchange, 200, (String) page[0], (byte[]) page[1]);
            } else if (path.equals("/")) {
                reply(exchange, 200, "text/html", statusPage().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
    }

    /** The answer to an IPP request, or null when it can't be read. */
    private byte[] ipp(byte[] request) throws IOException {
        synchronized (ippRequests) {
            ippRequests.add(request);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
        int version;
        int operation;
        int requestId;
        Map<String, List<String>> attributes;
        try {
            version = in.readUnsignedShort();
            operation = in.readUnsignedShort();
            requestId = in.readInt();
            attributes = attributes(in);
        } catch (IOException e) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(version);
        out.writeShort(operation == 0x000B || operation == 0x0002 ? 0x0000 : 0x0501);
        out.writeInt(requestId);
        out.writeByte(0x01);
        attribute(out, null, 0x47, "attributes-charset", List.of("utf-8"));
        attribute(out, null, 0x48, "attributes-natural-language", List.of("en-us"));
        if (operation == 0x000B) {
            // Get-Printer-Attributes: the requested ones, all when none or "all" is asked
            List<String> wanted = attributes.getOrDefault("requested-attributes", List.of("all"));
            wanted = wanted.contains("all") ? null : wanted;
            Description d = description;
            out.writeByte(0x04);
            attribute(out, wanted, 0x41, "printer-make-and-model", List.of(d.makeAndModel));
            attribute(out, wanted, 0x49, "document-format-supported", d.formats);
            attribute(out, wanted, 0x22, "color-supported", List.of(d.color));
            attribute(out, wanted, 0x44, "sides-supported", d.duplex
                    ? List.of("one-sided", "two-sided-long-edge", "two-sided-short-edge") : List.of("one-sided"));
            attribute(out, wanted, 0x23, "printer-state", List.of(d.state));
            attribute(out, wanted, 0x44, "printer-state-reasons", d.stateReasons);
            attribute(out, wanted, 0x21, "marker-levels", d.markerLevels);
        } else if (operation == 0x0002) {
            // Print-Job: the attributes and the document that follows them are kept
            keep(new Job(attributes, in.readAllBytes()));
            out.writeByte(0x02);
            synchronized (jobs) {
                attribute(out, null, 0x21, "job-id", List.of(jobs.size()));
            }
            attribute(out, null, 0x23, "job-state", List.of(9));
        }
        out.writeByte(0x03);
        return bytes.toByteArray();
    }

    /** Reads the attribute groups up to the end tag: each name with its values (1setOf joined). */
    private static Map<String, List<String>> attributes(DataInputStream in) throws IOException {
        Map<String, List<String>> attributes = new LinkedHashMap<>();
        String name = null;
        for (int tag = in.readUnsignedByte(); tag != 0x03; tag = in.readUnsignedByte()) {
            if (tag < 0x10) {
                continue; // the start of a group
            }
            byte[] nameBytes = new byte[in.readUnsignedShort()];
            in.readFully(nameBytes);
            byte[] value = new byte[in.readUnsignedShort()];
            in.readFully(value);
            if (nameBytes.length > 0) {
                name = new String(nameBytes, StandardCharsets.UTF_8);
            } else if (name == null) {
                throw new IOException("an additional value without an attribute");
            }
            String text = (tag == 0x21 || tag == 0x23) && value.length == 4 ? String.valueOf(ByteBuffer.wrap(value).getInt())
                    : tag == 0x22 && value.length == 1 ? String.valueOf(value[0] != 0) : new String(value, StandardCharsets.UTF_8);
            attributes.computeIfAbsent(name, key -> new ArrayList<>()).add(text);
        }
        return attributes;
    }

    /** Writes an attribute with its values (the second and later with an empty name), if wanted. */
    private static void attribute(DataOutputStream out, Collection<String> wanted, int tag, String name, List<?> values)
            throws IOException {
        if (wanted != null && !wanted.contains(name)) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            byte[] bytes = value instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) value).array()
                    : value instanceof Boolean ? new byte[] {(byte) ((Boolean) value ? 1 : 0)}
                    : value.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(tag);
            out.writeShort(i == 0 ? name.length() : 0);
            out.writeBytes(i == 0 ? name : "");
            out.writeShort(bytes.length);
            out.write(bytes);
        }
    }

    /** The netscan capabilities: scanner family, colour, duplex, resolutions, wide paper. */
    private String capabilities() {
        Description d = description;
        boolean wide = d.paperSizes.contains("A3") || d.paperSizes.contains("TABLOID");
        return "FAMILY=" + d.scanFamily + "\nCOLOR=" + (d.color ? "COLOR" : "MONO") + "\nDUPLEX=" + d.duplex
                + "\nMINRES=" + d.minResolution + "\nMAXRES=" + d.maxResolution + "\nWIDTH_FORMAT=" + (wide ? 1 : 0)
                + "\n<html><body>" + d.makeAndModel + "</body></html>";
    }

    /**
     * A netscan post: SCANTYPE=4 deletes the named profile; any other creates it and, with
     * START_NOW=1, scans the pages and pushes them to IPADDRESS:TCPPORT. A stopped printer is not
     * ready (RESULT=91).
     */
    private String netscan(String body) {
        synchronized (scanRequests) {
            scanRequests.add(body);
        }
        Map<String, String> ticket = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                ticket.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        synchronized (scanProfiles) {
            if ("4".equals(ticket.get("SCANTYPE"))) {
                scanProfiles.remove(ticket.get("NAME"));
                return "RESULT=0";
            }
            if (description.state == 5) {
                return "RESULT=91";
            }
            scanProfiles.remove(ticket.get("NAME"));
            int shortcut = scanProfiles.values().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            scanProfiles.put(ticket.get("NAME"), shortcut);
            if ("1".equals(ticket.get("START_NOW")) && ticket.containsKey("TCPPORT")) {
                daemon(() -> push(ticket.get("IPADDRESS"), Integer.parseInt(ticket.get("TCPPORT"))));
            }
            return "RESULT=0\r\nSHORTCUT=" + shortcut;
        }
    }

    /**
     * Pushes the pages as the scanner does: "OK", then per page BLOCK commands with the data and,
     * for a JPEG, an LPFIX that writes the image height, which a scanner knows only at the end of
     * the page; NEWFILE between pages and JOBDONE at the end. Each command is 18 characters.
     */
    private void push(String host, int port) {
        try (Socket socket = new Socket(host, port)) {
            OutputStream out = socket.getOutputStream();
            out.write("OK".getBytes(StandardCharsets.US_ASCII));
            for (int p = 0; p < description.scanPages.size(); p++) {
                if (p > 0) {
                    command(out, "NEWFILE", null);
                }
                byte[] page = description.scanPages.get(p).clone();
                int height = jpegHeightOffset(page);
                String fix = null;
                if (height >= 0) {
                    fix = String.format("OFFSET=0x%X %02X %02X END", height, page[height] & 0xFF, page[height + 1] & 0xFF);
                    page[height] = 0;
                    page[height + 1] = 0;
                }
                for (int from = 0; from < page.length; from += SCAN_BLOCK) {
                    command(out, String.format("BLOCK=%06d", Math.min(SCAN_BLOCK, page.length - from)),
                            Arrays.copyOfRange(page, from, Math.min(page.length, from + SCAN_BLOCK)));
                }
                if (fix != null) {
                    command(out, String.format("LPFIX=%06d", fix.length()), fix.getBytes(StandardCharsets.US_ASCII));
                }
            }
            command(out, "JOBDONE", null);
            out.flush();
        } catch (IOException e) {
            // the phone stopped listening: nothing more to push
        }
    }

    private static void command(OutputStream out, String command, byte[] data) throws IOException {
        out.write(String.format("%-18s", command).getBytes(StandardCharsets.US_ASCII));
        if (data != null) {
            out.write(data);
        }
    }

    /** Where a JPEG's frame header holds the image height, or -1 when the page is no JPEG. */
    private static int jpegHeightOffset(byte[] jpeg) {
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return -1;
        }
        for (int at = 2; at + 7 < jpeg.length && (jpeg[at] & 0xFF) == 0xFF; ) {
            int marker = jpeg[at + 1] & 0xFF;
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return at + 5;
            }
            at += 2 + ((jpeg[at + 2] & 0xFF) << 8 | (jpeg[at + 3] & 0xFF));
        }
        return -1;
    }

    /** The printer's embedded status page. */
    private String statusPage() {
        Description d = description;
        return "<html><head><title>" + d.makeAndModel + "</title></head><body><h1>" + d.makeAndModel + "</h1>"
                + "<p>Status: " + stateName(d.state) + " (" + String.join(", ", d.stateReasons) + ")</p>"
                + "<p>Supplies: " + d.markerLevels + " %</p>"
                + "<p>Paper: " + String.join(", ", d.paperSizes) + " in " + String.join(", ", d.trays) + "</p>"
                + "<p>Colour: " + (d.color ? "yes" : "no") + ", two-sided: " + (d.duplex ? "yes" : "no") + "</p>"
                + "<p>Formats: " + String.join(", ", d.formats) + "</p></body></html>";
    }

    private static String stateName(int state) {
        return state == 3 ? "READY" : state == 4 ? "PRINTING" : "OFFLINE";
    }

    /* The raw port: PJL queries and jobs *******************************************************/

    private void acceptRaw() {
        while (!raw.isClosed()) {
            try {
                Socket client = raw.accept();
                daemon(() -> serveRaw(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers each PJL INFO query that the connection sends; whatever else it sends is a job. */
    private void serveRaw(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                data.write(b);
                String query = b == 'X' && data.size() < 1024 ? data.toString(StandardCharsets.ISO_8859_1) : null;
                if (query != null && isQuery(query)) {
                    synchronized (pjlQueries) {
                        pjlQueries.add(query);
                    }
                    socket.getOutputStream().write(answer(query).getBytes(StandardCharsets.ISO_8859_1));
                    socket.getOutputStream().flush();
                    data.reset();
                }
            }
            if (data.size() > 0) {
                keep(new Job(Map.of(), data.toByteArray()));
            }
        } catch (IOException e) {
            // the connection broke: what came is no whole job
        }
    }

    /** UEL, then only @PJL lines, one of them an INFO, then UEL. */
    private static boolean isQuery(String text) {
        if (text.length() <= 2 * UEL.length() || !text.startsWith(UEL) || !text.endsWith(UEL)) {
            return false;
        }
        String body = text.substring(UEL.length(), text.length() - UEL.length());
        for (String line : body.split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("@PJL")) {
                return false;
            }
        }
        return body.contains("@PJL INFO ");
    }

    private String answer(String query) {
        StringBuilder answer = new StringBuilder();
        for (String line : query.substring(UEL.length(), query.length() - UEL.length()).split("\n")) {
            if (line.startsWith("@PJL INFO ")) {
                String category = line.substring("@PJL INFO ".length()).trim();
                answer.append("@PJL INFO ").append(category).append("\r\n").append(info(category)).append('\f');
            }
        }
        return answer.toString();
    }

    private String info(String category) {
        Description d = description;
        StringBuilder s = new StringBuilder();
        if ("VARIABLES".equals(category)) {
            s.append("COPIES=1 [2 RANGE]\r\n\t1\r\n\t999\r\n");
            if (d.duplex) {
                enumerated(s, "DUPLEX", List.of("OFF", "ON"));
                enumerated(s, "BINDING", List.of("LONGEDGE", "SHORTEDGE"));
            }
            if (d.color) {
                enumerated(s, "LCOLORMODEL", List.of("CMYK", "BLACK"));
            }
            enumerated(s, "PAPER", d.paperSizes);
            enumerated(s, "LPAPERSOURCE", d.trays);
            for (String tray : d.trays) {
                if (tray.startsWith("TRAY")) {
                    enumerated(s, "IN" + tray + "SIZE", d.paperSizes); // each tray holds the default paper
                }
            }
            enumerated(s, "LMULTIPAGEPRINT", List.of("OFF", "2UP", "4UP", "6UP"));
        } else if ("STATUS".equals(category)) {
            String reason = d.stateReasons.isEmpty() || "none".equals(d.stateReasons.get(0)) ? null : d.stateReasons.get(0);
            s.append("CODE=").append(d.state == 3 ? 10001 : d.state == 4 ? 10023 : 10002).append("\r\n");
            s.append("DISPLAY=\"").append(reason == null ? stateName(d.state) : reason.toUpperCase().replace('-', ' '));
            s.append("\"\r\nONLINE=").append(d.state == 5 ? "FALSE" : "TRUE").append("\r\n");
        } else {
            s.append("?\r\n");
        }
        return s.toString();
    }

    private static void enumerated(StringBuilder s, String name, List<String> values) {
        if (!values.isEmpty()) {
            s.append(name).append('=').append(values.get(0)).append(" [").append(values.size()).append(" ENUMERATED]\r\n");
            for (String value : values) {
                s.append('\t').append(value).append("\r\n");
            }
        }
    }
}

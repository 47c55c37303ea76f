/*
 * Stand-in for the organisation's servers (portal, OA, FMIS, the SMS and password API).
 * The app calls fixed URLs on several host names; the JVM's proxy setting sends every call
 * here, and this server answers by URL path from the plain data file stubs/server/data.json.
 * Logins check passwords and issue tokens, lists page, approvals change the data (in memory).
 *
 * One proxy port: a plain HTTP request (absolute URL) goes to the HTTP listener, which serves
 * only the password and SMS API (/api/) and refuses the rest; a CONNECT is tunnelled to the TLS
 * listener, whose certificate is made with keytool at start and trusted through
 * javax.net.ssl.trustStore.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final String PORTAL = "portal_app_token";
    public static final String OA = "xkoa_app_token";
    public static final String FMIS = "inbank_app_token";
    private static final String STORE_PASS = "stubserver";

    /** The whole data file; routes read and change it under the server's lock. */
    public final JsonObject data;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;

    /** A call. params holds the query, form fields and multipart text fields. */
    public static final class Req {
        public String method;
        public String path;
        public Matcher match;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** Sent without a Content-Length (chunked), as a server streams what it makes on the fly. */
        boolean chunked;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Req q) throws Exception;
    }

    /** Thrown by a route when the call carries no valid token. */
    public static final class Expired extends RuntimeException {
    }

    public StubServer(JsonObject data) {
        this.data = data;
        PortalRoutes.register(this);
        OaRoutes.register(this);
        FmisRoutes.register(this);
    }

    /** Loads the data file (system property stub.data) and starts on free loopback ports. */
    public static StubServer start() throws Exception {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        JsonObject data;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        StubServer s = new StubServer(data);
        s.listen();
        return s;
    }

    /** A route for the URL paths that match the pattern (any host). */
    public void route(String pathPattern, Route r) {
        routes.add(new Object[]{Pattern.compile(pathPattern), r});
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
    }

    // ---- tokens and replies

    public synchronized String issue(String kind, String user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(kind + ":" + t, user);
        return t;
    }

    /** The login name a token of this kind belongs to, or null. */
    public synchronized String tokenUser(String kind, String token) {
        return tokens.get(kind + ":" + token);
    }

    /** The login name the call's token of this kind belongs to; Expired when there is none. */
    public String user(Req q, String kind) {
        String u = tokenUser(kind, q.p(kind));
        if (u == null) {
            throw new Expired();
        }
        return u;
    }

    public static Reply json(JsonElement o) {
        return new Reply(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] b, String type) {
        return new Reply(200, type, b);
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** {"value": v}, the shape of every field in the servers' table rows and forms. */
    public static JsonObject v(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("value", e);
        return o;
    }

    /** Wraps each field of a record as {"value": ...}. */
    public static JsonObject values(JsonObject rec) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            o.add(e.getKey(), v(e.getValue()));
        }
        return o;
    }

    /** {"tds": values(rec)}, one table row. */
    public static JsonObject row(JsonObject rec) {
        JsonObject o = new JsonObject();
        o.add("tds", values(rec));
        return o;
    }

    /**
     * One page of rows as the app's lists ask for it: postData {"rows":10,"pageNum":1,...}
     * (query or form parameter); without it, all rows. Adds "list" (or the given name) and "totalRows".
     */
    public static JsonObject page(Req q, List<JsonObject> recs, String listName) {
        int rows = Integer.MAX_VALUE;
        int pageNum = 1;
        if (!q.p("postData").isEmpty()) {
            JsonObject pd = JsonParser.parseString(q.p("postData")).getAsJsonObject();
            if (pd.has("rows")) {
                rows = pd.get("rows").getAsInt();
            }
            if (pd.has("pageNum")) {
                pageNum = pd.get("pageNum").getAsInt();
            }
        }
        JsonArray list = new JsonArray();
        long from = (long) (pageNum - 1) * rows;
        for (int i = 0; i < recs.size(); i++) {
            if (i >= from && i < from + rows) {
                list.add(row(recs.get(i)));
            }
        }
        JsonObject o = new JsonObject();
        o.add(listName, list);
        o.addProperty("totalRows", recs.size());
        return o;
    }

    /** The records of a top-level array of the data file. */
    public List<JsonObject> records(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** The first record of a top-level array whose field equals the value, or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonObject r : records(name)) {
            if (r.has(field) && r.get(field).getAsString().equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** The servers' time format. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A "users" record has an OA account unless it says "oaAccount": false. */
    public static boolean hasOaAccount(JsonObject user) {
        return !"false".equals(str(user, "oaAccount"));
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    // ---- HTTP

    private void listen() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        // The servers speak HTTPS; only the password and SMS API at its fixed address speaks HTTP.
        http.createContext("/api/", this::exchange);
        http.createContext("/", ex -> { ex.sendResponseHeaders(403, -1); ex.close(); });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::exchange);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        proxy = new ServerSocket(0, 50, lo);
        Thread t = new Thread(this::acceptLoop, "stub-proxy");
        t.setDaemon(true);
        t.start();
    }

    /** Points this JVM's HTTP and HTTPS clients at the server (the app's setting). */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
    }

    private static File keyStore() throws Exception {
        String hosts = "dns:oa.example,dns:oa.corp.example,dns:ecms.corp.example,dns:oa.company.example,"
                + "dns:oa-server.example,dns:office.example,dns:intranet.example,dns:server.example,dns:localhost";
        File ks = new File(System.getProperty("java.io.tmpdir"), "stubserver-" + STORE_PASS + "-" + Integer.toHexString(hosts.hashCode()) + ".p12");
        if (!ks.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=oa.example",
                    "-ext", "SAN=" + hosts, "-storetype", "PKCS12",
                    "-keystore", ks.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return ks;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            store.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void acceptLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket c = proxy.accept();
                new Thread(() -> tunnel(c), "stub-tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT goes to the TLS listener; anything else is passed whole to the HTTP listener. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            boolean connect = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            try (Socket up = new Socket(InetAddress.getLoopbackAddress(),
                    connect ? https.getAddress().getPort() : http.getAddress().getPort())) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    up.getOutputStream().write(escapeRequestLine(head.toByteArray()));
                }
                Thread back = new Thread(() -> pipe(up, c));
                back.start();
                pipe(c, up);
                back.join();
            }
        } catch (Exception ignored) {
        }
    }

    /** The app puts JSON into query strings unencoded; escape what a URI may not hold. */
    private static byte[] escapeRequestLine(byte[] head) {
        String h = new String(head, StandardCharsets.ISO_8859_1);
        int eol = h.indexOf("\r\n");
        int from = h.indexOf(' ') + 1;
        int to = h.lastIndexOf(' ', eol);
        StringBuilder b = new StringBuilder(h.substring(0, from));
        for (char c : h.substring(from, to).toCharArray()) {
            if (c > 0x7e || "\"{}|\\^`<>".indexOf(c) >= 0) {
                b.append(String.format("%%%02X", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append(h.substring(to)).toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req();
            URI uri = ex.getRequestURI();
            q.method = ex.getRequestMethod();
            q.path = uri.getRawPath();
            q.body = ex.getRequestBody().readAllBytes();
            form(q.params, uri.getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(q.params, new String(q.body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(q, type.substring(type.indexOf("boundary=") + 9));
            }
            r = dispatch(q);
        } catch (Expired e) {
            r = new Reply(200, "text/html;charset=UTF-8",
                    "<html><body>登录超时，请重新登录</body></html>".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        // the proxy escapes only the first request line of a connection: no keep-alive
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.chunked ? 0 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply dispatch(Req q) throws Exception {
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[0]).matcher(q.path);
            if (m.matches()) {
                q.match = m;
                synchronized (this) {
                    return ((Route) route[1]).handle(q);
                }
            }
        }
        return notFound();
    }

    private static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req q, String boundary) {
        String body = new String(q.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                q.files.put(name.group(1), bytes);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fn.find()) {
                    q.params.put(name.group(1) + ".filename", fn.group(1));
                }
            } else {
                q.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Starts the server alone (java stubserver.StubServer) and waits. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server: proxy on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}

package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend, which can't be had here: a small working replacement on the JDK's HTTP server.
 * Data is held in memory ({@link Data}), seeded from stubserver/seed.json. Every reply is HTTP 200 with the
 * envelope {"state":true|false,"msg":…,"obj"|"items"|"userInfo":…}; GET and POST are both accepted on every route;
 * the ticket header is not required. Routes are added by the feature classes (see {@link #StubServer(int)}).
 * Run alone: java stubserver.StubServer [port].
 */
public class StubServer {

    /** One route: the request, parsed, in; the reply body (an envelope, or a String page) out. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A parsed request: the path segments after the route, the query and form values, a JSON body, an upload. */
    public static class Req {
        public String method;
        public List<String> args = new ArrayList<>();
        public Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json;
        public byte[] file;

        public String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        public int intArg(int i, int dflt) {
            String s = arg(i);
            try {
                return s == null ? dflt : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** A value from the query, the form or the JSON body, in that order. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Data data;
    private final HttpServer http;
    private final TreeMap<String, Route> routes = new TreeMap<>();

    public StubServer(int port) throws IOException {
        data = Data.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        new AccountRoutes(this).register();
        new HomeRoutes(this).register();
        new PublishRoutes(this).register();
        new OrderRoutes(this).register();
        new MessageRoutes(this).register();
        new MineRoutes(this).register();
        new PageRoutes(this).register();
    }

    /** Starts a server on a free port of this machine. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer(0);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is pointed at (system property howmuch.host). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- envelopes -------------------------------------------------------------------------------------------

    public static Map<String, Object> ok(Object obj) {
        Map<String, Object> m = envelope(true, "");
        m.put("obj", obj);
        return m;
    }

    public static Map<String, Object> items(Object items) {
        Map<String, Object> m = envelope(true, "");
        m.put("items", items);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        return envelope(false, msg);
    }

    public static Map<String, Object> envelope(boolean state, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("msg", msg);
        return m;
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            // Uploads and shipped files under /files/; the app's fixed images (/static/…) are shipped plain images of their
            // own names, and placeholder.png for a name none has;
            // the photo URLs the app builds from an upload's key (/Appraisal/<key>.jpg, /Evaluations/<key>.jpg) are that upload.
            boolean photo = path.startsWith("/Appraisal/") || path.startsWith("/Evaluations/");
            if (path.startsWith("/files/") || path.startsWith("/static/") || photo) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                name = photo && name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name;
                byte[] file = data.files.containsKey(name) ? data.files.get(name) : Data.resource(name);
                file = file == null && path.startsWith("/static/") ? Data.resource("placeholder.png") : file;
                send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Map.Entry<String, Route> hit = null;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String p = e.getKey();
                if ((path.equals(p) || path.startsWith(p + "/")) && (hit == null || p.length() > hit.getKey().length())) {
                    hit = e;
                }
            }
            if (hit == null) {
                sendJson(ex, fail("no such route: " + path));
                return;
            }
            Req req = parse(ex, path.substring(hit.getKey().length()));
            Object reply;
            synchronized (data) {
                reply = hit.getValue().handle(req);
            }
            if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, fail("server error: " + e));
        }
    }

    private static Req parse(HttpExchange ex, String rest) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        for (String s : rest.split("/")) {
            if (!s.isEmpty()) {
                String v = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
                req.args.add("null".equals(v) ? null : v);
            }
        }
        // The web views send the signed-in user as a "uid" header; pages read it as a parameter.
        if (ex.getRequestHeaders().getFirst("uid") != null) {
            req.params.put("uid", ex.getRequestHeaders().getFirst("uid"));
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.startsWith("application/json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    req.json = e.getAsJsonObject();
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                req.file = firstPart(body, type.substring(type.indexOf("boundary=") + 9));
            }
        }
        return req;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, "null".equals(v) ? null : v);
        }
    }

    /** The content of the first part of a multipart body. */
    private static byte[] firstPart(byte[] body, String boundary) {
        byte[] head = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] end = ("\r\n--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, head, 0);
        if (start < 0) {
            return new byte[0];
        }
        start += head.length;
        int stop = indexOf(body, end, start);
        return Arrays.copyOfRange(body, start, stop < 0 ? body.length : stop);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Seed data names this server's own address as {host}. */
    private void sendJson(HttpExchange ex, Object reply) throws IOException {
        String json = GSON.toJson(reply).replace("{host}", url());
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.http.start();
        System.out.println("stub server on " + s.url());
    }
}

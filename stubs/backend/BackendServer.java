// Stand-in for the app's backend and the weather API, which can't be reached from here: a small
// HTTP server on this machine that keeps its data in memory, seeded from seed.json beside this
// file, and does the real work of each route that an area registers (lists, pages, filters, login
// checks, storing what is posted). Tests and the start command point the app's base URLs at it.
package backend;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BackendServer {

    /** One request: its method, path, query parameters and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body's form fields, for a form-encoded body. */
        public Map<String, String> form() {
            return parseQuery(body);
        }
    }

    /** An answer: its status and JSON (or plain) body. */
    public static final class Response {
        public final int status;
        public final String body;
        /** The bytes sent and their type: the JSON body, or a file's. */
        public final byte[] bytes;
        public final String type;

        public Response(int status, String body) {
            this(status, body, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        private Response(int status, String body, byte[] bytes, String type) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.type = type;
        }

        public static Response file(byte[] bytes, String type) {
            return new Response(200, "", bytes, type);
        }

        public static Response json(Object json) {
            return new Response(200, json.toString());
        }

        public static Response error(int status, String message) {
            return new Response(status, new JSONObject(Map.of("error", message)).toString());
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static final class Entry {
        final String method;
        final String pathPrefix;
        final Route route;

        Entry(String method, String pathPrefix, Route route) {
            this.method = method;
            this.pathPrefix = pathPrefix;
            this.route = route;
        }
    }

    private final HttpServer server;
    private final List<Entry> routes = new ArrayList<>();
    /** The seed data, by area; each area's routes keep and change their own part. */
    public final JSONObject data;

    private BackendServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server on a free port of this machine, with a fresh copy of the seed data. */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer(readSeed("seed.json"));
            NewsRoutes.register(backend);
            NewsDetailsRoutes.register(backend);
            SupportRoutes.register(backend);
            ExchangeRoutes.register(backend);
            AuthRoutes.register(backend);
            WeatherRoutes.register(backend);
            ProfileRoutes.register(backend);
            DigestRoutes.register(backend);
            StoriesRoutes.register(backend);
            backend.server.start();
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** A seed file beside this class, as JSON. */
    static JSONObject readSeed(String name) throws Exception {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Routes a method and every path that starts with pathPrefix; the longest prefix wins. */
    public BackendServer route(String method, String pathPrefix, Route route) {
        routes.add(new Entry(method, pathPrefix, route));
        return this;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            Entry match = null;
            for (Entry e : routes) {
                if (e.method.equals(exchange.getRequestMethod()) && path.startsWith(e.pathPrefix)
                        && (match == null || e.pathPrefix.length() > match.pathPrefix.length())) {
                    match = e;
                }
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), body);
            synchronized (this) {
                response = match != null ? match.route.handle(request) : Response.error(404, "no route " + path);
            }
        } catch (Exception e) {
            response = Response.error(500, String.valueOf(e));
        }
        byte[] bytes = response.bytes;
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query == null || query.isEmpty()) return result;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}

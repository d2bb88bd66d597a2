package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's content servers (JSON feeds, pages, pictures, form posts), on 127.0.0.1.
 * Every server address of the app is a string resource pointing here. A request for /a/b.php is
 * answered with the data file stubs/host/data/a/b.php; a file named b.php@key=value[&key2=value2]
 * answers instead when the request's parameters (query or form body) carry those values. Posted
 * bodies are kept in {@link #posts}.
 */
public final class ContentServer {
    public static final int PORT = Integer.getInteger("content.port", 8089);
    /** what was posted: {path?query, body} */
    public static final List<String[]> posts = shared("posts");
    /** every request served: path?query */
    public static final List<String> requests = shared("requests");

    private ContentServer() { }

    /**
     * Robolectric loads this class once per sandbox: the server and its lists are kept JVM-wide (in the
     * system properties) so that one server answers all sandboxes.
     */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperties().get("host.ContentServer.server") != null) return;
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", ContentServer::handle);
            server.start();
            System.getProperties().put("host.ContentServer.server", server);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> shared(String name) {
        return (List<T>) System.getProperties().computeIfAbsent("host.ContentServer." + name, k -> new CopyOnWriteArrayList<T>());
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("content.data", "stubs/host/data"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String full = path + (query == null ? "" : "?" + query);
        requests.add(full);
        if ("POST".equals(ex.getRequestMethod())) posts.add(new String[]{full, body});
        Map<String, String> params = parse(query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("form-urlencoded")) params.putAll(parse(body));
        Path file = find(path, params);
        byte[] out;
        String contentType;
        int status = 200;
        if (file != null) {
            out = Files.readAllBytes(file);
            contentType = contentType(file.getFileName().toString(), out);
        } else if ("POST".equals(ex.getRequestMethod())) {
            out = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            contentType = "application/json";
        } else {
            out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            contentType = "application/json";
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Path find(String path, Map<String, String> params) throws IOException {
        Path plain = dataDir().resolve(path.isEmpty() ? "index.html" : path).normalize();
        if (!plain.startsWith(dataDir().normalize())) return null;
        Path best = null;
        int bestCount = 0;
        Path dir = plain.getParent();
        if (dir != null && Files.isDirectory(dir)) {
            String base = plain.getFileName() + "@";
            try (var files = Files.list(dir)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String name = f.getFileName().toString();
                    if (!name.startsWith(base)) continue;
                    Map<String, String> wanted = parse(name.substring(base.length()));
                    boolean all = true;
                    for (Map.Entry<String, String> w : wanted.entrySet())
                        all &= w.getValue().equals(params.get(w.getKey()));
                    if (all && wanted.size() > bestCount) { best = f; bestCount = wanted.size(); }
                }
            }
        }
        if (best != null) return best;
        if (Files.isDirectory(plain)) plain = plain.resolve("index.html");
        return Files.isRegularFile(plain) ? plain : null;
    }

    static Map<String, String> parse(String query) {
        Map<String, String> r = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return r;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            r.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static String contentType(String name, byte[] data) {
        String n = name.replaceAll("@.*$", "");
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        String start = new String(data, 0, Math.min(data.length, 64), StandardCharsets.UTF_8).trim();
        if (start.startsWith("<")) return "text/html; charset=utf-8";
        return "application/json; charset=utf-8";
    }

    /** The posts whose path starts with the given one. */
    public static List<String[]> postsTo(String path) {
        List<String[]> r = new ArrayList<>();
        for (String[] p : posts) if (p[0].startsWith(path)) r.add(p);
        return r;
    }
}

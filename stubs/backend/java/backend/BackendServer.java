// Stand-in for the app's REST backend (v1 and v3 hosts), its SSO page and its file host,
// written for local runs and tests. Listens on 127.0.0.1 only. Not production code.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Entry point. URL layout: {@code /v1/...} and {@code /v3/...} (REST, see {@link Api}),
 * {@code /files/...} (seed files of data/files, uploads of the runtime folder, and entries of a
 * zip when the path goes on after {@code .zip/}), {@code /sso} (login form), {@code /sso-complete}
 * (default SSO landing page) and {@code /debug/state} (what the app has posted so far; a POST changes the served
 * data first, see {@link Store#edit}).
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().create();

    private HttpServer server;
    private ExecutorService pool;
    private final Store store;
    private final Api api;
    private final String base;

    private BackendServer(int port, File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        File runtime = new File(System.getProperty("backend.runtimeDir", new File(dataDir, "runtime").getPath()));
        try { store = new Store(dataDir, runtime, server.getAddress().getPort()); } catch (IOException | RuntimeException e) { server.stop(0); throw e; }
        api = new Api(store);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) serving the seed data of dataDir. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer s = new BackendServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** After stop(): answers again on the same port with what it held (issued tokens, posts), as a backend back from an outage. */
    public void restart() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", store.port), 50);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        BackendServer s = start(port, data);
        System.out.println("Backend stand-in on " + s.base + "  (v1: " + s.base + "/v1/  v3: " + s.base + "/v3/  files: "
                + s.base + "/files/  sso: " + s.base + "/sso)  data: " + data.getAbsolutePath() + "  runtime: " + s.store.runtime.getAbsolutePath());
    }

    // ---------------------------------------------------------------- request plumbing

    /** One request: method, path below the host prefix, decoded query, headers and body. */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, List<String>> query;
        private byte[] body;

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            this.query = parseForm(ex.getRequestURI().getRawQuery());
        }

        String q(String name) { List<String> v = query.get(name); return v == null || v.isEmpty() ? null : v.get(0); }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        byte[] body() throws IOException {
            if (body == null) try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            return body;
        }

        Map<String, List<String>> form() throws IOException { return parseForm(new String(body(), StandardCharsets.UTF_8)); }

        /** The JSON body as an object; anything else is a 400. */
        JsonObject json() throws IOException {
            try {
                JsonElement e = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) { }
            throw new ApiError(400, Api.err("invalid_request", "The body must be a JSON object"));
        }
    }

    /** An HTTP error reply with a JSON body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject body;
        ApiError(int code, JsonObject body) { super(body.toString()); this.code = code; this.body = body; }
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    static String dec(String s) { try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; } }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/v1/") || p.startsWith("/v3/")) {
                Req req = new Req(ex, p.substring(4));
                JsonElement out;
                int code = 200;
                try {
                    out = api.handle(p.substring(1, 3), req);
                } catch (ApiError e) {
                    code = e.code; out = e.body;
                }
                sendJson(ex, code, out);
            } else if (p.startsWith("/files/")) {
                serveFile(ex, dec(p.substring(7)));
            } else if (p.equals("/sso")) {
                sso(new Req(ex, p));
            } else if (p.equals("/sso-complete")) {
                Req req = new Req(ex, p);
                List<String> t = req.query.getOrDefault("token", List.of());
                sendText(ex, 200, "text/html", page("Signed in", "<p>Single sign-on finished. Tokens issued: " + t.size() + "</p><ul>"
                        + t.stream().map(x -> "<li><code>" + esc(x) + "</code></li>").reduce("", String::concat) + "</ul>"));
            } else if (p.equals("/debug/state")) {
                if (ex.getRequestMethod().equalsIgnoreCase("POST")) store.edit(new Req(ex, p).json());
                sendJson(ex, 200, store.debugState());
            } else {
                sendJson(ex, 404, Api.err("not_found", "No route for " + p));
            }
        } catch (ApiError e) {
            sendJson(ex, e.code, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            try { sendJson(ex, 500, Api.err("server_error", String.valueOf(e))); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Sends JSON after dropping server-only keys ("_..."), replacing {BASE} with this server's URL. */
    void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        String s = GSON.toJson(publicView(body)).replace("{BASE}", base);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, s.getBytes(StandardCharsets.UTF_8));
    }

    static JsonElement publicView(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(publicView(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), publicView(en.getValue()));
            return o;
        }
        return e;
    }

    static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---------------------------------------------------------------- file host

    static final Map<String, String> TYPES = Map.ofEntries(Map.entry("png", "image/png"), Map.entry("jpg", "image/jpeg"),
            Map.entry("jpeg", "image/jpeg"), Map.entry("gif", "image/gif"), Map.entry("mp4", "video/mp4"), Map.entry("mp3", "audio/mpeg"),
            Map.entry("pdf", "application/pdf"), Map.entry("zip", "application/zip"), Map.entry("html", "text/html; charset=utf-8"),
            Map.entry("htm", "text/html; charset=utf-8"), Map.entry("css", "text/css"), Map.entry("js", "application/javascript"),
            Map.entry("txt", "text/plain; charset=utf-8"), Map.entry("doc", "application/msword"), Map.entry("xls", "application/vnd.ms-excel"),
            Map.entry("ppt", "application/vnd.ms-powerpoint"), Map.entry("json", "application/json"), Map.entry("url", "text/plain"));

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        if (!ex.getRequestMethod().equalsIgnoreCase("GET") && !ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            sendJson(ex, 405, Api.err("method_not_allowed", "Files are read-only")); return;
        }
        if (rel.contains("..") || rel.contains("\\") || rel.startsWith("/")) { sendJson(ex, 400, Api.err("bad_path", rel)); return; }
        File root = rel.startsWith("uploads/") ? store.runtime : store.filesDir;
        int z = rel.indexOf(".zip/");
        if (z > 0) { // an entry inside a zip, e.g. media/web01.zip/index.html (online web bundles)
            File zf = new File(root, rel.substring(0, z + 4));
            if (zf.isFile()) try (ZipFile zip = new ZipFile(zf)) {
                ZipEntry en = zip.getEntry(rel.substring(z + 5));
                if (en != null && !en.isDirectory()) {
                    try (InputStream in = zip.getInputStream(en)) {
                        ex.getResponseHeaders().set("Content-Type", type(en.getName()));
                        send(ex, 200, in.readAllBytes());
                    }
                    return;
                }
            }
            sendJson(ex, 404, Api.err("not_found", rel)); return;
        }
        File f = new File(root, rel);
        if (!f.isFile()) { sendJson(ex, 404, Api.err("not_found", rel)); return; }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) { // one range, for media streaming
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) from = Math.max(0, len - Long.parseLong(r[1]));
            else { from = Long.parseLong(r[0]); if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1])); }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, new byte[0]); return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        byte[] bytes;
        if (code == 200) bytes = Files.readAllBytes(f.toPath());
        else try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            bytes = new byte[(int) (to - from + 1)];
            raf.seek(from); raf.readFully(bytes);
        }
        ex.getResponseHeaders().set("Content-Type", type(f.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, bytes);
    }

    // ---------------------------------------------------------------- single sign-on page

    private void sso(Req req) throws IOException {
        String redirect = req.q("redirect");
        String error = null, user = "";
        if (req.method.equals("POST")) {
            Map<String, List<String>> f = req.form();
            user = first(f, "username");
            redirect = first(f, "redirect");
            JsonObject u = store.login(user, first(f, "password"));
            if (redirect.isEmpty()) redirect = base + "/sso-complete";
            if (u == null) error = "Wrong e-mail or password.";
            else if (redirect.toLowerCase().startsWith("javascript:")) error = "Invalid redirect target.";
            else {
                StringBuilder loc = new StringBuilder(redirect).append(redirect.contains("?") ? '&' : '?');
                JsonArray accounts = u.getAsJsonArray("_accounts");
                for (int i = 0; i < accounts.size(); i++) // one token per account of the user, like one oauth/token call each
                    loc.append(i == 0 ? "" : "&").append("token=").append(enc(store.issueToken(u.get("id").getAsInt(), accounts.get(i).getAsInt())));
                req.ex.getResponseHeaders().set("Location", loc.toString());
                send(req.ex, 302, new byte[0]);
                return;
            }
        } else if (!req.method.equals("GET")) {
            sendJson(req.ex, 405, Api.err("method_not_allowed", "Use GET or POST")); return;
        }
        String form = (error == null ? "" : "<p style=\"color:#b00020\" id=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/sso\"><input type=\"hidden\" name=\"redirect\" value=\"" + esc(redirect == null ? "" : redirect) + "\">"
                + "<p><label>E-mail<br><input name=\"username\" type=\"email\" value=\"" + esc(user) + "\" autocomplete=\"username\"></label></p>"
                + "<p><label>Password<br><input name=\"password\" type=\"password\" autocomplete=\"current-password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>";
        sendText(req.ex, error == null ? 200 : 401, "text/html", page("Sign in", form));
    }


    private static String first(Map<String, List<String>> f, String k) { List<String> v = f.get(k); return v == null || v.isEmpty() ? "" : v.get(0).trim(); }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;max-width:28em;margin:2em auto\"><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static JsonPrimitive str(Object o) { return new JsonPrimitive(String.valueOf(o)); }
}

// Stand-in for the app's REST backend and file host, written for local runs and tests:
// the data store. Loads data/seed.json at start, keeps everything in memory, and writes what the
// app posts (plus mails and uploaded files) to a runtime folder.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** All state. Seed collections are JSON objects as the app reads them; keys starting with '_' stay on the server. */
final class Store {
    static final long TOKEN_SECONDS = 86400;
    static final String BASE = "{BASE}", FILES = BASE + "/files/";

    final File dataDir, filesDir, runtime;
    final int port;
    final String base;
    final JsonObject seed;
    /** Posted by the app: devices, events, leads, mails, uploads, business cards, registrations. */
    final JsonObject posted = new JsonObject();
    private final Map<String, long[]> tokens = new ConcurrentHashMap<>(); // token -> {userId, accountId, expiresAtMillis}
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    Store(File dataDir, File runtime, int port) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.runtime = runtime;
        this.port = port;
        this.base = "http://127.0.0.1:" + port;
        File seedFile = new File(dataDir, "seed.json");
        if (!seedFile.isFile()) throw new IOException("No seed data at " + seedFile.getAbsolutePath());
        seed = JsonParser.parseString(Files.readString(seedFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"devices", "events", "leads", "mails", "uploads", "cards", "registrations"}) posted.add(k, new JsonArray());
        fillFileFacts();
    }

    /** Sizes come from the real files, and file/website/download URLs get their defaults. */
    private void fillFileFacts() {
        for (JsonObject m : list("media")) {
            JsonObject f = m.getAsJsonObject("file");
            String url = f.get("path").getAsString() + "/" + f.get("key").getAsString() + "." + f.get("ext").getAsString();
            String thumb = f.get("path").getAsString() + "/thumb/" + f.get("key").getAsString() + ".jpg";
            f.addProperty("size", fileSize(url));
            f.addProperty("thumb_size", fileSize(thumb));
            m.addProperty("thumb_bytes", fileSize(thumb));
            if (!m.has("link")) { m.add("link", null); m.addProperty("download", url); }
            if (!m.has("website")) m.addProperty("website", url);
            for (String k : new String[]{"to", "subject", "description"}) if (!m.has(k)) m.add(k, null);
        }
        for (JsonObject c : list("categories")) c.addProperty("thumb_bytes", fileSize(str(c, "thumb")));
    }

    /** Size of a file served by this host ("{BASE}/files/..."), 0 for other URLs or missing files. */
    long fileSize(String url) {
        if (url == null || !url.startsWith(FILES)) return 0;
        String rel = url.substring(FILES.length());
        int z = rel.indexOf(".zip/");
        return new File(filesDir, z > 0 ? rel.substring(0, z + 4) : rel).length();
    }

    // ---------------------------------------------------------------- seed access

    synchronized List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = seed.getAsJsonArray(name);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> find(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject byId(String name, String key, String id) {
        for (JsonObject o : list(name)) if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(id)) return o;
        return null;
    }

    static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }

    static int num(JsonObject o, String k, int def) {
        try { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? def : Integer.parseInt(e.getAsString().trim()); } catch (RuntimeException ex) { return def; }
    }

    static boolean in(JsonArray a, int v) {
        if (a != null) for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    synchronized int nextId() { return ++seq; }

    // ---------------------------------------------------------------- users and tokens

    synchronized JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : list("users")) if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    JsonObject login(String email, String password) {
        JsonObject u = userByEmail(email);
        return u != null && password != null && password.equals(str(u, "_password")) ? u : null;
    }

    String issueToken(int userId, int accountId) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        String t = HexFormat.of().formatHex(b);
        tokens.put(t, new long[]{userId, accountId, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
        return t;
    }

    /** {userId, accountId} for a live token, or null. */
    int[] checkToken(String token) {
        long[] t = token == null ? null : tokens.get(token.trim());
        if (t == null) return null;
        if (t[2] < System.currentTimeMillis()) { tokens.remove(token.trim()); return null; }
        return new int[]{(int) t[0], (int) t[1]};
    }

    synchronized JsonObject addUser(JsonObject u) { seed.getAsJsonArray("users").add(u); record("registrations", Api.without(u, "_password")); return u; }

    // ---------------------------------------------------------------- posted data

    /** Adds an item to a posted collection and rewrites runtime/posted.json. */
    synchronized JsonObject record(String kind, JsonObject item) {
        item.addProperty("received_at", now());
        posted.getAsJsonArray(kind).add(item);
        save();
        return item;
    }

    synchronized List<JsonObject> posted(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray(kind)) out.add(e.getAsJsonObject());
        return out;
    }

    synchronized void save() {
        try {
            runtime.mkdirs();
            Files.writeString(new File(runtime, "posted-" + port + ".json").toPath(), BackendServer.PRETTY.toJson(posted).replace(BASE, base), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("backend: cannot write runtime state: " + e);
        }
    }

    /** Writes one mail as JSON into runtime/outbox and returns the file. */
    synchronized File writeMail(JsonObject mail) throws IOException {
        File dir = new File(runtime, "outbox");
        dir.mkdirs();
        int n = posted.getAsJsonArray("mails").size() + 1;
        File f = new File(dir, port + "-" + n + ".json");
        while (f.exists()) f = new File(dir, port + "-" + (++n) + ".json");
        mail.addProperty("file", f.getName());
        Files.writeString(f.toPath(), BackendServer.PRETTY.toJson(mail).replace(BASE, base), StandardCharsets.UTF_8);
        record("mails", mail);
        return f;
    }

    /** Stores bytes under runtime/<folder>/ and returns the file. */
    synchronized File writeFile(String folder, String name, byte[] bytes) throws IOException {
        File dir = new File(runtime, folder);
        dir.mkdirs();
        File f = new File(dir, nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Changes the served data as a back office would, e.g. {"media": {"303": null, "314": {...}}, "accounts": {"101": {...}}}:
     * null removes the item with that id, an object is merged into it (nested objects too) or added as a new item.
     */
    synchronized void edit(JsonObject edits) {
        for (Map.Entry<String, JsonElement> c : edits.entrySet()) {
            for (Map.Entry<String, JsonElement> e : c.getValue().getAsJsonObject().entrySet()) {
                JsonObject item = byId(c.getKey(), "id", e.getKey());
                if (e.getValue().isJsonNull()) seed.getAsJsonArray(c.getKey()).remove(item);
                else if (item == null) seed.getAsJsonArray(c.getKey()).add(e.getValue());
                else merge(item, e.getValue().getAsJsonObject());
            }
        }
        fillFileFacts();
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (e.getValue().isJsonObject() && into.get(e.getKey()) instanceof JsonObject) merge(into.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue());
        }
    }

    synchronized JsonObject debugState() {
        JsonObject o = posted.deepCopy();
        o.add("agendas", seed.get("agendas").deepCopy());
        o.addProperty("live_tokens", tokens.size());
        return o;
    }

    static String now() { return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
}

// Stand-in for the app's REST backend and file host, written for local runs and tests:
// the v1 and v3 REST endpoints that the app's Retrofit interfaces (service/Retro*.java) call.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.in;
import static backend.Store.num;
import static backend.Store.str;

/** v1 endpoints take the token as ?access_token=, v3 ones as "Authorization: Bearer"; see handle(). */
final class Api {
    private final Store s;

    Api(Store s) { this.s = s; }

    static JsonObject err(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    static JsonObject obj(String key, JsonElement value) { JsonObject o = new JsonObject(); o.add(key, value); return o; }

    static ApiError fail(int code, String error, String description) { return new ApiError(code, err(error, description)); }

    /** Error body with the "message" key the app reads for registration failures. */
    static ApiError message(int code, String msg) { return new ApiError(code, obj("message", BackendServer.str(msg))); }

    static JsonObject without(JsonObject o, String... keys) { JsonObject c = o.deepCopy(); for (String k : keys) c.remove(k); return c; }

    /** The caller of a request: token owner and the account the token was issued for. */
    private record Caller(JsonObject user, int userId, int accountId) { }

    private Caller auth(String version, Req r) {
        String token = null;
        if (version.equals("v1")) token = r.q("access_token");
        else {
            String h = r.header("Authorization");
            if (h != null && h.regionMatches(true, 0, "Bearer ", 0, 7)) token = h.substring(7).trim();
        }
        int[] t = s.checkToken(token);
        if (t == null) throw fail(401, "invalid_token", token == null || token.isEmpty() ? "No access token given" : "The access token is invalid or expired");
        JsonObject u = s.byId("users", "id", String.valueOf(t[0]));
        if (u == null) throw fail(401, "invalid_token", "The token's user no longer exists");
        return new Caller(u, t[0], t[1]);
    }

    JsonElement handle(String version, Req r) throws IOException {
        String key = r.method + " " + r.path;
        if (version.equals("v1")) switch (key) {
            case "POST oauth/token": return token(r);
            case "POST user/register": return register(r.json());
            case "GET 2/languages/userlist.json": auth(version, r); return languages();
            case "GET 2/languages/show.json": auth(version, r); return language(r.q("id"));
            case "GET 2/accounts/show.json": return accountDetail(auth(version, r));
            case "GET 2/groups/list.json": return groups(auth(version, r));
            case "GET 2/categories/list.json": return categories(auth(version, r), r);
            case "GET 2/agendas/list.json": return agendas(auth(version, r));
            case "POST 2/agendas": return postAgenda(auth(version, r), r.json());
            case "GET 2/conventions/list.json": return conventions(auth(version, r));
            case "GET 2/notifications/list": return notifications(auth(version, r));
            case "POST 2/events.json": return events(auth(version, r), r.json(), "v1");
            case "POST 2/leads/posts.json": return postLeads(auth(version, r), r.json());
            case "POST 2/leads/retrieve.json": return retrieveLead(auth(version, r), r.json());
            case "POST 2/email/send.json": return sendMail(auth(version, r), r.json());
            default: break;
        }
        else switch (key) {
            case "POST forgotPassword": return forgotPassword(r.json());
            case "POST user/register": return register(r.json());
            case "GET categories/lite": return categoriesLite(auth(version, r), r);
            case "GET media/list": return media(auth(version, r), r);
            case "GET accounts/theme/ios": return themes(auth(version, r));
            case "GET tags": return tags(auth(version, r));
            case "GET vpt_deployment": return vpt(auth(version, r));
            case "GET token": return followUpToken(auth(version, r));
            case "POST devices": return device(auth(version, r), r.json());
            case "POST events": return events(auth(version, r), r.json(), "v3");
            case "POST upload/create": return upload(auth(version, r), r);
            default:
                if (r.method.equals("GET") && r.path.startsWith("leads/") && r.path.length() > 6) return lead(auth(version, r), r.path.substring(6));
        }
        throw fail(404, "not_found", "No endpoint " + r.method + " /" + version + "/" + r.path);
    }

    // ---------------------------------------------------------------- login, accounts, languages

    private JsonElement token(Req r) throws IOException {
        Map<String, List<String>> f = r.form();
        String grant = first(f, "grant_type"), accountId = first(f, "account_id");
        if (!"password".equals(grant)) throw fail(400, "unsupported_grant_type", "Only grant_type=password is supported");
        if (first(f, "client_id").isEmpty()) throw fail(401, "invalid_client", "client_id is missing");
        if (first(f, "username").isEmpty() || first(f, "password").isEmpty()) throw fail(400, "invalid_request", "username and password are required");
        JsonObject u = s.login(first(f, "username"), f.get("password").get(0));
        if (u == null) throw fail(401, "invalid_grant", "The user credentials were incorrect.");
        JsonArray mine = u.getAsJsonArray("_accounts");
        int acct;
        try { acct = accountId.isEmpty() ? mine.get(0).getAsInt() : Integer.parseInt(accountId); } catch (NumberFormatException e) { throw fail(400, "invalid_request", "account_id must be a number"); }
        if (!in(mine, acct)) throw fail(401, "invalid_grant", "The user has no access to account " + accountId);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", s.issueToken(u.get("id").getAsInt(), acct));
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", Store.TOKEN_SECONDS);
        out.addProperty("scope", first(f, "scope").isEmpty() ? "read write" : first(f, "scope"));
        out.add("user", userView(u, acct));
        JsonObject accounts = new JsonObject();
        for (JsonElement a : mine) if (accountId.isEmpty() || a.getAsInt() == acct) accounts.add(a.getAsString(), s.byId("accounts", "id", a.getAsString()));
        out.add("accounts", accounts);
        return out;
    }

    private static JsonObject userView(JsonObject u, int accountId) { JsonObject v = u.deepCopy(); v.addProperty("account_id", accountId); return v; }

    private JsonElement accountDetail(Caller c) {
        JsonObject a = s.byId("accounts", "id", String.valueOf(c.accountId));
        if (a == null) throw fail(404, "not_found", "Unknown account " + c.accountId);
        JsonObject out = new JsonObject();
        out.add("user", userView(c.user, c.accountId));
        out.add("account", a);
        return out;
    }

    private JsonElement languages() {
        JsonObject map = new JsonObject();
        for (JsonObject l : s.list("languages")) map.add(l.get("code").getAsString(), without(l, "labels"));
        return obj("languages", map);
    }

    private JsonElement language(String code) {
        JsonObject l = s.byId("languages", "code", code == null ? "" : code.toLowerCase());
        if (l == null) throw fail(404, "not_found", "Unknown language " + code);
        return obj("language", l);
    }

    // ---------------------------------------------------------------- content: groups, categories, media, themes, tags

    private List<JsonObject> groupsOf(int accountId) { return s.find("groups", g -> num(g, "_account_id", -1) == accountId); }

    private Set<Integer> groupIds(int accountId) { Set<Integer> ids = new HashSet<>(); for (JsonObject g : groupsOf(accountId)) ids.add(g.get("id").getAsInt()); return ids; }

    /** A group id of the caller's account from a query value; unknown or foreign groups are a 404. */
    private int ownGroup(Caller c, String value) {
        int id;
        try { id = Integer.parseInt(value.trim()); } catch (RuntimeException e) { throw fail(400, "invalid_request", "group id must be a number: " + value); }
        if (!groupIds(c.accountId).contains(id)) throw fail(404, "not_found", "No group " + id + " in account " + c.accountId);
        return id;
    }

    private static Set<String> codes(String csv) {
        Set<String> out = new LinkedHashSet<>();
        if (csv != null) for (String x : csv.split(",")) if (!x.isBlank()) out.add(x.trim().toLowerCase());
        return out;
    }

    /** True when the item has no language list or shares a code with the wanted ones (empty = any). */
    private static boolean speaks(JsonObject o, String key, Set<String> wanted) {
        JsonElement l = o.get(key);
        if (wanted.isEmpty() || l == null || !l.isJsonArray() || l.getAsJsonArray().size() == 0) return true;
        for (JsonElement e : l.getAsJsonArray()) if (wanted.contains(e.getAsString().toLowerCase())) return true;
        return false;
    }

    private List<JsonObject> mediaInCategory(int categoryId) {
        return s.find("media", m -> { for (JsonElement c : m.getAsJsonArray("categories")) if (c.getAsJsonObject().get("id").getAsInt() == categoryId) return true; return false; });
    }

    private long size(List<JsonObject> media) { long n = 0; for (JsonObject m : media) n += m.getAsJsonObject("file").get("size").getAsLong(); return n; }

    private JsonElement groups(Caller c) {
        JsonObject map = new JsonObject();
        for (JsonObject g : groupsOf(c.accountId)) {
            JsonObject v = g.deepCopy();
            Set<JsonObject> media = new LinkedHashSet<>();
            for (JsonObject cat : s.find("categories", x -> x.get("group_id").getAsInt() == g.get("id").getAsInt())) media.addAll(mediaInCategory(cat.get("id").getAsInt()));
            v.addProperty("size", size(new ArrayList<>(media)));
            map.add(g.get("id").getAsString(), v);
        }
        return obj("groups", map);
    }

    /** Categories of the caller's account, of one group when group_id is given, in the wanted language. */
    private List<JsonObject> categoryList(Caller c, Req r) {
        Set<Integer> groups = groupIds(c.accountId);
        String gid = r.q("group_id");
        if (gid != null && !gid.isBlank()) groups = Set.of(ownGroup(c, gid));
        Set<Integer> g = groups;
        Set<String> lang = codes(r.q("language"));
        return s.find("categories", x -> g.contains(x.get("group_id").getAsInt()) && speaks(x, "languages", lang));
    }

    private JsonElement categories(Caller c, Req r) {
        JsonObject map = new JsonObject();
        for (JsonObject cat : categoryList(c, r)) {
            JsonObject v = cat.deepCopy();
            v.addProperty("size", size(mediaInCategory(cat.get("id").getAsInt())));
            map.add(cat.get("id").getAsString(), v);
        }
        return obj("categories", map);
    }

    private JsonElement categoriesLite(Caller c, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : categoryList(c, r)) {
            JsonObject v = new JsonObject();
            v.add("id", cat.get("id"));
            v.add("pi", cat.get("parent_id"));
            v.add("n", cat.get("name"));
            v.add("g", cat.get("group_id"));
            v.add("f", cat.get("featured"));
            v.add("s", cat.get("sort"));
            JsonArray m = new JsonArray();
            for (JsonObject x : mediaInCategory(cat.get("id").getAsInt())) {
                JsonObject lite = new JsonObject();
                lite.add("id", x.get("id"));
                lite.add("z", x.getAsJsonObject("file").get("size"));
                m.add(lite);
            }
            v.add("m", m);
            out.add(v);
        }
        return out;
    }

    private JsonElement media(Caller c, Req r) {
        Set<Integer> groups = new HashSet<>();
        String ids = r.q("group_ids");
        if (ids == null || ids.isBlank()) groups.addAll(groupIds(c.accountId));
        else for (String id : ids.split(",")) if (!id.isBlank()) groups.add(ownGroup(c, id));
        Set<Integer> cats = new HashSet<>();
        for (JsonObject cat : s.find("categories", x -> groups.contains(x.get("group_id").getAsInt()))) cats.add(cat.get("id").getAsInt());
        Set<String> lang = codes(r.q("language"));
        JsonArray out = new JsonArray();
        for (JsonObject m : s.list("media")) {
            boolean inGroup = false;
            for (JsonElement x : m.getAsJsonArray("categories")) inGroup |= cats.contains(x.getAsJsonObject().get("id").getAsInt());
            if (inGroup && speaks(m, "_languages", lang)) out.add(m);
        }
        return out;
    }

    private JsonElement themes(Caller c) {
        JsonObject map = new JsonObject();
        for (JsonObject g : groupsOf(c.accountId)) {
            JsonObject t = g.getAsJsonObject("theme");
            if (t != null) map.add(t.get("theme_id").getAsString(), t);
        }
        return obj("themes", map);
    }

    private JsonElement tags(Caller c) {
        JsonArray out = new JsonArray();
        for (JsonObject t : s.find("tags", t -> num(t, "_account_id", -1) == c.accountId)) out.add(t);
        return out;
    }

    private JsonElement vpt(Caller c) {
        JsonElement url = s.seed.getAsJsonObject("vpt").get(String.valueOf(c.accountId));
        if (url == null) throw fail(404, "not_found", "No virtual product tour for account " + c.accountId);
        return obj("url", url);
    }

    private JsonElement notifications(Caller c) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = s.find("notifications", n -> num(n, "authorAccountId", -1) == c.accountId);
        list.sort((a, b) -> b.get("notificationId").getAsInt() - a.get("notificationId").getAsInt());
        list.forEach(out::add);
        return obj("notifications", out);
    }

    // ---------------------------------------------------------------- agendas

    private JsonElement agendas(Caller c) {
        JsonArray out = new JsonArray();
        for (JsonObject a : s.find("agendas", a -> num(a, "account_id", -1) == c.accountId && !a.get("deleted").getAsBoolean()
                && (a.get("shared").getAsBoolean() || num(a, "author_id", -1) == c.userId))) out.add(a);
        return obj("agendas", out);
    }

    /** Stores an agenda the app sends (created, changed or deleted) so that agendas/list shows it. */
    private JsonElement postAgenda(Caller c, JsonObject body) {
        JsonObject a = body.has("agenda") && body.get("agenda").isJsonObject() ? body.getAsJsonObject("agenda") : null;
        String guid = str(a, "guid");
        if (guid == null || guid.isBlank()) throw fail(400, "invalid_request", "agenda.guid is required");
        int group = a.has("group_id") ? a.get("group_id").getAsInt() : num(body, "group_id", 0);
        if (!groupIds(c.accountId).contains(group)) throw fail(404, "not_found", "No group " + group + " in account " + c.accountId);
        synchronized (s) {
            JsonObject old = s.byId("agendas", "guid", guid);
            if (old != null && num(old, "account_id", -1) != c.accountId) throw fail(404, "not_found", "No agenda " + guid);
            if (old != null && old.get("shared").getAsBoolean() && num(old, "author_id", -1) != c.userId)
                throw fail(403, "forbidden", "Shared agenda " + guid + " is locked");
            boolean deleted = a.has("deleted") && a.get("deleted").getAsBoolean();
            JsonObject out = new JsonObject();
            out.addProperty("guid", guid);
            if (deleted) {
                if (old != null) s.seed.getAsJsonArray("agendas").remove(old);
                out.addProperty("deleted", true);
                s.save();
                return out;
            }
            JsonObject v = old != null ? old : new JsonObject();
            v.addProperty("guid", guid);
            v.addProperty("agenda_id", old != null ? str(old, "agenda_id") : String.valueOf(s.nextId()));
            v.addProperty("group_id", String.valueOf(group));
            v.addProperty("account_id", String.valueOf(c.accountId));
            v.addProperty("name", str(a, "title") == null ? "Untitled" : str(a, "title"));
            v.addProperty("local", a.has("local") && a.get("local").getAsBoolean());
            v.addProperty("deleted", false);
            v.addProperty("shared", old != null && old.get("shared").getAsBoolean());
            JsonArray media = ordered(a.getAsJsonObject("medias")), cats = ordered(a.getAsJsonObject("categories"));
            v.add("media", media);
            v.addProperty("media_count", media.size());
            v.add("categories", cats);
            v.addProperty("category_count", cats.size());
            JsonObject mediaSort = new JsonObject(), catSort = new JsonObject();
            JsonObject ms = a.has("media_sort") && a.get("media_sort").isJsonObject() ? a.getAsJsonObject("media_sort") : new JsonObject();
            for (int i = 0; i < media.size(); i++) mediaSort.addProperty(media.get(i).getAsString(), num(ms, media.get(i).getAsString(), i));
            for (int i = 0; i < cats.size(); i++) catSort.addProperty(cats.get(i).getAsString(), i);
            v.add("media_sort", mediaSort);
            v.add("category_sort", catSort);
            v.addProperty("locked", "0");
            if (old == null) v.addProperty("created_on", Store.now());
            v.addProperty("approved", "1");
            v.addProperty("author_id", old != null ? str(old, "author_id") : String.valueOf(c.userId));
            v.addProperty("_language", str(body, "language"));
            if (old == null) s.seed.getAsJsonArray("agendas").add(v);
            s.save();
            out.addProperty("agenda_id", str(v, "agenda_id"));
            return out;
        }
    }

    /** {"0":"12","1":"15"} (position -> id, as the app sends) to [12, 15]. */
    private static JsonArray ordered(JsonObject map) {
        TreeMap<Integer, Integer> sorted = new TreeMap<>();
        if (map != null) for (Map.Entry<String, JsonElement> e : map.entrySet())
            try { sorted.put(Integer.parseInt(e.getKey()), Integer.parseInt(e.getValue().getAsString())); } catch (RuntimeException ex) { throw fail(400, "invalid_request", "Bad agenda entry " + e); }
        JsonArray a = new JsonArray();
        sorted.values().forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------- lead capture

    private JsonObject convention(Caller c, String id) {
        JsonObject conv = s.byId("conventions", "convention_id", id == null ? "" : id.trim());
        if (conv == null || num(conv, "account_id", -1) != c.accountId) throw fail(404, "not_found", "No event " + id + " in account " + c.accountId);
        return conv;
    }

    private JsonElement conventions(Caller c) {
        JsonArray out = new JsonArray();
        for (JsonObject x : s.find("conventions", x -> num(x, "account_id", -1) == c.accountId)) out.add(x);
        return obj("conventions", out);
    }

    private JsonElement postLeads(Caller c, JsonObject body) {
        if (!body.has("leads") || !body.get("leads").isJsonArray()) throw fail(400, "invalid_request", "leads must be a list");
        JsonObject results = new JsonObject();
        for (JsonElement e : body.getAsJsonArray("leads")) {
            JsonObject l = e.getAsJsonObject();
            String guid = str(l, "guid");
            if (guid == null || guid.isBlank()) throw fail(400, "invalid_request", "Every lead needs a guid");
            convention(c, str(l, "convention_id"));
            JsonObject attrs = l.has("leadAttributes") && l.get("leadAttributes").isJsonObject() ? l.getAsJsonObject("leadAttributes") : new JsonObject();
            JsonObject lead;
            synchronized (s) {
                lead = null;
                for (JsonObject x : s.posted("leads")) if (guid.equals(str(x, "guid"))) lead = x;
                if (lead == null) { lead = new JsonObject(); lead.addProperty("id", s.nextId()); lead.addProperty("guid", guid); s.record("leads", lead); }
                lead.addProperty("convention_id", str(l, "convention_id"));
                lead.addProperty("sentServer", true);
                lead.addProperty("consent_opt_in", str(attrs, "consent_opt_in"));
                lead.addProperty("date", str(l, "startTime"));
                lead.addProperty("scanString", str(l, "scanString"));
                lead.addProperty("url", Store.BASE + "/v3/leads/" + guid);
                lead.add("leadAttributes", attrs);
                lead.addProperty("_user_id", c.userId);
                lead.addProperty("_account_id", c.accountId);
                s.save();
            }
            results.addProperty(guid, lead.get("id").getAsString());
        }
        return obj("results", results);
    }

    private JsonElement lead(Caller c, String guid) {
        for (JsonObject x : s.posted("leads"))
            if (guid.equals(str(x, "guid")) && num(x, "_account_id", -1) == c.accountId) return x;
        throw fail(404, "not_found", "No lead " + guid);
    }

    /** Badge lookup among the event's attendees, or a business card read with tesseract. */
    private JsonElement retrieveLead(Caller c, JsonObject body) throws IOException {
        JsonObject conv = convention(c, str(body, "convention_id"));
        String card = str(body, "business_card");
        JsonObject out = new JsonObject();
        if (card != null && !card.isBlank()) {
            byte[] jpeg;
            try { jpeg = Base64.getMimeDecoder().decode(card.replaceFirst("^data:[^,]*,", "")); } catch (IllegalArgumentException e) { throw fail(400, "invalid_request", "business_card is not base64"); }
            boolean image = jpeg.length > 3 && ((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8 || (jpeg[0] & 0xff) == 0x89 && jpeg[1] == 'P');
            if (!image) throw fail(400, "invalid_request", "business_card is not a JPEG (or PNG) image");
            File f = s.writeFile("cards", "card.jpg", jpeg);
            Map<String, String> fields;
            try { fields = CardReader.read(f); } catch (IOException e) { throw fail(503, "ocr_unavailable", e.getMessage()); }
            fields.forEach(out::addProperty);
            for (JsonElement ff : conv.getAsJsonArray("form_fields")) { // also under the event's own field names
                String k = str(ff.getAsJsonObject(), "_card_key");
                if (k != null && fields.containsKey(k)) out.addProperty(str(ff.getAsJsonObject(), "name"), fields.get(k));
            }
            JsonObject rec = out.deepCopy();
            rec.addProperty("image", f.getName());
            rec.addProperty("convention_id", str(conv, "convention_id"));
            s.record("cards", rec);
            return out;
        }
        String code = str(body, "barcode");
        if (code == null || code.isBlank()) code = str(body, "lead_id");
        if (code == null || code.isBlank()) throw fail(400, "invalid_request", "barcode or lead_id is required");
        JsonObject att = conv.getAsJsonObject("_attendees");
        JsonElement a = att.has(code) ? att.get(code) : att.get(BackendServer.dec(code));
        if (a == null) throw fail(404, "not_found", "No attendee with badge " + code);
        // the app turns the reply into a list ordered by key and reads it by scan_string_index
        for (JsonElement ff : conv.getAsJsonArray("form_fields")) {
            int idx = num(ff.getAsJsonObject(), "scan_string_index", -1);
            if (idx >= 0) out.add(String.format("%02d", idx), a.getAsJsonObject().has(str(ff.getAsJsonObject(), "name"))
                    ? a.getAsJsonObject().get(str(ff.getAsJsonObject(), "name")) : BackendServer.str(""));
        }
        return out;
    }

    // ---------------------------------------------------------------- follow-up: mail, uploads, counters

    private static final Pattern EMAIL = Pattern.compile("[^@\\s,;<>]+@[^@\\s,;<>]+\\.[^@\\s,;<>]+");

    private static void checkAddresses(String field, String value, boolean required) {
        if (value == null || value.isBlank()) { if (required) throw fail(400, "invalid_request", field + " is required"); return; }
        for (String a : value.split("[,;]")) if (!a.isBlank() && !EMAIL.matcher(a.trim().replaceAll(".*<(.*)>.*", "$1")).matches())
            throw fail(400, "invalid_request", field + " has an invalid address: " + a.trim());
    }

    private JsonElement sendMail(Caller c, JsonObject body) throws IOException {
        checkAddresses("to", str(body, "to"), true);
        checkAddresses("bcc", str(body, "bcc"), false);
        checkAddresses("from", str(body, "from"), false);
        JsonObject mail = new JsonObject();
        for (String k : new String[]{"from", "to", "bcc", "subject", "body"}) mail.addProperty(k, str(body, k));
        mail.addProperty("user_id", c.userId);
        mail.addProperty("account_id", c.accountId);
        File f = s.writeMail(mail);
        JsonObject out = new JsonObject();
        out.addProperty("message", "Mail queued");
        out.addProperty("id", f.getName());
        return out;
    }

    private JsonElement followUpToken(Caller c) {
        int uploads = 0, mails = 0;
        for (JsonObject u : s.posted("uploads")) if (num(u, "user_id", -1) == c.userId) uploads++;
        for (JsonObject m : s.posted("mails")) if (num(m, "user_id", -1) == c.userId && !m.has("kind")) mails++;
        JsonObject out = new JsonObject();
        out.addProperty("tokenCount", num(s.seed.getAsJsonObject("followup_tokens"), String.valueOf(c.userId), 0) + uploads);
        out.addProperty("followupCount", mails);
        return out;
    }

    private JsonElement upload(Caller c, Req r) throws IOException {
        String ct = r.header("Content-Type");
        Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (m == null || !ct.toLowerCase().startsWith("multipart/") || !m.find()) throw fail(400, "invalid_request", "multipart/form-data expected");
        Map<String, Part> parts = Part.parse(r.body(), m.group(1));
        Part file = parts.get("file");
        if (file == null || file.data.length == 0) throw fail(400, "invalid_request", "The file part is missing or empty");
        String mediaId = parts.containsKey("media_id") ? parts.get("media_id").text().trim() : "";
        if (s.byId("media", "id", mediaId) == null) throw fail(404, "not_found", "Unknown media_id " + mediaId);
        File f = s.writeFile("uploads", file.filename == null ? "upload.bin" : file.filename, file.data);
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", c.userId);
        rec.addProperty("account_id", c.accountId);
        rec.addProperty("media_id", mediaId);
        rec.addProperty("type", parts.containsKey("type") ? parts.get("type").text() : null);
        rec.addProperty("short_link", parts.containsKey("short_link") ? parts.get("short_link").text() : null);
        rec.addProperty("size", file.data.length);
        rec.addProperty("url", Store.BASE + "/files/uploads/" + f.getName());
        s.record("uploads", rec);
        return rec;
    }

    /** One part of a multipart body. */
    record Part(String name, String filename, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }

        static Map<String, Part> parse(byte[] body, String boundary) {
            Map<String, Part> out = new java.util.HashMap<>();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"").matcher(head);
                Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                int end = next - 2; // drop the CRLF before the delimiter
                if (n.find()) out.put(n.group(1), new Part(n.group(1), fn.find() ? fn.group(1) : null, Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end))));
                pos = next;
            }
            return out;
        }

        static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- devices and analytics

    private JsonElement device(Caller c, JsonObject body) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", c.userId);
        d.addProperty("account_id", c.accountId);
        d.add("device_token", body.has("device_token") ? body.get("device_token") : JsonNull.INSTANCE);
        d.addProperty("push_notifications_enabled", body.has("push_notifications_enabled") && body.get("push_notifications_enabled").getAsBoolean());
        d.add("sns_platform_application_name", body.has("sns_platform_application_name") ? body.get("sns_platform_application_name") : JsonNull.INSTANCE);
        synchronized (s) { // one entry per user and device token
            JsonArray all = s.posted.getAsJsonArray("devices");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject x = all.get(i).getAsJsonObject();
                if (num(x, "user_id", -1) == c.userId && String.valueOf(x.get("device_token")).equals(String.valueOf(d.get("device_token")))) all.remove(i);
            }
            s.record("devices", d);
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "Device registered");
        return out;
    }

    private JsonElement events(Caller c, JsonObject body, String host) {
        if (!body.has("events") || !body.get("events").isJsonArray()) throw fail(400, "invalid_request", "events must be a list");
        int n = 0;
        for (JsonElement e : body.getAsJsonArray("events")) {
            if (!e.isJsonObject()) throw fail(400, "invalid_request", "Every event must be an object");
            JsonObject ev = e.getAsJsonObject().deepCopy();
            ev.addProperty("_host", host);
            ev.addProperty("_user_id", c.userId);
            ev.addProperty("_account_id", c.accountId);
            s.record("events", ev);
            n++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("received", n);
        return out;
    }

    // ---------------------------------------------------------------- registration and password reset

    private JsonElement register(JsonObject b) {
        String email = str(b, "email"), password = str(b, "password");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw message(400, "A valid e-mail is required");
        if (password == null || password.length() < 4) throw message(400, "The password must have at least 4 characters");
        if (str(b, "first_name") == null || str(b, "first_name").isBlank()) throw message(400, "The first name is required");
        JsonObject dealer = null;
        int account;
        if (b.has("dealer_code")) {
            for (JsonObject d : s.list("dealers")) if (d.get("dealer_code").getAsString().equalsIgnoreCase(String.valueOf(str(b, "dealer_code")).trim())) dealer = d;
            if (dealer == null) throw message(409, "Unknown dealer code");
            account = dealer.get("account_id").getAsInt();
        } else {
            account = num(b, "account_id", 0);
            if (account == 0) account = s.list("accounts").get(0).get("id").getAsInt();
            else if (s.byId("accounts", "id", String.valueOf(account)) == null) throw message(404, "Unknown account " + account);
        }
        JsonObject u = new JsonObject();
        synchronized (s) {
            if (s.userByEmail(email) != null) throw message(409, "A user with this e-mail already exists");
            int id = 0;
            for (JsonObject x : s.list("users")) id = Math.max(id, x.get("id").getAsInt());
            u.addProperty("id", id + 1);
            u.addProperty("account_id", account);
            u.addProperty("first_name", str(b, "first_name"));
            u.addProperty("last_name", str(b, "last_name"));
            u.addProperty("email", email.trim());
            u.addProperty("role_id", 3);
            u.addProperty("profile_url", "");
            u.addProperty("zip_code", dealer != null ? str(dealer, "zip_code") : "");
            u.addProperty("dealer_phone_number", dealer != null ? str(dealer, "phone") : str(b, "phone"));
            u.add("regions", new JsonArray());
            u.addProperty("company", dealer != null ? str(dealer, "name") : str(b, "company"));
            u.addProperty("country", str(b, "country"));
            u.addProperty("_password", password);
            JsonArray accts = new JsonArray();
            accts.add(account);
            u.add("_accounts", accts);
            s.addUser(u);
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "User registered");
        out.add("user_id", u.get("id"));
        out.addProperty("account_id", account);
        return out;
    }

    private JsonElement forgotPassword(JsonObject b) throws IOException {
        JsonObject u = s.userByEmail(str(b, "email"));
        if (u == null) throw message(404, "No user with this e-mail");
        JsonObject mail = new JsonObject();
        mail.addProperty("from", "no-reply@example.com");
        mail.addProperty("to", u.get("email").getAsString());
        mail.addProperty("subject", "Password reset");
        mail.addProperty("body", "Hello " + str(u, "first_name") + ", use this link to choose a new password: " + Store.BASE + "/sso");
        mail.addProperty("user_id", u.get("id").getAsInt());
        mail.addProperty("kind", "password_reset");
        s.writeMail(mail);
        JsonObject out = new JsonObject();
        out.addProperty("message", "Password reset instructions were sent to " + u.get("email").getAsString());
        return out;
    }

    private static String first(Map<String, List<String>> f, String k) { List<String> v = f.get(k); return v == null || v.isEmpty() ? "" : v.get(0).trim(); }
}

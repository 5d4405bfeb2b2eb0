// Stand-in for the app's server (api.example): every inner reply, computed from
// stubs/server/data/catalog.json and the request. Paths in the data are relative; they are
// answered with this server's own base URL in front.
package note18server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Builds every JSON reply from one data tree parsed once and held in memory: the constructor reads
 * the file, keeps its "app" block, indexes "videos" by id and lists "tags" in order, and a tag's
 * id is its list position plus one. Endpoint methods start from ok() or fail() and choose videos
 * through select() (genre, tag and year filters, ordered by score or year), then cut them with
 * page() and shape them with summary(). abs() puts this server's base URL in front of relative
 * data paths. Play lines are built as JSON text and encrypted with the play-info key through
 * Envelope; a line marked parse gets "videoId-lineId-episode" keys, and resolveParseKey() maps
 * those back to media URLs. replace() and set() change the tree while the server runs, and only
 * replace() rebuilds the video index. Feedback and read message ids are kept per device id in maps
 * that only synchronized methods touch.
 */
final class Catalog {
    static final int APP_VERSION_TYPE = 1000400000;
    static final int HOME_GENRE_TYPE = 1000400001;
    static final int HOME_TAB_TYPE = 1000400002;

    private final JsonObject root;
    private final JsonObject app;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<Long, JsonObject> videoById = new HashMap<>();
    private final List<String> tags = new ArrayList<>();
    private final String base;
    private final String playInfoKey;
    final String appId;

    /** Feedback posted per device id, and the system message ids each device has read. */
    private final Map<String, JsonArray> feedbacks = new HashMap<>();
    private final Map<String, Set<Long>> readMessages = new HashMap<>();

    Catalog(Path file, String base, String playInfoKey) throws IOException {
        root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        app = root.getAsJsonObject("app");
        appId = app.get("appId").getAsString();
        this.base = base;
        this.playInfoKey = playInfoKey;
        indexVideos();
        root.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
    }

    private synchronized void indexVideos() {
        videos.clear();
        videoById.clear();
        for (JsonElement e : root.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            videos.add(v);
            videoById.put(v.get("id").getAsLong(), v);
        }
    }

    /** Replaces one top-level entry of the data ("videos" too); returns the old entry as JSON text. */
    String replace(String key, String json) {
        JsonElement old = root.get(key);
        root.add(key, JsonParser.parseString(json));
        if (key.equals("videos")) indexVideos();
        return old == null ? null : old.toString();
    }

    // ---- helpers ---------------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.addProperty("status", 200);
        o.addProperty("success", "true");
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("status", code);
        o.addProperty("success", "false");
        return o;
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A data path made absolute with this server's base URL. */
    String abs(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private JsonObject find(String listName, int id) {
        for (JsonElement e : root.getAsJsonArray(listName)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private int tagId(String name) {
        return tags.indexOf(name) + 1;
    }

    private boolean hasTag(JsonObject v, String tag) {
        for (JsonElement t : v.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tag)) return true;
        }
        return false;
    }

    /** Videos of a genre (0 = all), with a tag and year if given, sorted by "score" or "year". */
    private List<JsonObject> select(int genreId, String tag, int year, String sort) {
        Comparator<JsonObject> byScore = Comparator.comparingDouble(v -> -Double.parseDouble(str(v, "score")));
        Comparator<JsonObject> order = "year".equals(sort)
                ? Comparator.<JsonObject>comparingInt(v -> -num(v, "year", 0)).thenComparing(byScore)
                : byScore.thenComparingInt(v -> -num(v, "year", 0));
        return videos.stream()
                .filter(v -> genreId == 0 || num(v, "genre_id", 0) == genreId)
                .filter(v -> tag == null || hasTag(v, tag))
                .filter(v -> year == 0 || num(v, "year", 0) == year)
                .sorted(order)
                .collect(Collectors.toList());
    }

    private List<JsonObject> select(JsonObject rule) {
        return select(num(rule, "genre_id", 0), str(rule, "tag"), 0, str(rule, "sort"));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    // ---- videos ----------------------------------------------------------------------------

    private static String episodeTitle(JsonObject v, int index, int count) {
        if (count == 1) return "正片";
        // Only the number: the app writes the "第…集" / "…期" around it (VideoDetailViewModel).
        return String.valueOf(index);
    }

    private static int episodeCount(JsonObject line) {
        return line.has("urls") ? line.getAsJsonArray("urls").size() : num(line, "count", 0);
    }

    private static int eps(JsonObject v) {
        int max = 0;
        for (JsonElement l : v.getAsJsonArray("lines")) {
            max = Math.max(max, episodeCount(l.getAsJsonObject()));
        }
        return max;
    }

    private static String progress(JsonObject v) {
        int eps = eps(v);
        if (eps == 1) return "正片";
        String unit = num(v, "category", 2) == 3 ? "期" : "集";
        return v.get("finished").getAsBoolean() ? "全" + eps + unit : "更新至第" + eps + unit;
    }

    /** The CommonVideoEntity fields of a video as lists show it. */
    private JsonObject summary(JsonObject v) {
        JsonObject o = new JsonObject();
        o.add("id", v.get("id"));
        o.add("version", v.get("version"));
        o.add("type_id", v.get("genre_id"));
        o.add("category", v.get("category"));
        o.addProperty("pic", abs(str(v, "pic")));
        o.add("name", v.get("name"));
        o.add("score", v.get("score"));
        o.add("subtitle", v.get("subtitle"));
        o.add("description", v.get("description"));
        o.addProperty("update_progress", progress(v));
        o.add("director", v.get("director"));
        o.add("actor", v.get("actor"));
        o.addProperty("year", str(v, "year"));
        o.addProperty("eps", eps(v));
        o.addProperty("lockEps", num(v, "lockEps", 0));
        return o;
    }

    private JsonArray summaries(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(v -> a.add(summary(v)));
        return a;
    }

    /** The play lines [{id,weight,down,episodes:[{title,url}]}] as JSON text. */
    private String playInfoJson(JsonObject v) {
        JsonArray lines = new JsonArray();
        JsonArray data = v.getAsJsonArray("lines");
        for (int i = 0; i < data.size(); i++) {
            JsonObject l = data.get(i).getAsJsonObject();
            int lineId = num(l, "id", 0);
            int count = episodeCount(l);
            boolean parse = l.has("parse") && l.get("parse").getAsBoolean();
            JsonArray episodes = new JsonArray();
            for (int n = 1; n <= count; n++) {
                JsonObject ep = new JsonObject();
                ep.addProperty("title", episodeTitle(v, n, count));
                // A line that goes through the parse endpoint carries a key that it resolves.
                ep.addProperty("url", parse ? v.get("id").getAsLong() + "-" + lineId + "-" + n
                        : abs(episodeUrl(l, n)));
                episodes.add(ep);
            }
            JsonObject line = new JsonObject();
            line.addProperty("id", lineId);
            line.addProperty("weight", data.size() - i);
            line.addProperty("down", 1);
            line.add("episodes", episodes);
            lines.add(line);
        }
        return lines.toString();
    }

    /** A line of one file gives each episode its own URL for it: the episode as a query, which the media answer ignores. */
    private static String episodeUrl(JsonObject line, int n) {
        return line.has("urls") ? line.getAsJsonArray("urls").get(n - 1).getAsString() : str(line, "url") + "?ep=" + n;
    }

    /** The media URL behind a parse key "videoId-lineId-episode", or null. */
    String resolveParseKey(String key) {
        String[] parts = key == null ? new String[0] : key.split("-");
        if (parts.length != 3) return null;
        try {
            JsonObject v = videoById.get(Long.parseLong(parts[0]));
            int lineId = Integer.parseInt(parts[1]);
            int n = Integer.parseInt(parts[2]);
            if (v == null) return null;
            for (JsonElement e : v.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                if (num(l, "id", 0) == lineId && n >= 1 && n <= episodeCount(l)) return abs(episodeUrl(l, n));
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        return null;
    }

    // ---- endpoints -------------------------------------------------------------------------

    JsonObject login(String token, int duration) {
        JsonObject o = ok();
        o.addProperty("data", token);
        o.addProperty("uid", "u" + Envelope.randomKey(15).toLowerCase(Locale.ROOT));
        o.addProperty("duration", duration);
        o.add("eo", app.get("eo"));
        o.add("ap", app.get("ap"));
        return o;
    }

    int tokenSeconds() {
        return num(app, "tokenSeconds", 86400);
    }

    JsonObject apiVersion(JsonObject req) {
        JsonObject versions = root.getAsJsonObject("apiVersions");
        String type = str(req, "apiType");
        JsonObject o = ok();
        if (type == null || !versions.has(type)) {
            o.addProperty("apiVersion", -1);
            o.addProperty("isUpgrade", false);
            return o;
        }
        long server = versions.get(type).getAsLong();
        o.addProperty("apiVersion", server);
        o.addProperty("isUpgrade", !String.valueOf(server).equals(str(req, "version")));
        return o;
    }

    JsonObject limit(JsonObject req) {
        JsonObject l = root.getAsJsonObject("limit");
        JsonObject o = ok();
        o.add("cc", l.get("cc"));
        // mv -1 tells the app to keep its stored value; the limit block is left out when the
        // app already holds this lv.
        int mv = num(l, "mv", 0);
        o.addProperty("mv", String.valueOf(mv).equals(str(req, "mv")) ? -1 : mv);
        o.add("news", l.get("news"));
        o.add("abc", l.get("abc"));
        o.add("ip", l.get("ip"));
        int lv = num(l, "lv", 0);
        if (!String.valueOf(lv).equals(str(req, "lv"))) {
            JsonObject limit = new JsonObject();
            limit.addProperty("lv", lv);
            limit.add("data", l.get("modes"));
            o.add("limit", limit);
        }
        JsonArray av = new JsonArray();
        av.add(apiInfo(APP_VERSION_TYPE, APP_VERSION_TYPE, root.get("appVersion").getAsLong()));
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("apiVersions").entrySet()) {
            int type = Integer.parseInt(e.getKey());
            av.add(apiInfo(type, type, e.getValue().getAsLong()));
        }
        for (JsonElement g : root.getAsJsonArray("genres")) {
            av.add(apiInfo(num(g.getAsJsonObject(), "id", 0), HOME_TAB_TYPE, num(g.getAsJsonObject(), "version", 1)));
        }
        o.add("av", av);
        return o;
    }

    private static JsonObject apiInfo(long id, int apiType, long version) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("version", String.valueOf(version));
        o.addProperty("apiType", apiType);
        return o;
    }

    JsonObject upgrade() {
        JsonObject content = root.getAsJsonObject("upgrade").deepCopy();
        content.addProperty("url", abs(str(content, "url")));
        JsonObject o = ok();
        o.add("data", content);
        return o;
    }

    JsonObject notice(JsonObject req) {
        JsonObject n = root.getAsJsonObject("notice");
        long version = n.get("version").getAsLong();
        JsonObject o = ok();
        o.addProperty("version", version);
        long known = num(req, "version", 0);
        boolean show = n.get("switch").getAsBoolean() && version > known;
        o.addProperty("noticeSwitch", show);
        if (show) {
            JsonObject notice = n.deepCopy();
            notice.remove("switch");
            notice.addProperty("url", abs(str(notice, "url")));
            o.add("notice", notice);
        }
        return o;
    }

    JsonObject genres(JsonObject req) {
        JsonObject o = ok();
        String aoe = str(req, "aoe");
        o.addProperty("aoe", aoe != null ? aoe : str(app, "aoe"));
        o.add("isOpenCheckIn", app.get("isOpenCheckIn"));
        o.addProperty("shareUrl", abs(str(app, "shareUrl")));
        JsonArray genres = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("name", g.get("name"));
            item.add("id", g.get("id"));
            item.add("genre_id", g.get("genre_id"));
            genres.add(item);
        }
        o.add("genres", genres);
        JsonArray analysis = root.getAsJsonArray("analysis").deepCopy();
        for (JsonElement s : analysis) {
            for (JsonElement u : s.getAsJsonObject().getAsJsonArray("analysisUrl")) {
                u.getAsJsonObject().addProperty("url", abs(str(u.getAsJsonObject(), "url")));
            }
        }
        o.add("analysis", analysis);
        return o;
    }

    /** One page of a home tab: the carousel on page 1, then sections; version -1 = last page. */
    JsonObject index(long genreTabId, int page) {
        JsonObject g = find("genres", (int) genreTabId);
        if (g == null) return fail(404, "没有这个分类");
        int perPage = num(root, "indexSectionsPerPage", 2);
        int perSection = num(root, "homeVideosPerSection", 6);
        List<JsonObject> sections = new ArrayList<>();
        g.getAsJsonArray("sections").forEach(id -> sections.add(find("sections", id.getAsInt())));
        JsonObject o = ok();
        if (page == 1) {
            JsonArray carousel = new JsonArray();
            for (JsonElement id : g.getAsJsonArray("carousel")) {
                JsonObject v = videoById.get(id.getAsLong());
                JsonObject c = new JsonObject();
                c.add("id", v.get("id"));
                c.add("name", v.get("name"));
                c.addProperty("pic", abs(str(v, "pic")));
                c.addProperty("url", "");
                carousel.add(c);
            }
            o.add("carousel", carousel);
        }
        JsonArray data = new JsonArray();
        for (JsonObject s : page(sections, page, perPage)) {
            JsonObject item = new JsonObject();
            item.addProperty("template", 1);
            item.add("id", s.get("id"));
            item.add("version", s.get("version"));
            item.add("name", s.get("name"));
            item.add("sub_name", s.get("sub_name"));
            item.addProperty("more", "");
            item.addProperty("refresh", "");
            item.add("data", summaries(page(select(s), 1, perSection)));
            data.add(item);
        }
        o.add("data", data);
        o.addProperty("version", page * perPage < sections.size() ? num(g, "version", 1) : -1);
        return o;
    }

    JsonObject genreUpdate(JsonObject req) {
        JsonArray data = new JsonArray();
        JsonArray ids = req.getAsJsonArray("videoIds");
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject v = videoById.get(id.getAsLong());
                if (v == null) continue;
                JsonObject item = new JsonObject();
                item.add("id", v.get("id"));
                item.addProperty("pic", abs(str(v, "pic")));
                item.addProperty("update_progress", progress(v));
                data.add(item);
            }
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    JsonObject detail(long id) throws GeneralSecurityException {
        JsonObject v = videoById.get(id);
        if (v == null) return fail(404, "视频不存在");
        JsonObject o = summary(v);
        for (Map.Entry<String, JsonElement> e : ok().entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("playInfo", Envelope.encrypt(playInfoJson(v), playInfoKey));
        return o;
    }

    /** errCode -1 when the app's version is current, else the new play lines. */
    JsonObject updateVodVersion(JsonObject req) throws GeneralSecurityException {
        long id = num(req, "id", 0);
        JsonObject v = videoById.get(id);
        if (v == null) return fail(404, "视频不存在");
        JsonObject o = ok();
        o.addProperty("videoId", id);
        int version = num(v, "version", 1);
        o.addProperty("vodVersion", version);
        if (num(req, "version", -1) == version) {
            o.addProperty("errCode", -1);
            return o;
        }
        o.addProperty("errCode", 0);
        JsonObject data = new JsonObject();
        data.addProperty("playInfo", Envelope.encrypt(playInfoJson(v), playInfoKey));
        data.addProperty("eps", eps(v));
        data.addProperty("update_progress", progress(v));
        data.addProperty("lockEps", num(v, "lockEps", 0));
        o.add("data", data);
        return o;
    }

    /** Videos of one genre, best first: the app asks by its video's type_id (genre id). */
    JsonObject related(int genreId) {
        List<JsonObject> list = select(genreId, null, 0, "score").stream()
                .limit(num(root, "relatedSize", 6))
                .collect(Collectors.toList());
        JsonObject o = ok();
        o.addProperty("genreId", genreId);
        o.add("data", summaries(list));
        return o;
    }

    /** Tag group (classes 1) and year group of a genre, from the genre's videos. */
    JsonObject categoryTags(int genreId) {
        List<JsonObject> list = select(genreId, null, 0, "score");
        Set<String> used = new LinkedHashSet<>();
        TreeSet<Integer> years = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject v : list) {
            v.getAsJsonArray("tags").forEach(t -> used.add(t.getAsString()));
            years.add(num(v, "year", 0));
        }
        JsonArray tagItems = new JsonArray();
        for (String t : tags) {
            if (used.contains(t)) tagItems.add(item(tagId(t), t));
        }
        JsonArray yearItems = new JsonArray();
        yearItems.add(item(0, "全部"));
        years.forEach(y -> yearItems.add(item(y, String.valueOf(y))));
        JsonArray data = new JsonArray();
        data.add(group(1, "全部类型", tagItems));
        data.add(group(2, "全部年份", yearItems));
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private static JsonObject item(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject group(int classes, String name, JsonArray data) {
        JsonObject o = item(0, name);
        o.addProperty("classes", classes);
        o.add("data", data);
        return o;
    }

    /** albums_page: feature = tag id (0 = all), year (0 = all), page and pageSize. */
    JsonObject albums(int genreId, JsonObject req, String path) {
        int tag = num(req, "feature", 0);
        String tagName = tag > 0 && tag <= tags.size() ? tags.get(tag - 1) : null;
        List<JsonObject> list = select(genreId, tagName, num(req, "year", 0), "year");
        int page = Math.max(1, num(req, "page", 1));
        int size = Math.max(1, num(req, "pageSize", 24));
        JsonObject album = new JsonObject();
        album.addProperty("count", list.size());
        links(album, path, page, size, list.size());
        album.add("results", summaries(page(list, page, size)));
        JsonObject o = ok();
        o.add("album", album);
        return o;
    }

    private void links(JsonObject o, String path, int page, int size, int total) {
        if (page * size < total) o.addProperty("next", abs(path) + "?page=" + (page + 1));
        if (page > 1) o.addProperty("previous", abs(path) + "?page=" + (page - 1));
    }

    /** Keyword in name, actor or director (name matches first); genreId 0 = all genres. */
    JsonObject search(JsonObject req, String path) {
        String keyword = str(req, "keyword");
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        if (!k.isEmpty()) {
            int genreId = num(req, "genreId", 0);
            for (JsonObject v : videos) {
                if (genreId == 0 || num(v, "genre_id", 0) == genreId) {
                    if (contains(v, "name", k)) list.add(v);
                }
            }
            for (JsonObject v : videos) {
                if ((genreId == 0 || num(v, "genre_id", 0) == genreId) && !list.contains(v)
                        && (contains(v, "actor", k) || contains(v, "director", k))) list.add(v);
            }
        }
        int page = Math.max(1, num(req, "page", 1));
        int size = Math.max(1, num(req, "pageSize", 10));
        JsonObject o = ok();
        links(o, path, page, size, list.size());
        o.add("results", summaries(page(list, page, size)));
        o.addProperty("verifyApp", false);
        return o;
    }

    private static boolean contains(JsonObject v, String key, String k) {
        String s = str(v, key);
        return s != null && s.toLowerCase(Locale.ROOT).contains(k);
    }

    /** Hot words: the best-scored videos; "热" for the first three, "新" for this year's. */
    JsonObject hots() {
        List<JsonObject> list = page(select(0, null, 0, "score"), 1, num(root, "hotSize", 10));
        int newest = videos.stream().mapToInt(v -> num(v, "year", 0)).max().orElse(0);
        JsonArray data = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject v = list.get(i);
            JsonObject h = item(v.get("id").getAsInt(), str(v, "name"));
            h.addProperty("subtitle", progress(v));
            h.addProperty("mark", i < 3 ? "热" : num(v, "year", 0) == newest ? "新" : "");
            data.add(h);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** trans/check: true when the typed txt is one of the data's unlock words. */
    JsonObject verify(JsonObject req) {
        String txt = str(req, "txt");
        boolean known = false;
        for (JsonElement w : root.getAsJsonArray("unlockWords")) {
            if (txt != null && txt.trim().equals(w.getAsString())) known = true;
        }
        JsonObject o = ok();
        o.addProperty("data", known);
        return o;
    }

    /** getNewAd: the ad configuration of the data (AdResponse: countDown, interval, advertising). */
    JsonObject ads() {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("ads").entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    /** Replaces the value at a dotted path of the data ("app.tokenSeconds"); returns the old one. */
    synchronized JsonElement set(String path, JsonElement value) {
        String[] keys = path.split("\\.");
        JsonObject o = root;
        for (int i = 0; i < keys.length - 1; i++) o = o.getAsJsonObject(keys[i]);
        JsonElement old = o.get(keys[keys.length - 1]);
        o.add(keys[keys.length - 1], value);
        return old;
    }

    JsonObject unlockMore() {
        JsonArray data = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("unlockMore")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("times", select(num(u, "genre_id", 0), null, 0, "score").size());
            data.add(u);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    JsonObject specialTopic(long id) {
        JsonObject s = find("sections", (int) id);
        if (s == null) return fail(404, "专题不存在");
        JsonObject o = ok();
        o.add("id", s.get("id"));
        o.add("version", s.get("version"));
        o.add("data", summaries(select(s)));
        return o;
    }

    JsonObject rankingNav() {
        JsonArray navs = new JsonArray();
        root.getAsJsonArray("rankings").forEach(r -> navs.add(item(r.getAsJsonObject().get("id").getAsInt(),
                str(r.getAsJsonObject(), "name"))));
        JsonObject data = ranking(navs.get(0).getAsJsonObject().get("id").getAsInt());
        data.add("navs", navs);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    JsonObject ranking(int id) {
        JsonObject r = find("rankings", id);
        if (r == null) return fail(404, "榜单不存在");
        JsonObject o = ok();
        o.add("videos", summaries(page(select(r), 1, num(root, "rankingSize", 10))));
        return o;
    }

    // ---- feedback and system messages (plain JSON, kept in memory) -------------------------

    /** A post with news_id marks that system message read; any other post is user feedback. */
    synchronized JsonObject postFeedback(Map<String, String> q) {
        String device = q.getOrDefault("device_id", "");
        if (q.containsKey("news_id")) {
            try {
                readMessages.computeIfAbsent(device, d -> new HashSet<>()).add(Long.parseLong(q.get("news_id")));
            } catch (NumberFormatException ex) {
                return fail(400, "news_id");
            }
        } else {
            String msg = q.get("msg");
            if (msg == null || msg.trim().isEmpty()) return fail(400, "msg");
            JsonObject f = new JsonObject();
            f.addProperty("msg", msg);
            long ms;
            try {
                ms = Long.parseLong(q.get("action_date"));
            } catch (NumberFormatException ex) {
                ms = System.currentTimeMillis();
            }
            f.addProperty("actionDate", ms / 1000);
            f.addProperty("roleId", 1);
            feedbacks.computeIfAbsent(device, d -> new JsonArray()).add(f);
        }
        JsonObject o = ok();
        o.add("feedbacks", feedbacks.getOrDefault(device, new JsonArray()).deepCopy());
        return o;
    }

    /** The device's feedback and the newest system message it has not read. */
    synchronized JsonObject feedbackInfo(String device) {
        JsonObject o = ok();
        o.add("feedbacks", feedbacks.getOrDefault(device, new JsonArray()).deepCopy());
        JsonObject unread = unreadMessage(device);
        if (unread != null) o.add("sysmsg", unread);
        return o;
    }

    synchronized JsonObject hasNewMsg(String device) {
        JsonObject data = new JsonObject();
        data.addProperty("hasNewMsg", unreadMessage(device) != null);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private JsonObject unreadMessage(String device) {
        Set<Long> read = readMessages.getOrDefault(device, Set.of());
        JsonObject newest = null;
        for (JsonElement e : root.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!read.contains(m.get("id").getAsLong())
                    && (newest == null || m.get("id").getAsLong() > newest.get("id").getAsLong())) {
                newest = m;
            }
        }
        return newest == null ? null : newest.deepCopy();
    }
}

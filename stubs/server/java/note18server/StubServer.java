// Stand-in for the app's server: answers every path the app calls on api.example, msg.example
// and help.example (Api.java, CheckNewMsgCoroutine, CommonProblemActivity) from one port on
// 127.0.0.1, because the real server can't be had. Data, keys and media live in stubs/server.
package note18server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Pattern API_PATH = Pattern.compile("^/(?:ctaid|genuine)/user/(.+)\\.do$");
    private static final Pattern FAQ_PATH = Pattern.compile("^/html/faq/([^/]+)\\.html$");
    private static final int TOKEN_EXPIRED = 444;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Envelope envelope;
    private final Catalog catalog;
    private final Path mediaDir;
    private final Path htmlDir;
    /** Issued tokens and their expiry time in ms. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Requests served per path, for tests that check how often the app asks. */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private boolean log;
    /** Media paths whose bodies stall after their first 4 KB until releaseMedia(): a slow network. */
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    /** The Range header of each media request per path ("" without one), in order. */
    private final Map<String, List<String>> ranges = new ConcurrentHashMap<>();
    /** Media responses ended, sent whole or cut off by the app, per path. */
    private final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        Path dir = baseDir();
        try {
            envelope = new Envelope(dir.resolve("keys"));
        } catch (GeneralSecurityException e) {
            throw new IOException("bad key files in " + dir.resolve("keys"), e);
        }
        mediaDir = dir.resolve("media").toAbsolutePath().normalize();
        htmlDir = dir.resolve("data/html").toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalog = new Catalog(dir.resolve("data/catalog.json"), getBaseUrl(), envelope.playInfoKey);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "note18-stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** How many requests came for this path so far. */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** From now on, bodies of this media path stall after their first 4 KB until releaseMedia(). */
    public void holdMedia(String path) {
        held.putIfAbsent(path, new CountDownLatch(1));
    }

    /** Lets every stalled or later media body go on. */
    public void releaseMedia() {
        for (String path : held.keySet()) held.remove(path).countDown();
    }

    /** The Range headers asked for this media path so far ("" for a request without one). */
    public List<String> ranges(String path) {
        return ranges.getOrDefault(path, new CopyOnWriteArrayList<>());
    }

    /** For tests: replaces one top-level entry of the data (e.g. "upgrade") by this JSON; returns the old JSON. */
    public String replaceData(String key, String json) {
        return catalog.replace(key, json);
    }

    /**
     * For tests: replaces one value of the data in memory, e.g. ("appVersion", "101"); returns the
     * old value as JSON, to put back afterwards.
     */
    public String setData(String path, String json) {
        JsonElement old = catalog.set(path, JsonParser.parseString(json));
        return old == null ? "null" : old.toString();
    }

    /** How many responses for this media path have ended, sent whole or cut off. */
    public int served(String path) {
        AtomicInteger n = served.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        StubServer server = start(port);
        server.log = true;
        System.out.println("note18 stub server on " + server.getBaseUrl() + " (data in " + baseDir() + ")");
        new CountDownLatch(1).await();
    }

    /** System property note18.server.dir, else the stubs/server folder above the working dir. */
    static Path baseDir() throws IOException {
        String set = System.getProperty("note18.server.dir");
        if (set != null && !set.isEmpty()) return Paths.get(set).toAbsolutePath();
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isRegularFile(p.resolve("stubs/server/data/catalog.json"))) return p.resolve("stubs/server");
            if (Files.isRegularFile(p.resolve("data/catalog.json")) && Files.isDirectory(p.resolve("keys"))) return p;
        }
        throw new IOException("stubs/server not found from " + Paths.get("").toAbsolutePath()
                + "; set -Dnote18.server.dir");
    }

    // ---- dispatch --------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            status = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Catalog.fail(500, String.valueOf(e.getMessage())));
        } finally {
            if (log) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private int route(HttpExchange ex) throws IOException, GeneralSecurityException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Matcher api = API_PATH.matcher(path);
        if (api.matches() && method.equals("POST")) {
            return api(ex, api.group(1), path, query);
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            return sendJson(ex, 405, Catalog.fail(405, "method"));
        }
        String device = query.getOrDefault("device_id", "");
        switch (path) {
            case "/feedbacks/":
            case "/feedbacks":
                return sendJson(ex, 200, catalog.postFeedback(query));
            case "/feedbackInfo":
                return sendJson(ex, 200, catalog.feedbackInfo(device));
            case "/hasnewmsg":
                return sendJson(ex, 200, catalog.hasNewMsg(device));
            case "/parse/json": {
                // Shape of ParseVideoResponse{url, code}.
                String url = catalog.resolveParseKey(query.get("url"));
                JsonObject o = new JsonObject();
                o.addProperty("code", url == null ? 404 : 200);
                if (url != null) o.addProperty("url", url);
                return sendJson(ex, 200, o);
            }
            default:
                break;
        }
        Matcher faq = FAQ_PATH.matcher(path);
        if (faq.matches()) {
            return faq.group(1).equals(catalog.appId)
                    ? sendFile(ex, htmlDir.resolve("faq.html"), null) : sendStatus(ex, 404);
        }
        if (path.startsWith("/html/")) return sendFile(ex, htmlDir, path.substring("/html/".length()));
        if (path.startsWith("/media/")) {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(range == null ? "" : range);
            try {
                return sendFile(ex, mediaDir, path.substring("/media/".length()), held.get(path));
            } finally {
                served.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            }
        }
        return sendStatus(ex, 404);
    }

    /** An encrypted API call; login alone comes in plain. */
    private int api(HttpExchange ex, String name, String path, Map<String, String> query)
            throws IOException, GeneralSecurityException {
        JsonObject request;
        try (InputStream in = ex.getRequestBody()) {
            request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return sendJson(ex, 200, Catalog.fail(400, "request is not JSON"));
        }
        if (name.equals("login")) {
            if (!catalog.appId.equals(str(request, "appId"))) {
                return sendSealed(ex, Catalog.fail(403, "unknown appId"));
            }
            String token = Envelope.randomKey(32);
            int seconds = catalog.tokenSeconds();
            tokens.put(token, System.currentTimeMillis() + seconds * 1000L);
            return sendSealed(ex, catalog.login(token, seconds));
        }
        String ticket = str(request, "ticket");
        String body = str(request, "body");
        if (ticket == null || body == null) {
            return sendJson(ex, 200, Catalog.fail(400, "ticket and body are required"));
        }
        String token;
        try {
            token = envelope.openTicket(ticket);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return sendJson(ex, 200, Catalog.fail(400, "ticket does not decrypt"));
        }
        Long expiry = tokens.get(token);
        if (expiry == null || expiry <= System.currentTimeMillis()) {
            tokens.remove(token);
            return sendJson(ex, 200, Catalog.fail(TOKEN_EXPIRED, "token invalid or expired"));
        }
        JsonObject inner;
        try {
            inner = JsonParser.parseString(Envelope.decrypt(body, token)).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            return sendJson(ex, 200, Catalog.fail(400, "body does not decrypt"));
        }
        JsonObject reply;
        try {
            reply = answer(name.split("/"), inner, path, query);
        } catch (NumberFormatException e) {
            reply = Catalog.fail(400, "bad number in path");
        }
        return reply == null ? sendStatus(ex, 404) : sendSealed(ex, reply);
    }

    private JsonObject answer(String[] p, JsonObject req, String path, Map<String, String> query)
            throws GeneralSecurityException {
        String last = p[p.length - 1];
        switch (p[0]) {
            case "doApiVersion": return catalog.apiVersion(req);
            case "limit": return catalog.limit(req);
            case "upgrade": return knownApp(last) ? catalog.upgrade() : Catalog.fail(403, "unknown appId");
            case "appNotice": return knownApp(last) ? catalog.notice(req) : Catalog.fail(403, "unknown appId");
            case "hots": return knownApp(last) ? catalog.hots() : Catalog.fail(403, "unknown appId");
            case "genres": return catalog.genres(req);
            case "index": return catalog.index(Long.parseLong(query.getOrDefault("id", "0")), Integer.parseInt(last));
            case "genreUpdate": return catalog.genreUpdate(req);
            case "detail": return catalog.detail(Long.parseLong(last));
            case "doUpdateVodVersion": return catalog.updateVodVersion(req);
            case "related": return catalog.related(Integer.parseInt(last));
            case "category": return catalog.categoryTags(Integer.parseInt(last));
            case "albums_page": return catalog.albums(Integer.parseInt(last), req, path);
            case "search_page": return catalog.search(req, path);
            case "trans": return catalog.verify(req);
            case "getNewAd": return catalog.ads();
            case "doUnlockNav": return catalog.unlockMore();
            case "viewAll": return catalog.specialTopic(Long.parseLong(last));
            case "ranking": return p.length > 1 && p[1].equals("nav")
                    ? catalog.rankingNav() : catalog.ranking(Integer.parseInt(last));
            default: return null;
        }
    }

    private boolean knownApp(String appId) {
        return catalog.appId.equals(appId);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- replies ---------------------------------------------------------------------------

    /** CommonResponse: the inner reply AES-encrypted with a fresh key, the key in the ticket. */
    private int sendSealed(HttpExchange ex, JsonObject inner) throws IOException, GeneralSecurityException {
        String key = Envelope.randomKey(32);
        JsonObject outer = new JsonObject();
        outer.add("code", inner.get("code"));
        outer.add("msg", inner.get("msg"));
        outer.add("status", inner.get("status"));
        outer.add("success", inner.get("success"));
        outer.addProperty("body", Envelope.encrypt(inner.toString(), key));
        outer.addProperty("ticket", envelope.sealTicket(key));
        return sendJson(ex, 200, outer);
    }

    private static int sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static int sendStatus(HttpExchange ex, int status) throws IOException {
        ex.sendResponseHeaders(status, -1);
        return status;
    }

    /** A file below dir (or dir itself when name is null), with single byte ranges. */
    private static int sendFile(HttpExchange ex, Path dir, String name) throws IOException {
        return sendFile(ex, dir, name, null);
    }

    /** As above; with a stall latch, the body waits for it after its first 4 KB. */
    private static int sendFile(HttpExchange ex, Path dir, String name, CountDownLatch stall) throws IOException {
        Path file = name == null ? dir : dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) return sendStatus(ex, 404);
        long length = Files.size(file);
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                start = length;
            }
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                return sendStatus(ex, 416);
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        long count = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r");
             OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[stall == null ? 16384 : 4096];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
                if (stall != null && count > 0) {
                    out.flush();
                    try {
                        stall.await(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    stall = null;
                }
            }
        }
        return status;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp4": return "video/mp4";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "ts": return "video/mp2t";
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}

/*
 * Stand-in for the app's backend (the host behind Common.getDomainName, which can't be had) and for
 * the video sites the downloader reads (facebook.com, instagram.com, tiktok.com pages and their MP4).
 * JDK only (com.sun.net.httpserver), bound to 127.0.0.1.
 *
 * Run alone from the repository root:  java stubs/server/stubserver/StubServer.java [port]
 * (port 0 = any free port; it prints its base URL). From tests: StubServer.start(0), baseUrl(), stop().
 *
 * Backend (POST, form-encoded; the app's APIcall adds pkg_name, user_id, ...), answers as the app's
 * operations parse them:
 *   api/v2/check_user1.php               UserInfo: a u_id per device (user_device_id), string-only extra, is_pro
 *   api/v2/update_device_token.php       records u_device_token, answers {"result":true,...}
 *   api/v2/get_category_with_img_new.php {"result":[Category...]} (skips deactivate_cat_ids)
 *   api/v2/get_wallpaper_cat_wise.php    QuoteInfoModel: the items of cat_id, page index of size limit
 *                                        (1-based), less the ids in avoid_item_ids; available_ids =
 *                                        avoid_item_ids plus the ids sent now, so the app's next call skips them
 *   api/v2/get_notification_img.php     QuoteInfoModel: the same paging over all items, newest (highest id) first
 *   api/v2/get_text_quotes.php           {"result":true,"cat_quotes":"<JSON text>","quotes":"<JSON text>"}
 * Files (GET/HEAD, byte ranges): img/full/ID.png, img/thumb/ID.png, img/NAME (covers, house ads), media/sample.mp4
 * Pages (GET): www.facebook.com/..., www.instagram.com/... (og:video + title),
 *   www.tiktok.com/... (canonical link .../video/ID, title, og:video and a video tag), ads/ID (house-ad landing).
 * Content comes from stubs/server/data/content.tsv and data/img/ (system property stubserver.data overrides).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String FACEBOOK_TITLE = "Facebook sample video";
    public static final String INSTAGRAM_TITLE = "Instagram sample video";
    public static final String TIKTOK_TITLE = "TikTok sample video";
    public static final String TIKTOK_VIDEO_ID = "7100000000000000001";
    public static final String VIDEO_PATH = "media/sample.mp4";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final String baseUrl;

    // Content
    private final List<String[]> categories = new ArrayList<>();   // cat_id, name, cover
    private final List<String[]> items = new ArrayList<>();        // img_id, cat_id, full, thumb, desc
    private final List<String[]> textCategories = new ArrayList<>(); // id, name
    private final List<String[]> textQuotes = new ArrayList<>();   // category_id, quote
    private final List<String[]> bannerAds = new ArrayList<>();    // id, image, url
    private final List<String[]> roundAds = new ArrayList<>();     // id, image, title, url
    private final byte[] mp4 = makeMp4();

    // State
    private final Map<String, String> extra = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> userIds = new HashMap<>();
    private int nextUserId = 1001;
    private final List<String> deviceTokens = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<Map<String, String>>> forms = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Use start(port); a test may subclass it (see isPro). */
    protected StubServer(int port) throws IOException {
        dataDir = findDataDir();
        load(dataDir.resolve("content.tsv"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        defaultExtra();
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer could not start: " + e, e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("StubServer running at " + s.baseUrl());
        System.out.println("Point the app's domain_name setting at it; Ctrl-C stops it.");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's domain_name setting. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The check-user answer's extra map (strings only); change it before the app's call. */
    public Map<String, String> extra() {
        return extra;
    }

    /** is_pro in the check-user answer: this stand-in always answers unpaid (0). */
    protected boolean isPro() {
        return false;
    }

    /** The custom_ads JSON for the data file's house ads, with both kinds active or not. */
    public String houseAds(boolean active) {
        List<Object> banners = new ArrayList<>();
        for (String[] a : bannerAds) {
            banners.add(obj("id", a[0], "img_name", a[1], "img_name1", List.of(a[1]), "redirect_url", url(a[2])));
        }
        List<Object> rounds = new ArrayList<>();
        for (String[] a : roundAds) {
            rounds.add(obj("id", a[0], "img_name", a[1], "img_name1", List.of(a[1]), "title", a[2],
                    "title1", List.of(a[2]), "redirect_url", url(a[3])));
        }
        String on = active ? "1" : "0";
        return json(obj("img_path", baseUrl + "img/", "b_ads_active", on, "b_ads", banners,
                "r_ads_active", on, "round_ads", rounds));
    }

    /** Every u_device_token that update_device_token.php received, in order. */
    public List<String> deviceTokens() {
        synchronized (deviceTokens) {
            return new ArrayList<>(deviceTokens);
        }
    }

    /** Every form posted to a path (e.g. "api/v2/get_wallpaper_cat_wise.php"), in order. */
    public List<Map<String, String>> forms(String path) {
        synchronized (forms) {
            return new ArrayList<>(forms.getOrDefault(strip(path), List.of()));
        }
    }

    /** The last form posted to a path, or null. */
    public Map<String, String> lastForm(String path) {
        List<Map<String, String>> list = forms(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** How many requests (any method) reached a path. */
    public int hits(String path) {
        String p = strip(path);
        int n = 0;
        for (String r : requests()) {
            if (r.substring(r.indexOf(' ') + 1).equals(p)) n++;
        }
        return n;
    }

    /** "METHOD path" of every request, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The MP4 that the video pages point to. */
    public byte[] sampleVideo() {
        return mp4.clone();
    }

    // ---------------------------------------------------------------- setup

    private void defaultExtra() {
        extra.put("ad_disable", "1");
        extra.put("ads_native_enable_new", "0");
        extra.put("number_of_ads_request", "3");
        extra.put("fb_native_id_new", "stub_fb_native");
        extra.put("admob_native_new", "stub_admob_native");
        extra.put("fb_download_interstitial_new", "stub_fb_interstitial");
        extra.put("admob_interstitial_id_new", "stub_admob_interstitial");
        extra.put("admob_banner_new", "");
        extra.put("ads_on_save_share", "1");
        extra.put("ad_time_interval", "30000");
        extra.put("ad_click_interval", "3");
        extra.put("show_start_up_ads", "0");
        extra.put("start_ads_skip_time", "2000");
        extra.put("AdValue", "ADMOB");
        extra.put("custom_ads", houseAds(false));
        extra.put("show_set_as_wallpaper", "1");
        extra.put("version_code", "0");
        extra.put("needToForceUpdate", "0");
        extra.put("version_update_msg", "A new version is available.");
        extra.put("update_redirection_link", "");
    }

    private static Path findDataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        for (int i = 0; i < 5 && dir != null; i++, dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/data");
            if (Files.isRegularFile(candidate.resolve("content.tsv"))) return candidate;
        }
        throw new IllegalStateException("stubs/server/data/content.tsv not found (set -Dstubserver.data)");
    }

    private void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "category": categories.add(rest); break;
                case "item": items.add(rest); break;
                case "text_category": textCategories.add(rest); break;
                case "text_quote": textQuotes.add(rest); break;
                case "banner_ad": bannerAds.add(rest); break;
                case "round_ad": roundAds.add(rest); break;
                default: throw new IOException("unknown row kind: " + f[0]);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = strip(ex.getRequestURI().getPath());
            String method = ex.getRequestMethod();
            requests.add(method + " " + path);
            if (path.startsWith("api/")) {
                Map<String, String> form = parseForm(ex);
                synchronized (forms) {
                    forms.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
                }
                String answer = api(path, form);
                if (answer == null) send(ex, 404, "text/plain", bytes("no such endpoint"));
                else send(ex, 200, "application/json; charset=utf-8", bytes(answer));
            } else if (path.startsWith("img/full/") || path.startsWith("img/thumb/")) {
                String[] item = item(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
                if (item == null) send(ex, 404, "text/plain", bytes("no such item"));
                else sendRange(ex, "image/png", Files.readAllBytes(img(path.startsWith("img/full/") ? item[2] : item[3])));
            } else if (path.startsWith("img/") && !path.substring(4).contains("/")
                    && Files.isRegularFile(img(path.substring(4)))) {
                sendRange(ex, "image/png", Files.readAllBytes(img(path.substring(4))));
            } else if (path.equals(VIDEO_PATH)) {
                sendRange(ex, "video/mp4", mp4);
            } else if (path.startsWith("www.facebook.com/") || path.equals("www.facebook.com")) {
                send(ex, 200, "text/html; charset=utf-8", bytes(ogPage(FACEBOOK_TITLE)));
            } else if (path.startsWith("www.instagram.com/") || path.equals("www.instagram.com")) {
                // As with the Facebook branch, every Instagram path gets one fixed page, titled
                // INSTAGRAM_TITLE and pointing at the same sample MP4, where the real site answers
                // each video with its own page at its own host.
                send(ex, 200, "text/html; charset=utf-8", bytes(ogPage(INSTAGRAM_TITLE)));
            } else if (path.startsWith("www.tiktok.com/") || path.equals("www.tiktok.com")) {
                // Every TikTok path gets the same page, and its canonical link always ends in
                // TIKTOK_VIDEO_ID under this server's base URL, whatever video the request names.
                // The real site gives each video its own page, and that page's canonical link
                // names the video that was asked for.
                send(ex, 200, "text/html; charset=utf-8", bytes(tiktokPage()));
            } else if (path.startsWith("ads/")) {
                send(ex, 200, "text/html; charset=utf-8",
                        bytes("<html><head><title>House ad " + path.substring(4) + "</title></head><body>House ad</body></html>"));
            } else {
                send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private String api(String path, Map<String, String> form) {
        switch (path) {
            case "api/v2/check_user1.php": return checkUser(form);
            case "api/v2/update_device_token.php": return updateToken(form);
            case "api/v2/get_category_with_img_new.php": return categoryList(form);
            case "api/v2/get_wallpaper_cat_wise.php": return itemPage(form, form.get("cat_id"), false);
            case "api/v2/get_notification_img.php": return itemPage(form, null, true);
            case "api/v2/get_text_quotes.php": return textQuotes();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private String checkUser(Map<String, String> form) {
        String device = form.getOrDefault("user_device_id", form.get("user_device_serial_no"));
        String uid;
        boolean isNew;
        synchronized (userIds) {
            uid = device == null ? null : userIds.get(device);
            isNew = uid == null;
            if (isNew) {
                uid = String.valueOf(nextUserId++);
                if (device != null) userIds.put(device, uid);
            }
        }
        Map<String, Object> extraCopy;
        synchronized (extra) {
            extraCopy = new LinkedHashMap<>(extra);
        }
        return json(obj("result", true, "error_msg", "", "u_id", uid, "extra", extraCopy,
                "fav_ids", "", "redirect_link", "", "isNewUser", isNew, "is_inapp_active_test", 0,
                "is_pro", isPro() ? 1 : 0, "is_from_fmr", 0, "user_name", "", "email_id", "", "g_id", "",
                "profile_pic", "", "country_code", "", "country_id", "", "deactivated_cat_ids", ""));
    }

    private String updateToken(Map<String, String> form) {
        String token = form.get("u_device_token");
        if (token == null || token.isEmpty()) {
            return json(obj("result", false, "msg", "u_device_token missing"));
        }
        deviceTokens.add(token);
        return json(obj("result", true, "msg", "Token updated"));
    }

    private String categoryList(Map<String, String> form) {
        Set<String> hidden = ids(form.get("deactivate_cat_ids"));
        List<Object> list = new ArrayList<>();
        for (String[] c : categories) {
            if (hidden.contains(c[0])) continue;
            int count = 0;
            for (String[] i : items) if (i[1].equals(c[0])) count++;
            String cover = baseUrl + "img/" + c[2];
            list.add(obj("cat_id", c[0], "cat_name", c[1], "cat_quote_ids", "", "cat_img_count", String.valueOf(count),
                    "cat_image", cover, "cat_is_active", "1", "folder_path", baseUrl + "img/full/",
                    "images", List.of(cover), "start_date", "", "end_date", "", "is_event", "0"));
        }
        return json(obj("result", list));
    }

    /**
     * The page "index" (from 1) of "limit" items of the category (or of all items, newest first),
     * less the items named in avoid_item_ids.
     */
    private String itemPage(Map<String, String> form, String catId, boolean newestFirst) {
        int index = Math.max(1, number(form.get("index"), 1));
        int limit = Math.max(1, number(form.get("limit"), 30));
        Set<String> avoid = ids(form.get("avoid_item_ids"));
        List<String[]> pool = new ArrayList<>();
        for (String[] i : items) {
            if (catId == null || i[1].equals(catId)) pool.add(i);
        }
        if (newestFirst) pool.sort(Comparator.comparingInt((String[] i) -> Integer.parseInt(i[0])).reversed());
        int from = Math.min(pool.size(), (index - 1) * limit);
        int to = Math.min(pool.size(), from + limit);
        List<Object> list = new ArrayList<>();
        Set<String> available = new LinkedHashSet<>(avoid);
        for (String[] i : pool.subList(from, to)) {
            if (avoid.contains(i[0])) continue;
            list.add(itemJson(i));
            available.add(i[0]);
        }
        boolean result = !list.isEmpty() || !newestFirst;
        return json(obj("result", result, "msg", list.isEmpty() ? "No more items" : "",
                "video_folder_path", "", "wallpaper_folder_path", baseUrl + "img/full/",
                "thumb_folder_path", baseUrl + "img/thumb/", "list", list,
                "start_date", "", "end_date", "", "event_msg", "", "is_event", "0",
                "available_ids", String.join(",", available), "Query", "", "event_items_count", "0"));
    }

    private Map<String, Object> itemJson(String[] i) {
        return obj("img_id", i[0], "category_id", i[1], "cat_id", i[1], "quote", "", "img_name", i[0] + ".png",
                "img_path_full", baseUrl + "img/full/" + i[0] + ".png", "img_path_full_webp", "",
                "img_path_thumbnail", baseUrl + "img/thumb/" + i[0] + ".png", "img_path_thumbnail_webp", "",
                "video_path", "", "img_desc", i[4], "img_tags", "", "img_auther", "", "img_source", "",
                "img_total_view", "0", "img_total_dwnld", "0", "src_id", "",
                "img1", "", "img2", "", "thumb_img1", "", "thumb_img2", "");
    }

    private String textQuotes() {
        List<Object> cats = new ArrayList<>();
        for (String[] c : textCategories) cats.add(obj("id", Integer.parseInt(c[0]), "name", c[1]));
        List<Object> quotes = new ArrayList<>();
        for (String[] q : textQuotes) quotes.add(obj("category_id", q[0], "quote", q[1]));
        // Both lists travel as JSON text inside strings, as the app parses them a second time.
        return json(obj("result", true, "cat_quotes", json(cats), "quotes", json(quotes)));
    }

    private String ogPage(String title) {
        String video = baseUrl + VIDEO_PATH;
        return "<!DOCTYPE html><html><head><title>" + title + "</title>"
                + "<meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:video\" content=\"" + video + "\">"
                + "<meta property=\"og:video:type\" content=\"video/mp4\">"
                + "</head><body><video src=\"" + video + "\"></video></body></html>";
    }

    private String tiktokPage() {
        String video = baseUrl + VIDEO_PATH;
        String canonical = baseUrl + "www.tiktok.com/@stubserver/video/" + TIKTOK_VIDEO_ID;
        return "<!DOCTYPE html><html><head><title>" + TIKTOK_TITLE + "</title>"
                + "<link rel=\"canonical\" href=\"" + canonical + "\">"
                + "<meta property=\"og:video\" content=\"" + video + "\">"
                + "</head><body><video src=\"" + video + "\"></video></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private String[] item(String id) {
        for (String[] i : items) if (i[0].equals(id)) return i;
        return null;
    }

    private Path img(String name) {
        return dataDir.resolve("img").resolve(name);
    }

    private String url(String pathOrUrl) {
        return pathOrUrl.startsWith("http") ? pathOrUrl : baseUrl + pathOrUrl;
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Set<String> ids(String csv) {
        Set<String> set = new LinkedHashSet<>();
        if (csv != null) {
            for (String s : csv.split(",")) if (!s.trim().isEmpty()) set.add(s.trim());
        }
        return set;
    }

    private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(k, v);
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Sends a file whole, or the part a "Range: bytes=a-b" header asks for. */
    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            int start, end;
            if (se[0].isEmpty()) {
                start = Math.max(0, data.length - number(se[1], 0));
                end = data.length - 1;
            } else {
                start = number(se[0], 0);
                end = se[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, number(se[1], data.length - 1));
            }
            if (start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, java.util.Arrays.copyOfRange(data, start, end + 1));
        } else {
            send(ex, 200, type, data);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else {
            writeJson(sb, String.valueOf(v));
        }
    }

    // ---------------------------------------------------------------- the MP4

    /**
     * A one-second MP4 (ISO base media, avc1) holding one 16x16 H.264 Baseline IDR frame made of a
     * single I_PCM macroblock (raw samples), so no encoder is needed: ftyp, mdat, moov.
     */
    static byte[] makeMp4() {
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xDA, 0x79};
        byte[] pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        ByteArrayOutputStream slice = new ByteArrayOutputStream();
        // IDR slice: first_mb 0, type I (7), pps 0, frame_num 0, idr_pic_id 0, marking 0 0, qp delta 0,
        // then mb_type I_PCM (25), alignment, 256 luma + 128 chroma samples, stop bit.
        slice.writeBytes(new byte[]{0x65, (byte) 0x88, (byte) 0x84, (byte) 0x86, (byte) 0x80});
        for (int i = 0; i < 256; i++) slice.write(0x51);          // Y  (a red picture)
        for (int i = 0; i < 64; i++) slice.write(0x5A);           // Cb
        for (int i = 0; i < 64; i++) slice.write(0xF0);           // Cr
        slice.write(0x80);
        byte[] nal = slice.toByteArray();
        byte[] sample = concat(u32(nal.length), nal);

        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isom"), ascii("iso2"), ascii("avc1"), ascii("mp41"));
        byte[] mdat = box("mdat", sample);
        int sampleOffset = ftyp.length + 8;

        byte[] matrix = concat(u32(0x00010000), u32(0), u32(0), u32(0), u32(0x00010000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = fullBox("mvhd", 0, 0, u32(0), u32(0), u32(1000), u32(1000), u32(0x00010000), u16(0x0100),
                new byte[10], matrix, new byte[24], u32(2));
        byte[] tkhd = fullBox("tkhd", 0, 3, u32(0), u32(0), u32(1), u32(0), u32(1000), new byte[8], u16(0), u16(0),
                u16(0), u16(0), matrix, u32(16 << 16), u32(16 << 16));
        byte[] mdhd = fullBox("mdhd", 0, 0, u32(0), u32(0), u32(1000), u32(1000), u16(0x55C4), u16(0));
        byte[] hdlr = fullBox("hdlr", 0, 0, u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] vmhd = fullBox("vmhd", 0, 1, u16(0), new byte[6]);
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, u32(1), fullBox("url ", 0, 1)));
        byte[] avcC = box("avcC", new byte[]{1, 0x42, (byte) 0xC0, 0x0A, (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
                new byte[]{1}, u16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(16), u16(16), u32(0x00480000), u32(0x00480000),
                u32(0), u16(1), new byte[32], u16(0x0018), u16(0xFFFF), avcC);
        byte[] stbl = box("stbl",
                fullBox("stsd", 0, 0, u32(1), avc1),
                fullBox("stts", 0, 0, u32(1), u32(1), u32(1000)),
                fullBox("stss", 0, 0, u32(1), u32(1)),
                fullBox("stsc", 0, 0, u32(1), u32(1), u32(1), u32(1)),
                fullBox("stsz", 0, 0, u32(0), u32(1), u32(sample.length)),
                fullBox("stco", 0, 0, u32(1), u32(sampleOffset)));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", vmhd, dinf, stbl))));
        return concat(ftyp, mdat, moov);
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(u32(body.length + 8), ascii(type), body);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[]... parts) {
        return box(type, concat(new byte[]{(byte) version, (byte) (flags >> 16), (byte) (flags >> 8), (byte) flags}, concat(parts)));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}

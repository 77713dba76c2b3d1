// Stand-in for the app's backend: a small HTTP server answering every path of ApiService.
package com.yb315.skb.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The app's backend, replaced: every POST path of ApiService under /appapi/ (matched without
 * regard to case, a leading blank or %20 tolerated), the {code,msg,data} envelope, an in-memory
 * {@link Store}, the files it stores under /upload/, and plain HTML pages (GET /h5/...) for the
 * links its replies hand out: articles, cards, help, discover, promotion and the agreement.
 *
 * <p>Contract for the app side:
 * <ul>
 * <li>Request headers: {@code token} and {@code authkey} (from the login reply) on every call
 *     but check_version_api, login_code and runlogin; {@code version} (the versionName) on
 *     every call.
 * <li>Codes: 200 success; 300 every business refusal (msg in Chinese); 304 WeChat binding
 *     required at login; 321 VIP required; 401 token missing or unknown ("登录已失效，请重新登录");
 *     500 no update / 502 update available (check_version_api only); 501 forced update (any
 *     path, when the {@code version} header is below the minimum of a forced update; data as 502).
 * </ul>
 *
 * <p>Test hooks (plain Java; nothing in the app can reach them):
 * <pre>
 * new StubServer(int port)          port 0 = a free port; start() to listen on localhost
 * StubServer start() / void stop() / int getPort() / String baseUrl()  ("http://localhost:PORT/")
 * Store store()                     the data, to read only
 * String lastSmsCode(String mobile) the last SMS code sent to a phone (also printed on System.out)
 * int addUser(String mobile, String nickname, int parentId)   a registered user bound to WeChat
 * int addArticle(int userId, String title, int labelId, boolean draft)  an article or draft, as the
 *                                   editor would publish or save it (labelId 0 = none)
 * int addVisitor(String nickname, int gender)                 a WeChat visitor
 * int addForward(int userId, int articleId, int visitorId)    a visitor re-shares (articleId 0 = card)
 * int addVisit(int userId, int articleId, int visitorId, int forwardId, long timeMillis,
 *              int seconds, boolean liked)   a visit (forwardId 0 = direct); returns the customer id
 * String addOrder(int userId, String kind, int sid)  an unpaid order ("VIP" or "AUTH" package sid)
 * boolean settleOrder(String ordersn)        an order is paid (store().orders lists them)
 * boolean auditHonour(int userId, boolean approve, String reason)   decides the pending audit
 * void publishUpdate(String version, String versionMsg, byte[] apk, boolean forced)
 * </pre>
 * {@code main} listens on localhost:8080 (or args[0]).
 */
public final class StubServer {
    interface Route { Object call(Req r); }

    /** A business refusal, or any reply with a code other than 200. */
    static final class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    /** A whole envelope chosen by the handler (other code or own msg). */
    static final class Reply {
        final int code; final String msg; final Object data;
        Reply(int code, String msg, Object data) { this.code = code; this.msg = msg; this.data = data; }
    }

    /** One request: form fields, the uploaded part {@code file}, headers, the caller. */
    static final class Req {
        final Map<String, String> f = new HashMap<>();
        HttpExchange ex;
        Store.User u;
        byte[] file;
        String fileName = "";
        String s(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return f.containsKey(k); }
        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; }
        }
        double d(String k) {
            try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; }
        }
        String header(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v.trim(); }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(Store.ZONE);
    static final Random RANDOM = new Random();

    final Store st = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final CardApi pages;
    private final int wantedPort;
    private HttpServer http;
    private ExecutorService pool;
    String updateVersion, updateMsg, updatePath, minVersion;

    public StubServer(int port) {
        this.wantedPort = port;
        System.setProperty("java.awt.headless", "true");
        png("upload/avatar.png", 132, 132, 0x9AA5B1);
        png("upload/visitor.png", 132, 132, 0xC7B299);
        png("upload/logo.png", 200, 200, 0x448BFF);
        png("upload/tpl.png", 800, 800, 0xF2C14E);
        png("upload/cover.png", 320, 180, 0x555555);
        for (Store.Skin k : st.skins) {
            int c = Integer.parseInt(k.color.substring(1), 16);
            png("upload/skin" + k.id + ".png", 750, 1236, c);
            png("upload/skin" + k.id + "_s.png", 150, 247, c);
            png("upload/skin" + k.id + "_bg1.png", 750, 420, c);
            png("upload/skin" + k.id + "_bg2.png", 750, 420, c ^ 0x202020);
        }
        for (String b : st.banks.keySet()) png("upload/bank_" + b + ".png", 64, 64, b.hashCode() & 0xFFFFFF);
        new AccountApi(this).register(routes);
        ContentApi content = new ContentApi(this);
        content.register(routes);
        pages = new CardApi(this, content);
        pages.register(routes);
    }

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://localhost:" + getPort() + "/"; }
    public Store store() { return st; }

    public String lastSmsCode(String mobile) {
        synchronized (st) { Store.Sms s = st.sms.get(mobile); return s == null ? null : s.code; }
    }

    public int addUser(String mobile, String nickname, int parentId) {
        synchronized (st) {
            Store.User u = st.newUser(mobile);
            st.bindWeChat(u, "test:" + nickname);
            u.parentId = parentId;
            return u.id;
        }
    }

    public int addArticle(int userId, String title, int labelId, boolean draft) {
        synchronized (st) {
            Store.Article a = new Store.Article();
            a.id = st.id(); a.userId = userId; a.title = title; a.intro = "摘要" + title; a.pic = "upload/cover.png";
            a.atype = 1; a.labelId = labelId; a.draft = draft; a.ctime = a.utime = System.currentTimeMillis();
            a.blocks.add(Store.block(2, 0, "<p>" + title + "</p>", ""));
            st.articles.add(a);
            return a.id;
        }
    }

    public int addVisitor(String nickname, int gender) {
        synchronized (st) {
            Store.Visitor v = new Store.Visitor();
            v.id = st.id(); v.nickname = nickname; v.gender = gender; v.avatar = "upload/visitor.png";
            st.visitors.add(v);
            return v.id;
        }
    }

    public int addForward(int userId, int articleId, int visitorId) {
        synchronized (st) {
            target(userId, articleId);
            for (Store.Forward f : st.forwards) {
                if (f.userId == userId && f.articleId == articleId && f.visitorId == visitorId) { f.num++; return f.id; }
            }
            Store.Forward f = new Store.Forward();
            f.id = st.id(); f.userId = userId; f.articleId = articleId; f.visitorId = visitorId; f.num = 1;
            f.time = System.currentTimeMillis();
            st.forwards.add(f);
            return f.id;
        }
    }

    public int addVisit(int userId, int articleId, int visitorId, int forwardId, long timeMillis, int seconds, boolean liked) {
        synchronized (st) {
            Store.Article a = target(userId, articleId);
            if (st.visitor(visitorId) == null) throw new IllegalArgumentException("no visitor " + visitorId);
            Store.Forward fw = st.forward(forwardId);
            if (forwardId != 0 && (fw == null || fw.userId != userId || fw.articleId != articleId)) {
                throw new IllegalArgumentException("no forward " + forwardId + " of this target");
            }
            Store.Visit v = new Store.Visit();
            v.id = st.id(); v.userId = userId; v.articleId = articleId; v.visitorId = visitorId;
            v.forwardId = forwardId; v.time = timeMillis; v.seconds = seconds; v.liked = liked;
            st.visits.add(v);
            for (Store.Customer c : st.customers) {
                if (c.userId == userId && c.visitorId == visitorId) {
                    if (timeMillis < c.ctime) c.ctime = timeMillis;
                    return c.id;
                }
            }
            Store.Customer c = new Store.Customer();
            c.id = st.id(); c.userId = userId; c.visitorId = visitorId; c.ctime = timeMillis;
            c.labelName = a == null ? "" : st.labelName(a.labelId);
            st.customers.add(c);
            return c.id;
        }
    }

    private Store.Article target(int userId, int articleId) {
        if (st.user(userId) == null) throw new IllegalArgumentException("no user " + userId);
        if (articleId == 0) return null;
        Store.Article a = st.article(articleId);
        if (a == null || a.userId != userId) throw new IllegalArgumentException("no article " + articleId + " of user " + userId);
        return a;
    }

    public String addOrder(int userId, String kind, int sid) {
        synchronized (st) {
            Store.VipPkg v = st.vipPkg(sid);
            Store.AuthPkg a = st.authPkg(sid);
            if (st.user(userId) == null || (kind.equals("VIP") ? v : kind.equals("AUTH") ? a : null) == null) {
                throw new IllegalArgumentException("no user " + userId + " or no " + kind + " package " + sid);
            }
            return st.order(userId, kind, sid, kind.equals("VIP") ? v.cents : a.cents, 2).ordersn;
        }
    }

    public boolean settleOrder(String ordersn) {
        synchronized (st) { return st.settle(ordersn); }
    }

    public boolean auditHonour(int userId, boolean approve, String reason) {
        synchronized (st) {
            for (Store.HonorAudit h : st.audits) {
                if (h.userId != userId || h.audit != 0) continue;
                h.audit = approve ? 1 : 2;
                h.msg = approve ? "" : (reason == null ? "" : reason);
                if (approve) {
                    Store.User u = st.user(userId);
                    u.authed = true;
                    st.honors.removeIf(x -> x.userId == userId);
                    u.card.honorId = 0;
                    for (Store.HonorItem i : h.honors) {
                        Store.Honor o = new Store.Honor();
                        o.id = st.id(); o.userId = userId; o.title = i.title;
                        st.honors.add(o);
                    }
                }
                return true;
            }
            return false;
        }
    }

    public void publishUpdate(String version, String versionMsg, byte[] apk, boolean forced) {
        synchronized (st) {
            updatePath = "upload/app-" + version + ".apk";
            putFile(updatePath, apk, 0, 0, 0);
            updateVersion = version; updateMsg = versionMsg;
            if (forced) minVersion = version;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("StubServer (stand-in backend) listening on " + s.baseUrl());
    }

    // ---- HTTP ----

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("\\s", "")
                    .replaceAll("^/+", "/").toLowerCase();
            if (path.startsWith("/upload/")) {
                Store.Upload up;
                synchronized (st) { up = st.uploads.get(path.substring(1)); }
                if (up == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                send(ex, 200, up.type, up.bytes);
                return;
            }
            if (path.startsWith("/h5/")) {
                String html;
                synchronized (st) { html = pages.webPage(path.substring(4)); }
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = path.startsWith("/appapi/") ? routes.get(path.substring(8)) : null;
            if (route == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            Req r = new Req();
            r.ex = ex;
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher m = BOUNDARY.matcher(type);
            if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
            else form(new String(body, StandardCharsets.UTF_8), r);
            Reply reply;
            synchronized (st) { reply = dispatch(path.substring(8), route, r); }
            json(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, new Reply(400, "服务器错误", null));
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(String name, Route route, Req r) {
        String version = r.header("version");
        if (minVersion != null && !version.isEmpty() && compareVersions(version, minVersion) < 0) {
            return new Reply(501, "当前版本过低，请更新到最新版本", updateInfo());
        }
        if (!name.equals("base/check_version_api") && !name.equals("login/login_code") && !name.equals("login/runlogin")) {
            String token = r.header("token");
            for (Store.User u : st.users) if (!token.isEmpty() && token.equals(u.token) && u.authkey.equals(r.header("authkey"))) r.u = u;
            if (r.u == null) return new Reply(401, "登录已失效，请重新登录", null);
        }
        try {
            Object o = route.call(r);
            return o instanceof Reply ? (Reply) o : new Reply(200, "成功", o);
        } catch (Refusal e) {
            return new Reply(e.code, e.getMessage(), null);
        }
    }

    Map<String, Object> updateInfo() {
        return m("version_msg", updateMsg, "app_size", String.valueOf(st.uploads.get(updatePath).bytes.length),
                "download_url", abs(updatePath));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    private static void form(String body, Req r) throws IOException {
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            r.f.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (start > body.length || headEnd < 0) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) return;
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher n = PART_NAME.matcher(head), fn = PART_FILE.matcher(head);
            String name = n.find() ? n.group(1) : "";
            if (fn.find()) {
                if (name.equals("file")) { r.file = data; r.fileName = fn.group(1); }
            } else {
                r.f.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void json(HttpExchange ex, Reply r) throws IOException {
        Map<String, Object> env = m("code", r.code, "msg", r.msg, "data", r.data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    // ---- helpers for the handlers ----

    static Refusal no(String msg) { return new Refusal(300, msg); }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain HTML page: the title as heading, then the body as given. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    /** A JSON object: keys and values in turn. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** One page of rows (1-based; past the end = empty) with the app's paging fields. */
    static Map<String, Object> page(String key, List<?> rows, Req r) {
        int limit = Math.max(1, r.i("limit", 10)), page = Math.max(1, r.i("page", 1));
        int from = Math.min(rows.size(), (page - 1) * limit), to = Math.min(rows.size(), from + limit);
        return m(key, new ArrayList<>(rows.subList(from, to)), "curren_page", page,
                "total_page", (rows.size() + limit - 1) / limit, "total_num", rows.size());
    }

    static String time(long ms) { return TIME.format(Instant.ofEpochMilli(ms)); }
    static String money(long cents) { return String.format("%d.%02d", cents / 100, cents % 100); }
    static String random(int hexDigits) {
        StringBuilder b = new StringBuilder();
        while (b.length() < hexDigits) b.append(Integer.toHexString(RANDOM.nextInt(16)));
        return b.toString();
    }

    /** Absolute URL of a stored path ("" stays "", absolute URLs stay as they are). */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path == null ? "" : path;
        return baseUrl() + path.replaceFirst("^/+", "");
    }

    Store.Upload upload(String path) {
        return path == null ? null : st.uploads.get(path.replaceFirst("^" + Pattern.quote(baseUrl()), "").replaceFirst("^/+", "").toLowerCase());
    }

    Store.Upload putFile(String path, byte[] bytes, int owner, int w, int h) {
        Store.Upload u = new Store.Upload();
        u.path = path.toLowerCase(); u.bytes = bytes; u.owner = owner; u.width = w; u.height = h;
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        u.type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : ext.equals("bmp") ? "image/bmp"
                : ext.equals("webp") ? "image/webp" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        st.uploads.put(u.path, u);
        return u;
    }

    /** A solid-colour PNG stored under path. */
    Store.Upload png(String path, int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        Arrays.fill(row, rgb);
        for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return putFile(path, out.toByteArray(), 0, w, h);
    }

    /** Width and height of an image, or null when the bytes are no image ImageIO reads. */
    static int[] imageSize(byte[] bytes) {
        try {
            BufferedImage i = ImageIO.read(new ByteArrayInputStream(bytes));
            return i == null ? null : new int[] {i.getWidth(), i.getHeight()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

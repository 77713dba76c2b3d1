// Stand-in for the app's backend: articles and drafts, labels, templates, help, uploads, article
// statistics, customers, discover and the share pages (see StubServer), and the plain /h5/ pages
// the replies link to.
package com.yb315.skb.server;

import static com.yb315.skb.server.StubServer.m;
import static com.yb315.skb.server.StubServer.no;
import static com.yb315.skb.server.StubServer.page;
import static com.yb315.skb.server.StubServer.time;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yb315.skb.server.StubServer.Reply;
import com.yb315.skb.server.StubServer.Req;
import com.yb315.skb.server.StubServer.Route;
import com.yb315.skb.server.Store.Article;
import com.yb315.skb.server.Store.Block;
import com.yb315.skb.server.Store.Customer;
import com.yb315.skb.server.Store.Forward;
import com.yb315.skb.server.Store.Label;
import com.yb315.skb.server.Store.User;
import com.yb315.skb.server.Store.Visit;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContentApi {
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "mov", "3gp", "m4v", "avi", "mkv", "webm");
    /** The fixed /h5/ pages (path as the server matches it, in lower case) and their titles. */
    private static final Map<String, String> PAGES = new LinkedHashMap<>();
    static {
        PAGES.put("help/1/1", "如何制作图文");
        PAGES.put("help/1/2", "如何分享链接");
        PAGES.put("help/1/3", "如何使用模板");
        PAGES.put("help/2/1", "如何编辑公司介绍");
        PAGES.put("discover", "发现更多精彩内容");
        PAGES.put("discover/about", "了解更多");
        PAGES.put("discover/card", "创意名片");
        PAGES.put("discover/trade/1", "保险");
        PAGES.put("discover/trade/2", "理财");
        PAGES.put("staticpage/slas.html", "用户协议与隐私政策");
    }

    private final StubServer s;
    private final Store st;

    ContentApi(StubServer s) { this.s = s; this.st = s.st; }

    void register(Map<String, Route> t) {
        t.put("article/get_my_article", r -> {
            int lid = r.i("lid", -1);
            List<Object> l = new ArrayList<>();
            for (Article a : mine(r.u, false)) if (lid <= 0 || a.labelId == lid) l.add(row(a));
            return page("article_list", l, r);
        });
        t.put("article/article_draft_list", r -> {
            List<Article> d = mine(r.u, true);
            d.sort(Comparator.comparingLong((Article a) -> -a.utime).thenComparingInt(a -> -a.id));
            List<Object> l = new ArrayList<>();
            for (Article a : d) l.add(row(a));
            return page("article_list", l, r);
        });
        t.put("article/article_read", r -> info(own(r)));
        t.put("article/reuse_article", r -> {
            Article a = st.article(r.i("aid", 0));
            if (a == null || (a.draft && a.userId != r.u.id)) throw no("文章不存在");
            if (a.allowReuse != 1) throw no("该文章不允许再编辑");
            return info(a);
        });
        t.put("article/article_create", r -> save(r, new Article()));
        t.put("article/article_update", r -> save(r, own(r)));
        t.put("article/del_article", r -> { own(r).deleted = true; return new Reply(200, "删除成功", null); });
        t.put("article/share_article", r -> {
            Article a = st.article(r.i("aid", 0));
            if (a == null || a.draft) throw no("文章不存在");
            if (a.allowShare != 1) throw no("该文章不允许转发");
            return m("title", a.title, "content", a.intro, "logo", s.abs(a.pic), "url", url(a) + "?s=" + r.u.id, "qrcode_url", "");
        });
        t.put("article/help_article", r -> {
            int type = r.i("type", 1);
            Map<String, Object> h = m();
            for (int i = 1; PAGES.containsKey("help/" + type + "/" + i); i++) h.put("help_article" + i, link("help/" + type + "/" + i));
            return h;
        });
        t.put("article/get_tpl_art_cate_list", r -> {
            List<Object> l = new ArrayList<>();
            st.templateCates.forEach((id, name) -> l.add(m("cate_id", id, "cate_name", name)));
            return m("tpl_art_cate_list", l);
        });
        t.put("article/get_tpl_art_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Template x : st.templates) {
                if (x.cateId == r.i("cate_id", 0)) l.add(m("tpl_aid", x.id, "title", x.title, "intro", x.intro, "pic", s.abs(x.pic)));
            }
            return page("tpl_art_list", l, r);
        });
        t.put("article/get_tpl_art", r -> {
            Store.Template x = template(r.i("tpl_aid", 0));
            if (x == null) throw no("模板不存在");
            Store.Upload c = s.upload(x.pic);
            return m("tpl_aid", x.id, "pic", x.pic, "complete_pic", s.abs(x.pic), "title", x.title, "width", c == null ? 0 : c.width,
                    "height", c == null ? 0 : c.height, "intro", x.intro, "detail_list", blocks(x.blocks));
        });
        t.put("article/get_users_art_label", r -> {
            List<Label> ls = st.labelsOf(r.u.id);
            List<Object> l = new ArrayList<>();
            for (Label x : ls) l.add(m("id", x.id, "name", x.name, "allow_del", x.allowDel));
            return m("label_list", l, "allow_add", ls.size() < Store.MAX_LABELS ? 1 : 0, "max_label_num", Store.MAX_LABELS, "label_num", ls.size());
        });
        t.put("article/add_users_art_label", r -> {
            String name = r.s("name");
            List<Label> ls = st.labelsOf(r.u.id);
            if (name.isEmpty()) throw no("标签名称不能为空");
            if (name.codePointCount(0, name.length()) > 10) throw no("标签名称不能超过10个字");
            for (Label x : ls) if (x.name.equals(name)) throw no("标签已存在");
            if (ls.size() >= Store.MAX_LABELS) throw no("最多只能添加" + Store.MAX_LABELS + "个标签");
            Label x = new Label();
            x.id = st.id(); x.userId = r.u.id; x.name = name; x.allowDel = 1;
            st.labels.add(x);
            return m("id", x.id, "name", x.name, "allow_del", x.allowDel);
        });
        t.put("article/del_users_art_label", r -> {
            Label x = st.label(r.i("lid", 0));
            if (x == null || x.userId != r.u.id) throw no("标签不存在");
            if (x.allowDel != 1) throw no("该标签不能删除");
            int def = 0;
            for (Label o : st.labelsOf(r.u.id)) if (o.allowDel == 0) def = o.id;
            for (Article a : st.articles) if (a.labelId == x.id) a.labelId = def;
            st.labels.remove(x);
            return new Reply(200, "删除成功", null);
        });
        t.put("article/upload_img", r -> upload(r, false));
        t.put("article/upload_video", r -> upload(r, true));
        t.put("user/upload_qrcode", r -> upload(r, false));
        t.put("article/statistic_now", this::statisticNow);
        t.put("article/article_statistic_list", r -> {
            int lid = r.i("lid", -1);
            List<Object> l = new ArrayList<>();
            for (Article a : mine(r.u, false)) {
                if (lid > 0 && a.labelId != lid) continue;
                Map<String, Object> sum = summary(visits(r.u.id, a.id, 0), likers(r.u.id, a.id));
                l.add(m("id", a.id, "pic", s.abs(a.pic), "title", a.title, "intro", a.intro, "type", a.atype,
                        "today_users_num", sum.get("today_users_num"), "this_week_users_num", sum.get("this_week_users_num"),
                        "this_month_users_num", sum.get("this_month_users_num"),
                        "point_users_num", String.valueOf(sum.get("all_point_users_num")), "ctime", time(a.ctime),
                        "user_name", Store.author(r.u), "label_name", st.labelName(a.labelId)));
            }
            return page("statistic_list", l, r);
        });
        t.put("article/article_statistic_detail", r -> {
            Article a = st.article(r.i("aid", 0));
            if (a == null || a.userId != r.u.id) throw no("文章不存在");
            return detail(r, r.u.id, a.id);
        });
        t.put("article/forward_detail", r -> forwardDetail(r, forwardOf(r, true)));
        t.put("user/my_customer_list", r -> {
            int lid = r.i("lid", -1), snum = r.i("snum", -1);
            List<Customer> cs = new ArrayList<>();
            for (Customer c : st.customers) {
                if (c.userId != r.u.id || (snum >= 0 && c.star != snum)) continue;
                boolean hit = lid <= 0;
                for (Visit v : st.visits) {
                    Article a = st.article(v.articleId);
                    hit |= v.userId == c.userId && v.visitorId == c.visitorId && a != null && a.labelId == lid;
                }
                if (hit) cs.add(c);
            }
            cs.sort(Comparator.comparingLong((Customer c) -> -c.ctime).thenComparingInt(c -> -c.id));
            List<Object> l = new ArrayList<>();
            for (Customer c : cs) l.add(customerRow(c));
            return page("customer_list", l, r);
        });
        t.put("user/my_customer_detail", this::customerDetail);
        t.put("user/change_star_num", r -> {
            Customer c = customer(r);
            int n = r.i("snum", -1);
            if (n < 0 || n > 5) throw no("星级不正确");
            c.star = n;
            return new Reply(200, "设置成功", null);
        });
        t.put("article/discover_articel", r -> m("learn_more", link("discover/about"), "business_card", link("discover/card"),
                "trade_list", Arrays.asList(link("discover/trade/1"), link("discover/trade/2"))));
        t.put("article/share_find_page", r -> m("title", PAGES.get("discover"), "content", "专业内容，一键分享",
                "logo", s.abs("upload/logo.png"), "url", s.baseUrl() + "h5/discover?s=" + r.u.id, "qrcode_url", ""));
        t.put("article/share_promote_page", r -> {
            String qr = s.png("upload/promote_" + r.u.id + ".png", 430, 430, 0x222222).path;
            return m("title", promoteTitle(r.u), "content", "注册即可制作自己的名片和文章", "logo", s.abs("upload/logo.png"),
                    "url", s.baseUrl() + "h5/promote/" + r.u.id, "qrcode_url", s.abs(qr));
        });
    }

    private Map<String, Object> link(String page) { return m("name", PAGES.get(page), "url", s.baseUrl() + "h5/" + page); }

    private static String promoteTitle(User u) { return u.nickname + "邀请您加入"; }

    /**
     * The page at /h5/{path} (lower case, no query): an article from its stored title, intro and
     * blocks, the promotion page of a user, or a fixed page with its title; null when unknown.
     */
    String webPage(String path) {
        String[] p = path.split("/");
        try {
            if (p.length == 2 && p[0].equals("article")) {
                Article a = st.article(Integer.parseInt(p[1]));
                if (a == null || a.deleted) return null;
                StringBuilder body = new StringBuilder("<p>" + StubServer.escape(a.intro) + "</p>");
                List<Block> sorted = new ArrayList<>(a.blocks);
                sorted.sort(Comparator.comparingInt(b -> b.sort));
                for (Block b : sorted) {
                    if (b.type == 3) body.append("<img src=\"").append(StubServer.escape(s.abs(b.content))).append("\">");
                    else if (b.type == 1 || b.type == 2) body.append(b.content);
                    else if (b.type == 4) body.append("<video controls src=\"").append(StubServer.escape(s.abs(b.content)))
                            .append("\" poster=\"").append(StubServer.escape(s.abs(videoCover(b)))).append("\"></video>");
                    else if (b.type == 5) body.append("<a href=\"").append(StubServer.escape(b.content)).append("\"><img src=\"")
                            .append(StubServer.escape(s.abs(b.pic))).append("\"></a>");
                }
                return StubServer.html(a.title, body.toString());
            }
            if (p.length == 2 && p[0].equals("promote")) {
                User u = st.user(Integer.parseInt(p[1]));
                return u == null ? null : StubServer.html(promoteTitle(u), "");
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return PAGES.containsKey(path) ? StubServer.html(PAGES.get(path), "") : null;
    }

    // ---- articles ----

    /** The caller's live articles (drafts or published), newest first. */
    private List<Article> mine(User u, boolean drafts) {
        List<Article> l = new ArrayList<>();
        for (Article a : st.articles) if (a.userId == u.id && !a.deleted && a.draft == drafts) l.add(0, a);
        return l;
    }

    private Article own(Req r) {
        Article a = st.article(r.i("aid", 0));
        if (a == null || a.userId != r.u.id) throw no("文章不存在");
        return a;
    }

    private String url(Article a) { return s.baseUrl() + "h5/article/" + a.id; }

    private Store.Template template(int id) { for (Store.Template x : st.templates) if (x.id == id) return x; return null; }

    private Map<String, Object> row(Article a) {
        return m("id", a.id, "title", a.title, "intro", a.intro, "pic", s.abs(a.pic), "states", 1, "type", a.atype,
                "ctime", time(a.ctime), "user_name", Store.author(st.user(a.userId)), "label_name", st.labelName(a.labelId),
                "url", url(a), "allow_share", a.allowShare, "allow_reuse", a.allowReuse);
    }

    private Map<String, Object> info(Article a) {
        Store.Upload c = s.upload(a.pic);
        return m("id", a.id, "user_id", a.userId, "intro", a.intro, "pic", a.pic, "complete_pic", s.abs(a.pic), "type", a.atype,
                "title", a.title, "ctime", time(a.ctime), "width", c == null ? 0 : c.width, "height", c == null ? 0 : c.height,
                "label_id", a.labelId, "user_name", Store.author(st.user(a.userId)), "is_show_promote", a.showPromote,
                "is_show_author", a.showAuthor, "is_show_card", a.showCard, "is_show_chat", a.showChat, "detail_list", blocks(a.blocks));
    }

    private Object save(Req r, Article a) {
        String title = r.s("title"), intro = r.s("intro"), pic = r.s("pic");
        if (title.isEmpty()) throw no("请输入标题");
        if (intro.isEmpty()) throw no("请输入摘要");
        if (pic.isEmpty()) throw no("请上传封面");
        int lid = r.i("lid", 0), tpl = r.i("tpl_aid", 0);
        Label l = st.label(lid);
        if (lid > 0 && (l == null || l.userId != r.u.id)) throw no("标签不存在");
        if (tpl > 0 && template(tpl) == null) throw no("模板不存在");
        List<Block> blocks = parseBlocks(r.s("content"));
        long now = System.currentTimeMillis();
        if (a.id == 0) {
            a.id = st.id(); a.userId = r.u.id; a.ctime = now; a.tplAid = tpl;
            st.articles.add(a);
        }
        a.title = title; a.intro = intro; a.pic = pic; a.atype = r.i("atype", 1); a.allowReuse = a.atype == 1 ? 1 : 0; a.labelId = Math.max(lid, 0);
        a.showCard = r.i("is_show_card", 0); a.showPromote = r.i("is_show_promote", 0);
        a.showAuthor = r.i("is_show_author", 0); a.showChat = r.i("is_show_chat", 0);
        a.draft = r.i("is_draft", 0) == 1; a.blocks = blocks; a.utime = now;
        return m("aid", a.id, "allow_reuse", a.allowReuse, "allow_share", a.allowShare, "url", url(a));
    }

    /** Blocks of a content field: "" or a JSON array of {type 1-5, content, sort, pic}. */
    static List<Block> parseBlocks(String json) {
        List<Block> l = new ArrayList<>();
        if (json.isEmpty()) return l;
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                int type = o.get("type").getAsInt();
                if (type < 1 || type > 5) throw new IllegalArgumentException();
                l.add(Store.block(type, o.has("sort") ? o.get("sort").getAsInt() : l.size(), str(o, "content"), str(o, "pic")));
            }
        } catch (RuntimeException e) {
            throw no("内容格式错误");
        }
        return l;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    /** Blocks as the app's item beans read them, in sort order, with absolute URLs and sizes. */
    List<Object> blocks(List<Block> bs) {
        List<Block> sorted = new ArrayList<>(bs);
        sorted.sort(Comparator.comparingInt(b -> b.sort));
        List<Object> l = new ArrayList<>();
        for (Block b : sorted) {
            boolean media = b.type == 3 || b.type == 4;
            Store.Upload up = s.upload(media ? b.content : b.type == 5 ? b.pic : null);
            l.add(m("type", b.type, "sort", b.sort, "content", b.content, "pic", b.pic, "complete_url", media ? s.abs(b.content) : "",
                    "urlcover", b.type == 5 ? s.abs(b.pic) : "", "videocover", b.type == 4 ? s.abs(videoCover(b)) : "",
                    "width", up == null ? 0 : up.width, "height", up == null ? 0 : up.height));
        }
        return l;
    }

    /** The cover made when a video block's file was uploaded, or the common one. */
    private String videoCover(Block b) {
        Store.Upload up = s.upload(b.content);
        return up != null && !up.cover.isEmpty() ? up.cover : "upload/cover.png";
    }

    // ---- uploads ----

    private Object upload(Req r, boolean video) {
        byte[] b = r.file;
        if (b == null || b.length == 0) throw no("请选择文件");
        String name = r.fileName.toLowerCase(), ext = name.substring(name.lastIndexOf('.') + 1);
        String base = "upload/" + st.id();
        Store.Upload up;
        if (video) {
            boolean ftyp = b.length > 8 && new String(b, 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("ftyp");
            if (!ftyp && !VIDEO_EXT.contains(ext)) throw no("请上传视频");
            if (b.length > 50 << 20) throw no("文件过大");
            up = s.putFile(base + "." + (VIDEO_EXT.contains(ext) ? ext : "mp4"), b, r.u.id, 0, 0);
            up.cover = s.png(base + "_cover.png", 320, 180, 0x555555).path;
        } else {
            String kind = b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 ? "jpg" : startsWith(b, "\u0089PNG") ? "png"
                    : startsWith(b, "GIF8") ? "gif" : startsWith(b, "BM") ? "bmp"
                    : startsWith(b, "RIFF") && b.length > 12 && new String(b, 8, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("WEBP") ? "webp" : null;
            if (kind == null) throw no("请上传图片");
            if (b.length > 10 << 20) throw no("文件过大");
            int[] size = StubServer.imageSize(b);
            up = s.putFile(base + "." + kind, b, r.u.id, size == null ? 0 : size[0], size == null ? 0 : size[1]);
        }
        return m("url", up.path, "complete_url", s.abs(up.path), "width", up.width, "height", up.height, "videocover", s.abs(up.cover));
    }

    private static boolean startsWith(byte[] b, String magic) {
        if (b.length < magic.length()) return false;
        for (int i = 0; i < magic.length(); i++) if ((b[i] & 0xFF) != magic.charAt(i)) return false;
        return true;
    }

    // ---- statistics ----

    /** The visits of a target (articleId 0 = the card); only those through one forward when forwardId > 0. */
    List<Visit> visits(int userId, int articleId, int forwardId) {
        List<Visit> l = new ArrayList<>();
        for (Visit v : st.visits) {
            if (v.userId == userId && v.articleId == articleId && (forwardId == 0 || v.forwardId == forwardId)) l.add(v);
        }
        return l;
    }

    Set<Integer> likers(int userId, int articleId) {
        Set<Integer> l = new HashSet<>();
        for (Visit v : visits(userId, articleId, 0)) if (v.liked) l.add(v.visitorId);
        return l;
    }

    /** Per visitor: {visits, seconds, first time, last time}. */
    private static Map<Integer, long[]> perVisitor(List<Visit> vs) {
        Map<Integer, long[]> a = new LinkedHashMap<>();
        for (Visit v : vs) {
            long[] x = a.computeIfAbsent(v.visitorId, k -> new long[] {0, 0, Long.MAX_VALUE, 0});
            x[0]++; x[1] += v.seconds; x[2] = Math.min(x[2], v.time); x[3] = Math.max(x[3], v.time);
        }
        return a;
    }

    Map<String, Object> summary(List<Visit> vs, Set<Integer> likers) {
        long[] n = new long[3], b = new long[3], t = new long[3];
        int today = 0, week = 0, month = 0;
        LocalDate d = Store.today(), wk = d.with(DayOfWeek.MONDAY), mo = d.withDayOfMonth(1);
        for (Map.Entry<Integer, long[]> e : perVisitor(vs).entrySet()) {
            long[] v = e.getValue();
            for (int g : new int[] {0, likers.contains(e.getKey()) ? 1 : 2}) { n[g]++; b[g] += v[0]; t[g] += v[1]; }
            LocalDate f = Store.day(v[2]);
            if (f.equals(d)) today++;
            if (!f.isBefore(wk)) week++;
            if (!f.isBefore(mo)) month++;
        }
        Map<String, Object> r = m("today_users_num", today, "this_week_users_num", week, "this_month_users_num", month);
        String[] g = {"all_users", "all_point_users", "all_common_users"};
        for (int i = 0; i < 3; i++) {
            r.put(g[i] + "_num", (int) n[i]);
            r.put(g[i] + "_browse_num", (int) b[i]);
            r.put(g[i] + "_browse_time", duration(t[i]));
            r.put(g[i] + "_average_browse_time", duration(n[i] == 0 ? 0 : t[i] / n[i]));
        }
        return r;
    }

    /** Visitor rows; utype 2 = target visitors (liked), 3 = the rest; order 2 visits, 3 time, else last visit. */
    private List<Object> tourists(List<Visit> vs, Set<Integer> likers, int utype, int order) {
        List<Map.Entry<Integer, long[]>> es = new ArrayList<>(perVisitor(vs).entrySet());
        es.removeIf(e -> (utype == 2 && !likers.contains(e.getKey())) || (utype == 3 && likers.contains(e.getKey())));
        int k = order == 2 ? 0 : order == 3 ? 1 : 3;
        es.sort(Comparator.comparingLong(e -> -e.getValue()[k]));
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : es) {
            Store.Visitor v = st.visitor(e.getKey());
            long[] x = e.getValue();
            l.add(m("id", v.id, "wx_nickname", v.nickname, "avatar", s.abs(v.avatar), "gender", v.gender,
                    "is_new", Store.day(x[2]).equals(Store.today()) ? 1 : 0, "browse_time", duration(x[1]), "browse_num", (int) x[0],
                    "last_time", ago(x[3]), "easemob_username", "", "easemob_open", 0));
        }
        return l;
    }

    private Map<String, Object> forwardRow(Forward f, Set<Integer> likers) {
        Store.Visitor v = st.visitor(f.visitorId);
        Map<String, Object> r = m("forward_id", f.id, "wx_nickname", v.nickname, "avatar", s.abs(v.avatar), "gender", v.gender,
                "forward_num", f.num);
        r.putAll(summary(visits(f.userId, f.articleId, f.id), likers));
        return r;
    }

    /** article_statistic_detail and tourist_statistic_detail: utype 1-3 visitors, 4 forwarders. */
    Object detail(Req r, int userId, int articleId) {
        Set<Integer> likers = likers(userId, articleId);
        List<Visit> vs = visits(userId, articleId, 0);
        Map<String, Object> res;
        if (r.i("utype", 1) == 4) {
            List<Object> l = new ArrayList<>();
            for (Forward f : st.forwards) if (f.userId == userId && f.articleId == articleId) l.add(0, forwardRow(f, likers));
            res = page("forwarder_list", l, r);
            res.put("tourist_list", new ArrayList<>());
        } else {
            res = page("tourist_list", tourists(vs, likers, r.i("utype", 1), r.i("order", 1)), r);
            res.put("forwarder_list", new ArrayList<>());
        }
        res.put("tourist_statistic", summary(vs, likers));
        return res;
    }

    /** The forward {@code fid} of the caller's articles (card = false) or card. */
    Forward forwardOf(Req r, boolean article) {
        Forward f = st.forward(r.i("fid", 0));
        if (f == null || f.userId != r.u.id || (f.articleId > 0) != article || (article && st.article(f.articleId) == null)) {
            throw no("转发记录不存在");
        }
        return f;
    }

    Object forwardDetail(Req r, Forward f) {
        Set<Integer> likers = likers(f.userId, f.articleId);
        Map<String, Object> res = page("tourist_list", tourists(visits(f.userId, f.articleId, f.id), likers, r.i("utype", 1), 1), r);
        res.put("forward_detail", forwardRow(f, likers));
        return res;
    }

    private Object statisticNow(Req r) {
        Set<Integer> today = new HashSet<>(), month = new HashSet<>();
        Map<Integer, Long> firstLike = new HashMap<>();
        LocalDate d = Store.today();
        for (Visit v : st.visits) {
            if (v.userId != r.u.id || (v.articleId > 0 && st.article(v.articleId) == null)) continue;
            LocalDate day = Store.day(v.time);
            if (day.equals(d)) today.add(v.visitorId);
            if (day.withDayOfMonth(1).equals(d.withDayOfMonth(1))) month.add(v.visitorId);
            if (v.liked) firstLike.merge(v.visitorId, v.time, Math::min);
        }
        int added = 0;
        for (long t : firstLike.values()) if (Store.day(t).equals(d)) added++;
        return m("today_num", today.size(), "month_num", month.size(), "today_add_customer_num", added);
    }

    static String duration(long sec) {
        if (sec < 60) return sec + "秒";
        if (sec < 3600) return sec / 60 + "分" + (sec % 60 == 0 ? "" : String.format("%02d秒", sec % 60));
        return sec / 3600 + "时" + (sec % 3600 / 60 == 0 ? "" : sec % 3600 / 60 + "分");
    }

    static String ago(long ms) {
        long s = Math.max(0, (System.currentTimeMillis() - ms) / 1000);
        return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : s / 86400 + "天前";
    }

    // ---- customers ----

    private Customer customer(Req r) {
        for (Customer c : st.customers) if (c.id == r.i("id", 0) && c.userId == r.u.id) return c;
        throw no("客户不存在");
    }

    private Map<String, Object> customerRow(Customer c) {
        Store.Visitor v = st.visitor(c.visitorId);
        return m("id", c.id, "wx_nickname", v.nickname, "avatar", s.abs(v.avatar), "gender", v.gender, "star_num", c.star,
                "is_new", Store.day(c.ctime).equals(Store.today()) ? 1 : 0, "ctime", time(c.ctime), "label_name", c.labelName,
                "easemob_username", "");
    }

    private Object customerDetail(Req r) {
        Customer c = customer(r);
        int lid = r.i("lid", -1);
        Map<Integer, long[]> per = new LinkedHashMap<>(); // article -> {visits, seconds, last}
        for (Visit v : st.visits) {
            Article a = st.article(v.articleId);
            if (v.userId != c.userId || v.visitorId != c.visitorId || a == null || (lid > 0 && a.labelId != lid)) continue;
            long[] x = per.computeIfAbsent(a.id, k -> new long[3]);
            x[0]++; x[1] += v.seconds; x[2] = Math.max(x[2], v.time);
        }
        String order = r.s("order");
        int k = order.equals("browse_num") ? 0 : order.equals("last_time") ? 2 : 1, sign = r.i("type", 2) == 1 ? 1 : -1;
        List<Map.Entry<Integer, long[]>> es = new ArrayList<>(per.entrySet());
        es.sort(Comparator.comparingLong(e -> sign * e.getValue()[k]));
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : es) {
            Article a = st.article(e.getKey());
            long[] x = e.getValue();
            l.add(m("article_id", a.id, "pic", s.abs(a.pic), "title", a.title, "intro", a.intro, "browse_time", duration(x[1]),
                    "browse_num", (int) x[0], "last_time", ago(x[2]), "label_name", st.labelName(a.labelId)));
        }
        Map<String, Object> res = page("article_list", l, r);
        res.put("customer_info", customerRow(c));
        return res;
    }
}

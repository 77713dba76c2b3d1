// Stand-in for the app's backend: the in-memory store of the replacement server (see StubServer).
package com.yb315.skb.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Everything the stand-in keeps, in memory. Tests read it through {@link StubServer#store()}
 * and must not change it (the server object's hooks do that). Figures (counts, totals,
 * balances) are never stored: the methods at the end compute them from these lists.
 */
public final class Store {
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final int MAX_LABELS = 10;
    static final long CASH_LIMIT = 500000; // cents per withdrawal
    static final int ACTIVATION_MONTHS = 12, ACTIVATION_VIP_TYPE = 3;

    public static final class User {
        public int id, gender, parentId, apply, agentLevel, vipType, skinId, introId;
        public String mobile, nickname, avatar = "upload/avatar.png", openid = "", unionid = "";
        public String token = "", authkey = "", dt = "", easemobPwd;
        public LocalDate vipEnd;
        public long created, introTime;
        public boolean authed;
        public final Card card = new Card();
        public final List<Block> intro = new ArrayList<>();
    }
    public static final class Card {
        public String name = "", avatar = "", qr = "", mobile = "", qq = "", email = "", addr = "";
        public double lat, lng;
        public int honorId, workId;
    }
    public static final class Label { public int id, userId, allowDel; public String name; }
    public static final class Block { public int type, sort; public String content = "", pic = ""; }
    public static final class Article {
        public int id, userId, atype, labelId, showCard, showPromote, showAuthor, showChat, tplAid;
        public int allowShare = 1, allowReuse = 1;
        public boolean draft, deleted;
        public String title, intro, pic;
        public long ctime, utime;
        public List<Block> blocks = new ArrayList<>();
    }
    public static final class Template { public int id, cateId; public String title, intro, pic; public List<Block> blocks = new ArrayList<>(); }
    public static final class Visitor { public int id, gender; public String nickname, avatar; }
    /** One visit of a visitor to an article ({@code articleId > 0}) or to the card (0). */
    public static final class Visit { public int id, userId, articleId, visitorId, forwardId, seconds; public long time; public boolean liked; }
    public static final class Forward { public int id, userId, articleId, visitorId, num; public long time; }
    public static final class Customer { public int id, userId, visitorId, star; public long ctime; public String labelName; }
    public static final class Order {
        public String ordersn, kind; // kind "VIP" or "AUTH"
        public int userId, sid, payType;
        public long cents, created, paidAt;
        public boolean paid;
        public LocalDate validTo;
    }
    /** type 1 = income (bonus), 2 = outgo (cash-out); resCents = balance after the row. */
    public static final class WalletLog { public int id, userId, type; public String title, desc; public long cents, resCents, time; }
    public static final class BankCard { public String name, cardCode, bankCode; }
    public static final class Activation { public int id, userId, targetId; public long time; }
    public static final class Transfer { public int id, fromId, toId, num; public long time; }
    /** audit 0 pending, 1 passed, 2 rejected. */
    public static final class HonorAudit {
        public int id, userId, audit;
        public String name, idCard, idCardPic, msg = "";
        public List<HonorItem> honors = new ArrayList<>();
        public long time;
    }
    public static final class HonorItem { public String title; public List<String> pics = new ArrayList<>(); }
    public static final class Honor { public int id, userId; public String title; }
    public static final class Work { public int id, userId; public String company, dept, position; }
    public static final class Upload { public String path, type, cover = ""; public int owner, width, height; public byte[] bytes; }
    public static final class Skin { public int id, isDefault; public String color, textColor, iconColor; }
    public static final class Sms { public String code; public long sentAt; public int attempts; public boolean used; }
    static final class VipPkg {
        final int id, months, vipType; final long cents; final String title, validText;
        VipPkg(int id, String title, long cents, int months, int vipType, String validText) {
            this.id = id; this.title = title; this.cents = cents; this.months = months; this.vipType = vipType; this.validText = validText;
        }
    }
    static final class AuthPkg { final int id, num; final long cents; AuthPkg(int id, long cents, int num) { this.id = id; this.cents = cents; this.num = num; } }

    public final List<User> users = new ArrayList<>();
    public final List<Label> labels = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    public final List<Template> templates = new ArrayList<>();
    public final List<Visitor> visitors = new ArrayList<>();
    public final List<Visit> visits = new ArrayList<>();
    public final List<Forward> forwards = new ArrayList<>();
    public final List<Customer> customers = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<WalletLog> wallet = new ArrayList<>();
    public final Map<Integer, BankCard> bankCards = new LinkedHashMap<>();
    public final List<Activation> activations = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final List<HonorAudit> audits = new ArrayList<>();
    public final List<Honor> honors = new ArrayList<>();
    public final List<Work> works = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    public final List<Skin> skins = new ArrayList<>();

    // Seed data.
    final Map<Integer, String> agentLevels = new LinkedHashMap<>();
    final List<VipPkg> vipPkgs = new ArrayList<>();
    final List<AuthPkg> authPkgs = new ArrayList<>();
    final Map<String, String> banks = new TreeMap<>();
    final Map<String, String> bins = new LinkedHashMap<>();
    final Map<Integer, String> templateCates = new LinkedHashMap<>();
    private int seq;

    Store() {
        agentLevels.put(0, "非代理"); agentLevels.put(1, "一级代理"); agentLevels.put(2, "二级代理");
        vipPkgs.add(new VipPkg(1, "月度会员", 9900, 1, 1, "1个月"));
        vipPkgs.add(new VipPkg(2, "年度会员", 99900, 12, 2, "12个月"));
        authPkgs.add(new AuthPkg(1, 100000, 10));
        authPkgs.add(new AuthPkg(2, 450000, 50));
        banks.put("ABC", "中国农业银行"); banks.put("BOC", "中国银行"); banks.put("CCB", "中国建设银行");
        banks.put("CMB", "招商银行"); banks.put("ICBC", "中国工商银行");
        bins.put("622202", "ICBC"); bins.put("622848", "ABC"); bins.put("621700", "CCB");
        bins.put("621661", "BOC"); bins.put("622588", "CMB");
        String[][] skinSeed = {{"#448BFF", "#FFFFFF", "#448BFF"}, {"#E64340", "#FFFFFF", "#E64340"}, {"#333333", "#F5D78E", "#B8860B"}};
        for (String[] c : skinSeed) {
            Skin s = new Skin();
            s.id = skins.size() + 1; s.isDefault = s.id == 1 ? 1 : 0; s.color = c[0]; s.textColor = c[1]; s.iconColor = c[2];
            skins.add(s);
        }
        templateCates.put(1, "节日"); templateCates.put(2, "产品");
        template(1, "端午祝福", "端午安康，阖家幸福", "<b>端午安康</b>", "<p>粽叶飘香，祝您端午快乐。</p>");
        template(1, "中秋祝福", "月圆人团圆", "<b>中秋快乐</b>", "<p>花好月圆，祝您中秋快乐。</p>");
        template(2, "新品介绍", "本季新品一览", "<b>新品上市</b>", "<p>欢迎咨询了解详情。</p>");
    }

    private void template(int cate, String title, String intro, String head, String text) {
        Template t = new Template();
        t.id = id(); t.cateId = cate; t.title = title; t.intro = intro; t.pic = "upload/tpl.png";
        t.blocks.add(block(1, 0, head, ""));
        t.blocks.add(block(2, 1, text, ""));
        t.blocks.add(block(3, 2, "upload/tpl.png", ""));
        templates.add(t);
    }

    static Block block(int type, int sort, String content, String pic) {
        Block b = new Block();
        b.type = type; b.sort = sort; b.content = content; b.pic = pic;
        return b;
    }

    int id() { return ++seq; }

    /** A user with the registration defaults: default label, default skin, empty intro, card from the phone. */
    User newUser(String mobile) {
        User u = new User();
        u.id = id(); u.mobile = mobile; u.nickname = "用户" + mobile.substring(mobile.length() - 4);
        u.created = System.currentTimeMillis(); u.skinId = 1; u.introId = id(); u.introTime = u.created;
        u.easemobPwd = Long.toHexString(Double.doubleToLongBits(Math.random()));
        u.card.name = u.nickname; u.card.avatar = u.avatar; u.card.mobile = mobile;
        Label l = new Label();
        l.id = id(); l.userId = u.id; l.name = "默认"; l.allowDel = 0;
        labels.add(l);
        users.add(u);
        return u;
    }

    void bindWeChat(User u, String code) {
        u.openid = "o_" + hex(code); u.unionid = "u_" + hex("union" + code);
        String old = u.nickname;
        u.nickname = code.startsWith("test:") ? code.substring(5) : "微信用户" + u.mobile.substring(u.mobile.length() - 4);
        if (u.card.name.equals(old)) u.card.name = u.nickname;
    }

    static String hex(String s) { return String.format("%016x", (long) s.hashCode() * 0x9E3779B97F4A7C15L); }

    User user(int id) { for (User u : users) if (u.id == id) return u; return null; }
    User byMobile(String m) { for (User u : users) if (u.mobile.equals(m)) return u; return null; }
    Article article(int id) { for (Article a : articles) if (a.id == id && !a.deleted) return a; return null; }
    Label label(int id) { for (Label l : labels) if (l.id == id) return l; return null; }
    Visitor visitor(int id) { for (Visitor v : visitors) if (v.id == id) return v; return null; }
    Skin skin(int id) { for (Skin s : skins) if (s.id == id) return s; return null; }
    Forward forward(int id) { for (Forward f : forwards) if (f.id == id) return f; return null; }

    List<Label> labelsOf(int userId) {
        List<Label> r = new ArrayList<>();
        for (Label l : labels) if (l.userId == userId) r.add(l);
        return r;
    }

    static String author(User u) { return u.card.name.isEmpty() ? u.nickname : u.card.name; }

    String labelName(int id) { Label l = label(id); return l == null ? "" : l.name; }

    // ---- computed figures ----

    static LocalDate day(long ms) { return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate(); }
    static LocalDate today() { return LocalDate.now(ZONE); }

    boolean isVip(User u) { return u.vipEnd != null && !u.vipEnd.isBefore(today()); }
    int vipType(User u) { return isVip(u) ? u.vipType : 0; }

    int authAll(User u) {
        int n = 0;
        for (Order o : orders) if (o.paid && o.userId == u.id && o.kind.equals("AUTH")) n += authPkg(o.sid).num;
        for (Transfer t : transfers) if (t.toId == u.id) n += t.num;
        return n;
    }
    int authOpen(User u) {
        int n = 0;
        for (Activation a : activations) if (a.userId == u.id) n++;
        return n;
    }
    int authRes(User u) {
        int n = authAll(u) - authOpen(u);
        for (Transfer t : transfers) if (t.fromId == u.id) n -= t.num;
        return n;
    }
    long balance(int userId) {
        long b = 0;
        for (WalletLog w : wallet) if (w.userId == userId) b += w.type == 1 ? w.cents : -w.cents;
        return b;
    }
    long allBonus(int userId) {
        long b = 0;
        for (WalletLog w : wallet) if (w.userId == userId && w.type == 1) b += w.cents;
        return b;
    }
    int children(int userId) {
        int n = 0;
        for (User u : users) if (u.parentId == userId) n++;
        return n;
    }

    VipPkg vipPkg(int id) { for (VipPkg p : vipPkgs) if (p.id == id) return p; return null; }
    AuthPkg authPkg(int id) { for (AuthPkg p : authPkgs) if (p.id == id) return p; return null; }

    void walletRow(int userId, int type, String title, String desc, long cents) {
        WalletLog w = new WalletLog();
        w.id = id(); w.userId = userId; w.type = type; w.title = title; w.desc = desc; w.cents = cents;
        w.time = System.currentTimeMillis();
        w.resCents = balance(userId) + (type == 1 ? cents : -cents);
        wallet.add(w);
    }

    /** A new unpaid order. */
    Order order(int userId, String kind, int sid, long cents, int payType) {
        Order o = new Order();
        o.ordersn = "SKB" + System.currentTimeMillis() + id(); o.kind = kind; o.userId = userId; o.sid = sid;
        o.cents = cents; o.payType = payType; o.created = System.currentTimeMillis();
        orders.add(o);
        return o;
    }

    /** Marks an order paid and applies it: VIP period or authorisations, and the parent's bonus. */
    boolean settle(String ordersn) {
        for (Order o : orders) {
            if (!o.ordersn.equals(ordersn) || o.paid) continue;
            User u = user(o.userId);
            o.paid = true; o.paidAt = System.currentTimeMillis();
            String what;
            long bonus;
            if (o.kind.equals("VIP")) {
                VipPkg p = vipPkg(o.sid);
                LocalDate from = isVip(u) ? u.vipEnd : today();
                u.vipEnd = from.plusMonths(p.months); u.vipType = p.vipType; o.validTo = u.vipEnd;
                what = "开通" + p.title; bonus = o.cents / 10;
            } else {
                what = "购买" + authPkg(o.sid).num + "个激活授权"; bonus = o.cents * 5 / 100;
            }
            if (u.parentId > 0 && bonus > 0) walletRow(u.parentId, 1, "推广分红", u.nickname + what, bonus);
            return true;
        }
        return false;
    }
}

// Stand-in for the app's backend: version check, login, profile, VIP and authorisation orders,
// activation and transfer, bonus, wallet, bank card and cash-out (see StubServer).
package com.yb315.skb.server;

import static com.yb315.skb.server.StubServer.m;
import static com.yb315.skb.server.StubServer.money;
import static com.yb315.skb.server.StubServer.no;
import static com.yb315.skb.server.StubServer.page;
import static com.yb315.skb.server.StubServer.random;
import static com.yb315.skb.server.StubServer.time;

import com.yb315.skb.server.StubServer.Refusal;
import com.yb315.skb.server.StubServer.Reply;
import com.yb315.skb.server.StubServer.Req;
import com.yb315.skb.server.StubServer.Route;
import com.yb315.skb.server.Store.User;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers the account routes of the backend in the route table. Each entry reads the request's
 * parameters and its calling user r.u, checks them, reads or changes the shared Store, and returns
 * either a Reply with a code and message or a bare data object. A failed check ends a route by
 * throwing no(...), or a Refusal with code 304 when a login still needs a WeChat binding. Totals
 * such as remaining authorisations, balance and bonus are never kept here but asked of Store on
 * each call, so routes only add records: orders, activations, transfers and wallet rows. Login
 * needs a code issued by login/login_code first.
 */
final class AccountApi {
    /**
     * Eleven digits beginning with 1; String.matches needs the whole string to match, so
     * 13800138000 passes while +8613800138000 or a 10-digit number fails.
     */
    static final String MOBILE = "1\\d{10}";
    /**
     * Both in milliseconds: a second code for the same number is refused within 60 seconds of the
     * last one, and a code is rejected at login once more than 10 minutes have passed since it was
     * sent.
     */
    private static final long SMS_GAP = 60_000, SMS_LIFE = 600_000;

    private final StubServer s;
    private final Store st;

    AccountApi(StubServer s) { this.s = s; this.st = s.st; }

    void register(Map<String, Route> t) {
        // Gives 502 with the update info only when an update version is set, the client sent a
        // non-empty version header and compareVersions puts that header below it; otherwise 500. A
        // missing header never asks for an update, and r.header must give an empty string rather
        // than null for it, as isEmpty is called on the result.
        t.put("base/check_version_api", r -> s.updateVersion != null && !r.header("version").isEmpty()
                && StubServer.compareVersions(r.header("version"), s.updateVersion) < 0
                ? new Reply(502, "发现新版本", s.updateInfo()) : new Reply(500, "已是最新版本", null));
        t.put("login/login_code", this::loginCode);
        t.put("login/runlogin", this::login);
        // Blanks the token and authkey handed out at login; the next login issues new random ones.
        t.put("user/loginout", r -> { r.u.token = ""; r.u.authkey = ""; return new Reply(200, "退出成功", null); });
        t.put("user/get_my_info", r -> myInfo(r.u));
        t.put("user/set_apply", r -> {
            // One application per user: apply stays 1 once set and nothing here resets it, so a
            // second call is refused.
            if (r.u.apply == 1) throw no("您已提交申请，请等待审核");
            r.u.apply = 1;
            return new Reply(200, "申请已提交，请等待审核", null);
        });
        t.put("user/get_agent_level_list", r -> {
            List<Object> l = new ArrayList<>();
            st.agentLevels.forEach((id, name) -> l.add(m("id", id, "name", name)));
            return m("agent_level_list", l);
        });
        t.put("user/my_direct_customer", this::directCustomers);
        t.put("system/get_recharge_setting", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.VipPkg p : st.vipPkgs) l.add(m("id", p.id, "money", money(p.cents), "valid_time", p.validText));
            return l;
        });
        t.put("system/set_recharge", r -> {
            // r.i defaults to 0, so a missing sid looks up package 0 and is refused unless such a
            // package exists.
            Store.VipPkg p = st.vipPkg(r.i("sid", 0));
            if (p == null) throw no("套餐不存在");
            return order(r, "VIP", p.id, p.cents, p.title);
        });
        t.put("user/recharge_log", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Order o : st.orders) {
                // Only this user's paid VIP orders; adding each at index 0 reverses the order of
                // st.orders, so later orders come first.
                if (o.paid && o.userId == r.u.id && o.kind.equals("VIP")) {
                    l.add(0, m("title", st.vipPkg(o.sid).title, "ctime", time(o.paidAt), "valid_time", o.validTo.toString()));
                }
            }
            return l;
        });
        t.put("system/get_activate_setting", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.AuthPkg p : st.authPkgs) l.add(m("id", p.id, "money", money(p.cents), "activation_num", String.valueOf(p.num)));
            return l;
        });
        t.put("system/buy_authorize", r -> {
            Store.AuthPkg p = st.authPkg(r.i("sid", 0));
            if (p == null) throw no("套餐不存在");
            return order(r, "AUTH", p.id, p.cents, p.num + "个激活授权");
        });
        t.put("user/activate_user", this::activate);
        t.put("user/activate_log", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Activation a : st.activations) {
                User x = st.user(a.targetId);
                // Only the caller's activations, reversed like the other logs, then paged by page;
                // each row shows the activated user's nickname and mobile.
                if (a.userId == r.u.id) l.add(0, m("nickname", x.nickname, "mobile", x.mobile, "ctime", time(a.time)));
            }
            return page("log_list", l, r);
        });
        t.put("user/transfer_authorize", this::transfer);
        t.put("user/transfer_log", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Transfer x : st.transfers) {
                // A transfer shows in both the sender's and the receiver's log, each with the
                // other party's mobile; transfer refuses sending to oneself, so both conditions
                // never hold for one user and no transfer appears twice in one log.
                if (x.fromId == r.u.id) l.add(0, m("id", x.id, "mobile", st.user(x.toId).mobile, "content", "转让" + x.num + "个授权", "ctime", time(x.time)));
                if (x.toId == r.u.id) l.add(0, m("id", x.id, "mobile", st.user(x.fromId).mobile, "content", "获得" + x.num + "个授权", "ctime", time(x.time)));
            }
            return page("log_list", l, r);
        });
        t.put("user/my_bonus", r -> m("user_id", r.u.id, "user_wallet_money", money(st.balance(r.u.id)),
                "user_all_bonus", money(st.allBonus(r.u.id)), "auth_num_all", st.authAll(r.u), "auth_num_open", st.authOpen(r.u),
                "auth_num_res", st.authRes(r.u), "max_drawing_cash", money(maxCash(r.u))));
        t.put("user/wallet_log", r -> {
            // type 0, also the default when absent, keeps every row; any other value keeps only
            // rows of that op type, e.g. 2 keeps the cash-outs that drawCash writes.
            int type = r.i("type", 0);
            List<Object> l = new ArrayList<>();
            for (Store.WalletLog w : st.wallet) {
                if (w.userId == r.u.id && (type == 0 || type == w.type)) {
                    l.add(0, m("log_id", w.id, "desc", w.desc, "op_type_id", w.type, "title", w.title, "ctime", time(w.time),
                            "op_money", money(w.cents), "res_money", money(w.resCents)));
                }
            }
            return page("log_list", l, r);
        });
        t.put("user/bank_card_edit", r -> {
            Store.BankCard c = st.bankCards.get(r.u.id);
            return m("card_info", c == null ? cardInfo("", "", "", 0) : cardInfo(c.name, c.cardCode, c.bankCode, 1));
        });
        t.put("user/get_bank_list", r -> m("bank_list", st.banks));
        t.put("user/check_bank_card", r -> {
            String code = r.s("card_code").replace(" ", "");
            if (!code.matches("\\d{12,19}")) throw no("银行卡号格式不正确");
            // The bank comes from the first six digits in st.bins; validated is 1 only when the
            // Luhn check passes and that prefix is known, otherwise the number is echoed with no
            // bank and validated 0.
            String bank = code.length() >= 6 ? st.bins.get(code.substring(0, 6)) : null;
            return m("card_info", luhn(code) && bank != null ? cardInfo("", code, bank, 1) : cardInfo("", code, "", 0));
        });
        t.put("user/bank_card_edit_run", r -> {
            String code = r.s("card_code").replace(" ", "");
            // Checks run bank, then name, then number, and the first failure is the one reported;
            // the bank code must be a key of st.banks.
            if (!st.banks.containsKey(r.s("bank_code"))) throw no("请选择开户银行");
            if (r.s("name").isEmpty()) throw no("请输入持卡人姓名");
            if (!code.matches("\\d{12,19}") || !luhn(code)) throw no("银行卡号不正确");
            Store.BankCard c = new Store.BankCard();
            c.bankCode = r.s("bank_code"); c.name = r.s("name"); c.cardCode = code;
            // Saving replaces any earlier card: st.bankCards holds one card per user id.
            st.bankCards.put(r.u.id, c);
            return new Reply(200, "保存成功", null);
        });
        t.put("user/bank_card_del", r -> {
            if (st.bankCards.remove(r.u.id) == null) throw no("未绑定银行卡");
            return new Reply(200, "删除成功", null);
        });
        t.put("user/drawing_cash", this::drawCash);
    }

    private Object loginCode(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches(MOBILE)) throw no("手机号格式不正确");
        Store.Sms old = st.sms.get(mobile);
        long now = System.currentTimeMillis();
        // The wait counts from the last code's sentAt whether or not that code was used; after 60
        // seconds a new Sms object replaces the old one, so its attempt count and used flag do not
        // carry over.
        if (old != null && now - old.sentAt < SMS_GAP) throw no("验证码发送过于频繁，请稍后再试");
        Store.Sms sms = new Store.Sms();
        // Six digits with leading zeros kept, e.g. a draw of 4821 gives "004821".
        sms.code = String.format("%06d", StubServer.RANDOM.nextInt(1_000_000)); sms.sentAt = now;
        st.sms.put(mobile, sms);
        // The code only goes to standard output; no message reaches the phone.
        System.out.println("[StubServer] SMS code for " + mobile + ": " + sms.code);
        return new Reply(200, "验证码已发送", null);
    }

    private Object login(Req r) {
        String mobile = r.s("mobile"), wx = r.s("code");
        if (!mobile.matches(MOBILE)) throw no("手机号格式不正确");
        Store.Sms sms = st.sms.get(mobile);
        // A used code, one with 5 wrong tries and one older than 10 minutes all fail with the same
        // message as a wrong code.
        if (sms == null || sms.used || sms.attempts >= 5 || System.currentTimeMillis() - sms.sentAt > SMS_LIFE) throw no("验证码错误或已过期");
        // Only a wrong code counts an attempt: after the fifth wrong try attempts reaches 5, and
        // the check above then refuses even the right code.
        if (!sms.code.equals(r.s("verify"))) { sms.attempts++; throw no("验证码错误或已过期"); }
        User u = st.byMobile(mobile);
        // An account counts as bound when it exists and has a non-empty openid. An unbound or
        // unknown number needs the WeChat code in code; without it the 304 Refusal asks the client
        // to bind first, and as used is set only on success the same SMS code can be sent again
        // together with the WeChat code.
        boolean bound = u != null && !u.openid.isEmpty();
        if (!bound && wx.isEmpty()) throw new Refusal(304, "请先绑定微信");
        if (!bound) {
            // The openid is derived from the WeChat code through Store.hex, so one code always
            // yields one openid; an unbound user's openid is empty, so a match here is always
            // another account.
            String openid = "o_" + Store.hex(wx);
            for (User o : st.users) if (o.openid.equals(openid)) throw no("该微信已绑定其他账号");
            if (u == null) u = st.newUser(mobile);
            st.bindWeChat(u, wx);
        }
        sms.used = true;
        // Each login replaces the previous token and authkey with new random ones and records the
        // device value dt.
        u.dt = r.s("dt"); u.token = random(32); u.authkey = random(32);
        return new Reply(200, "登录成功", m("user_id", String.valueOf(u.id), "token", u.token, "authkey", u.authkey,
                "user_tel", u.mobile, "author_name", Store.author(u),
                "easemob", m("username", "skb" + u.id, "password", u.easemobPwd),
                "info", m("user_id", String.valueOf(u.id), "user_tel", u.mobile, "user_wxnickname", u.nickname,
                        "user_avatar", s.abs(u.avatar), "user_unionid", u.unionid, "user_openid", u.openid,
                        "user_is_apply", u.apply, "user_all_bonus", money(st.allBonus(u.id)), "user_gender", u.gender,
                        "is_vip", st.isVip(u) ? 1 : 0, "user_vip_ed", u.vipEnd == null ? "" : u.vipEnd.toString(),
                        "user_vip_type", st.vipType(u))));
    }

    private Object myInfo(User u) {
        return m("user_id", String.valueOf(u.id), "user_avatar", s.abs(u.avatar), "user_tel", u.mobile,
                "user_wxnickname", u.nickname, "user_is_apply", u.apply, "user_is_agent", u.agentLevel > 0 ? 1 : 0,
                "auth_num_all", st.authAll(u), "auth_num_open", st.authOpen(u), "auth_num_res", st.authRes(u),
                "user_wallet_money", money(st.balance(u.id)), "user_all_bonus", money(st.allBonus(u.id)),
                "is_vip", st.isVip(u) ? 1 : 0, "user_gender", u.gender,
                "user_vip_ed", u.vipEnd == null ? "" : u.vipEnd.toString(), "user_vip_type", st.vipType(u),
                "agent_level", u.agentLevel > 0 ? st.agentLevels.get(u.agentLevel) : "");
    }

    private Object directCustomers(Req r) {
        int parent = r.u.id;
        // With uid, lists that customer's own customers instead, but only one level down: the uid
        // must be the caller's direct child.
        if (r.has("uid")) {
            User c = st.user(r.i("uid", 0));
            if (c == null || c.parentId != r.u.id) throw no("无权查看");
            parent = c.id;
        }
        String kw = r.s("keyword"), lid = r.s("lid"), vip = r.s("is_vip"), order = r.s("order");
        List<User> l = new ArrayList<>();
        for (User u : st.users) {
            // An empty keyword keeps everyone, as contains("") is true; otherwise the nickname or
            // the mobile must contain it.
            if (u.parentId != parent || !(u.nickname.contains(kw) || u.mobile.contains(kw))) continue;
            if (!lid.isEmpty() && !lid.equals("-1") && !lid.equals(String.valueOf(u.agentLevel))) continue;
            // is_vip 1 keeps members only, 0 keeps non-members only, any other value keeps both.
            if ((vip.equals("1") && !st.isVip(u)) || (vip.equals("0") && st.isVip(u))) continue;
            l.add(u);
        }
        // order 2 puts most children first by negating the count (3 children before 1, as -3 <
        // -1); order 3 puts the earliest VIP end first, with non-members last through
        // LocalDate.MAX; anything else sorts the oldest account first.
        Comparator<User> c = order.equals("2") ? Comparator.comparingInt((User u) -> -st.children(u.id))
                : order.equals("3") ? Comparator.comparing((User u) -> st.isVip(u) ? u.vipEnd : LocalDate.MAX)
                : Comparator.comparingLong((User u) -> u.created);
        // Ties fall back to the user id, so equal keys keep the same order from call to call.
        l.sort(c.thenComparingInt(u -> u.id));
        List<Object> rows = new ArrayList<>();
        for (User u : l) {
            rows.add(m("user_id", u.id, "user_wxnickname", u.nickname, "user_avatar", s.abs(u.avatar), "user_tel", u.mobile,
                    "ctime", time(u.created), "vip_status", st.isVip(u) ? "会员 " + u.vipEnd + "到期" : "非会员",
                    "level_name", st.agentLevels.get(u.agentLevel), "is_agent", u.agentLevel > 0 ? 1 : 0,
                    "children_num", st.children(u.id)));
        }
        return page("customer_list", rows, r);
    }

    /** An unpaid order and its (made-up but well-formed) payment data. */
    private Object order(Req r, String kind, int sid, long cents, String subject) {
        // Only type 1, which gets wxpay_data, and type 2, which gets alipay_data, are accepted;
        // any other value is refused before an order is stored.
        int type = r.i("type", 0);
        if (type != 1 && type != 2) throw no("不支持的支付方式");
        // The order is stored before the payment data is built, so every accepted call adds a new
        // order even if it is never paid.
        Store.Order o = st.order(r.u.id, kind, sid, cents, type);
        String ts = String.valueOf(o.created / 1000), nonce = random(16);
        if (type == 1) {
            String prepay = "wx" + random(30);
            // Keys in ASCII order with &key= last, hashed as uppercase MD5, as in WeChat Pay's MD5
            // app signing; only the prepay id, nonce and timestamp vary between calls.
            String sign = md5("appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                    + prepay + "&timestamp=" + ts + "&key=stub");
            return m("wxpay_data", m("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", prepay,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign, "sign_type", "MD5"), "alipay_data", null);
        }
        String biz = "{\"out_trade_no\":\"" + o.ordersn + "\",\"total_amount\":\"" + money(cents) + "\",\"subject\":\"" + subject + "\"}";
        // Only biz_content is URL-encoded; the sign appended after it is the uppercase MD5 of the
        // whole string before it.
        String str = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + ts + "&version=1.0";
        return m("wxpay_data", null, "alipay_data", m("ordersn", o.ordersn, "orderstr", str + "&sign=" + md5(str)));
    }

    /**
     * Uppercase hex, two digits per byte, so always 32 characters; every Java platform must
     * provide MD5, so the catch is not expected to run.
     */
    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object activate(Req r) {
        String mobile = r.s("mobile");
        if (st.authRes(r.u) < 1) throw no("可用授权数量不足");
        if (!mobile.matches(MOBILE)) throw no("手机号格式不正确");
        if (mobile.equals(r.u.mobile)) throw no("不能为自己激活");
        User t = st.byMobile(mobile);
        if (t != null && st.isVip(t)) throw no("该用户已是会员");
        if (t == null) t = st.newUser(mobile);
        t.vipEnd = Store.today().plusMonths(Store.ACTIVATION_MONTHS); t.vipType = Store.ACTIVATION_VIP_TYPE;
        boolean ancestor = false;
        // Walks from the caller up the parentId links (0 ends the walk) and stops once it meets
        // the target; e.g. if the target is the caller's parent, making it the caller's child
        // would close a loop, which ancestor prevents.
        for (User p = r.u; p != null && !ancestor; p = p.parentId > 0 ? st.user(p.parentId) : null) ancestor = p == t;
        // Only a user with no parent yet is attached to the caller; an existing parent is never
        // replaced.
        if (t.parentId == 0 && !ancestor) t.parentId = r.u.id;
        Store.Activation a = new Store.Activation();
        a.id = st.id(); a.userId = r.u.id; a.targetId = t.id; a.time = System.currentTimeMillis();
        st.activations.add(a);
        // Nothing is decremented here; auth_num_res is st.authRes read again after the Activation
        // has been added.
        return m("auth_num_res", st.authRes(r.u));
    }

    private Object transfer(Req r) {
        int n;
        // Missing or non-numeric input counts as 0 and falls into the refusal for values below 1.
        try { n = Integer.parseInt(r.s("authorize_num")); } catch (NumberFormatException e) { n = 0; }
        if (n < 1) throw no("转让数量不正确");
        if (n > st.authRes(r.u)) throw no("可用授权数量不足");
        User t = st.byMobile(r.s("mobile"));
        // The receiver must already have an account; unlike activate, transfer never creates one.
        if (t == null) throw no("该手机号未注册");
        if (t == r.u) throw no("不能转让给自己");
        Store.Transfer x = new Store.Transfer();
        x.id = st.id(); x.fromId = r.u.id; x.toId = t.id; x.num = n; x.time = System.currentTimeMillis();
        st.transfers.add(x);
        return m("auth_num_res", st.authRes(r.u));
    }

    /**
     * Both in cents; e.g. with a balance of 50000 and a limit of 20000, at most 20000 can be
     * drawn.
     */
    private long maxCash(User u) { return Math.min(st.balance(u.id), Store.CASH_LIMIT); }

    private Object drawCash(Req r) {
        BigDecimal money;
        try { money = new BigDecimal(r.s("money")).stripTrailingZeros(); } catch (NumberFormatException e) { money = BigDecimal.ZERO; }
        // stripTrailingZeros makes 12.50 scale 1 and 100 scale -2, so 0.01 and 100 pass while
        // 0.001, -5 and unparseable input (zero) are refused.
        if (money.signum() <= 0 || money.scale() > 2) throw no("提现金额不正确");
        Store.BankCard c = st.bankCards.get(r.u.id);
        if (c == null) throw no("请先绑定银行卡");
        // Moving the point two places gives cents, e.g. 12.5 becomes 1250 and 1E+2 becomes 10000;
        // longValueExact throws ArithmeticException, not a refusal, if the amount doesn't fit in a
        // long.
        long cents = money.movePointRight(2).longValueExact();
        if (cents > maxCash(r.u)) throw no("可提现金额不足");
        // The cash-out is one type-2 wallet row, which balance and the wallet_log filter read
        // back. A saved card always has at least 12 digits, so taking its last four stays in
        // range.
        st.walletRow(r.u.id, 2, "提现", "提现至" + st.banks.get(c.bankCode) + "(尾号" + c.cardCode.substring(c.cardCode.length() - 4) + ")", cents);
        return new Reply(200, "提现成功", m("res_moeny", money(st.balance(r.u.id))));
    }

    private Map<String, Object> cardInfo(String name, String code, String bank, int validated) {
        // An empty bank code blanks every bank-derived field; otherwise the name comes from
        // st.banks, the image path from the bank code, and card_type is always DC.
        return m("name", name, "card_code", code, "bank_name", bank.isEmpty() ? "" : st.banks.get(bank), "bank_code", bank,
                "validated", validated, "bank_img", bank.isEmpty() ? "" : s.abs("upload/bank_" + bank + ".png"),
                "card_type", bank.isEmpty() ? "" : "DC", "card_type_name", bank.isEmpty() ? "" : "储蓄卡");
    }

    /**
     * Luhn check from the rightmost digit: every second digit is doubled, minus 9 when above 9,
     * and the number is valid when the sum ends in 0; e.g. 79927398713 sums to 70 and passes.
     * Callers match \d{12,19} first, so every character is a digit.
     */
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}

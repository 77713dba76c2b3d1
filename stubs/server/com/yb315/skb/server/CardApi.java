// Stand-in for the app's backend: business card, personal data, work, honours, skins, company
// intro and card statistics (see StubServer).
package com.yb315.skb.server;

import static com.yb315.skb.server.StubServer.m;
import static com.yb315.skb.server.StubServer.no;
import static com.yb315.skb.server.StubServer.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yb315.skb.server.StubServer.Refusal;
import com.yb315.skb.server.StubServer.Reply;
import com.yb315.skb.server.StubServer.Req;
import com.yb315.skb.server.StubServer.Route;
import com.yb315.skb.server.Store.HonorAudit;
import com.yb315.skb.server.Store.User;
import com.yb315.skb.server.Store.Work;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CardApi {
    private final StubServer s;
    private final Store st;
    private final ContentApi content;

    CardApi(StubServer s, ContentApi content) { this.s = s; this.st = s.st; this.content = content; }

    void register(Map<String, Route> t) {
        t.put("user/my_card", r -> myCard(r.u));
        t.put("user/share_my_card", r -> {
            vip(r);
            Work w = work(r.u, r.u.card.workId);
            return m("title", title(r.u), "content", w == null ? "您好，这是我的名片，请惠存" : w.company + " " + w.position,
                    "logo", s.abs(r.u.card.avatar), "url", s.baseUrl() + "h5/card/" + r.u.id, "qrcode_url", "");
        });
        t.put("user/download_my_card", r -> {
            Store.Skin k = st.skin(r.u.skinId);
            return m("img", s.abs(s.png("upload/card_" + r.u.id + ".png", 600, 360, Integer.parseInt(k.color.substring(1), 16)).path));
        });
        t.put("user/get_card_info", r -> {
            Store.Card c = r.u.card;
            List<Object> works = new ArrayList<>(), honors = new ArrayList<>();
            for (Work w : works(r.u)) {
                works.add(m("id", w.id, "company_name", w.company, "dept_name", w.dept, "position_name", w.position,
                        "is_select", w.id == c.workId ? 1 : 0));
            }
            for (Store.Honor h : st.honors) if (h.userId == r.u.id) honors.add(m("id", h.id, "title", h.title, "is_select", h.id == c.honorId ? 1 : 0));
            return m("user_name", c.name, "user_avatar", c.avatar, "qq", c.qq, "mobile", c.mobile, "email", c.email, "addr", c.addr,
                    "lat", c.lat, "lng", c.lng, "wx_arcode", c.qr, "honor_audit_exists", audit(r.u) == null ? 0 : 1,
                    "complete_wx_arcode", s.abs(c.qr), "complete_user_avatar", s.abs(c.avatar), "work_data_list", works,
                    "honor_audit_list", honors);
        });
        t.put("user/set_card_info", this::setCardInfo);
        t.put("user/get_my_work_data", r -> {
            List<Object> l = new ArrayList<>();
            for (Work w : works(r.u)) l.add(m("id", w.id, "company_name", w.company, "dept_name", w.dept, "position_name", w.position));
            return m("work_data_list", l);
        });
        t.put("user/set_my_work_data", this::setWorkData);
        t.put("user/get_my_honor_audit", r -> honorAudit(audit(r.u)));
        t.put("user/set_my_honor_audit", this::setHonorAudit);
        t.put("user/get_skin_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Skin k : st.skins) {
                l.add(m("id", k.id, "tpl_img", s.abs("upload/skin" + k.id + ".png"), "tpl_img_w", 750, "tpl_img_h", 1236,
                        "tpl_img_small", s.abs("upload/skin" + k.id + "_s.png"), "background_img1", s.abs("upload/skin" + k.id + "_bg1.png"),
                        "background_img2", s.abs("upload/skin" + k.id + "_bg2.png"), "navigation_color", k.color,
                        "icon_color", k.iconColor, "is_default", k.isDefault, "is_select", k.id == r.u.skinId ? 1 : 0));
            }
            return m("skin_list", l);
        });
        t.put("user/set_skin", r -> {
            if (st.skin(r.i("skin_id", -1)) == null) throw no("请选择名片模板");
            r.u.skinId = r.i("skin_id", -1);
            return new Reply(200, "设置成功", null);
        });
        t.put("company/read_card", r -> m("id", r.u.introId, "user_id", r.u.id, "pic", "", "complete_pic", "", "type", 1, "width", 0,
                "height", 0, "has_data", r.u.intro.isEmpty() ? 0 : 1, "states", 1, "ctime", time(r.u.introTime),
                "detail_list", content.blocks(r.u.intro)));
        t.put("company/update_card", r -> {
            List<Store.Block> blocks = ContentApi.parseBlocks(r.s("content"));
            if (blocks.isEmpty()) throw no("请先填入内容再保存公司图文介绍");
            r.u.intro.clear();
            r.u.intro.addAll(blocks);
            r.u.introTime = System.currentTimeMillis();
            return new Reply(200, "保存成功", null);
        });
        t.put("user/tourist_statistic_detail", r -> { vip(r); return content.detail(r, r.u.id, 0); });
        t.put("user/forward_tourist_statistic_detail", r -> { vip(r); return content.forwardDetail(r, content.forwardOf(r, false)); });
    }

    private void vip(Req r) {
        if (!st.isVip(r.u)) throw new Refusal(321, "请先开通会员");
    }

    private List<Work> works(User u) {
        List<Work> l = new ArrayList<>();
        for (Work w : st.works) if (w.userId == u.id) l.add(w);
        return l;
    }

    private Work work(User u, int id) { for (Work w : works(u)) if (w.id == id) return w; return null; }

    private HonorAudit audit(User u) {
        HonorAudit a = null;
        for (HonorAudit h : st.audits) if (h.userId == u.id) a = h;
        return a;
    }

    private static String title(User u) { return Store.author(u) + "的名片"; }

    /** The card page at /h5/card/{userId}: the stored name, company and phone; null when unknown. */
    String webPage(String path) {
        User u = path.matches("card/\\d{1,9}") ? st.user(Integer.parseInt(path.substring(5))) : null;
        if (u == null) return content.webPage(path);
        Work w = work(u, u.card.workId);
        return StubServer.html(title(u), "<p>" + StubServer.escape(Store.author(u)) + "</p><p>"
                + StubServer.escape(w == null ? "" : w.company) + "</p><p>" + StubServer.escape(u.card.mobile) + "</p>");
    }

    private Object myCard(User u) {
        Store.Card c = u.card;
        Work w = work(u, c.workId);
        Store.Skin k = st.skin(u.skinId);
        Store.Upload qr = s.upload(c.qr);
        String honor = "";
        for (Store.Honor h : st.honors) if (h.id == c.honorId && h.userId == u.id) honor = h.title;
        return m("user_avatar", s.abs(c.avatar), "user_name", c.name, "dept_name", w == null ? "" : w.dept,
                "company_name", w == null ? "" : w.company, "position_name", w == null ? "" : w.position, "mobile", c.mobile,
                "qq", c.qq, "wx_arcode", s.abs(c.qr), "wx_arcode_width", qr == null ? 0 : qr.width, "wx_arcode_height", qr == null ? 0 : qr.height,
                "email", c.email, "is_auth", u.authed ? 1 : 0, "lng", c.lng, "lat", c.lat, "addr", c.addr, "honor_title", honor,
                "skin_id", k.id, "background_img1", s.abs("upload/skin" + k.id + "_bg1.png"),
                "background_img2", s.abs("upload/skin" + k.id + "_bg2.png"), "navigation_color", k.color,
                "navigation_text_color", k.textColor, "icon_color", k.iconColor,
                "company_card", m("id", u.introId, "type", 1, "pic", "", "width", 0, "height", 0, "ctime", time(u.introTime)),
                "company_card_info", content.blocks(u.intro));
    }

    private Object setCardInfo(Req r) {
        User u = r.u;
        String email = r.s("email");
        int honor = r.i("honor_id", 0), work = r.i("work_data_id", 0);
        if (r.s("user_name").isEmpty()) throw no("请输入姓名");
        if (!r.s("mobile").matches(AccountApi.MOBILE)) throw no("手机号格式不正确");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw no("邮箱格式不正确");
        boolean honorOk = honor == 0;
        for (Store.Honor h : st.honors) honorOk |= h.id == honor && h.userId == u.id;
        if (!honorOk || (work != 0 && work(u, work) == null)) throw no("数据不存在");
        Store.Card c = u.card;
        c.avatar = r.s("user_avatar"); c.qr = r.s("wx_arcode"); c.name = r.s("user_name"); c.mobile = r.s("mobile");
        c.qq = r.s("qq"); c.email = email; c.honorId = honor; c.workId = work; c.lng = r.d("lng"); c.lat = r.d("lat"); c.addr = r.s("addr");
        return new Reply(200, "保存成功", null);
    }

    private Object setWorkData(Req r) {
        List<Work> old = works(r.u), now = new ArrayList<>();
        try {
            JsonArray a = r.s("work_data_list").isEmpty() ? new JsonArray() : new JsonParser().parse(r.s("work_data_list")).getAsJsonArray();
            for (JsonElement e : a) {
                JsonObject o = e.getAsJsonObject();
                Work w = new Work();
                w.userId = r.u.id; w.company = str(o, "company_name"); w.dept = str(o, "dept_name"); w.position = str(o, "position_name");
                now.add(w);
            }
        } catch (RuntimeException e) {
            throw no("数据格式错误");
        }
        for (Work w : now) if (w.company.isEmpty()) throw no("请填写公司名称");
        // an unchanged entry keeps its id wherever it now stands; each old id goes to one entry
        List<Work> unmatched = new ArrayList<>(old);
        for (Work w : now) {
            Work o = null;
            for (Work x : unmatched) if (o == null && x.company.equals(w.company) && x.dept.equals(w.dept) && x.position.equals(w.position)) o = x;
            unmatched.remove(o);
            w.id = o != null ? o.id : st.id();
        }
        st.works.removeAll(old);
        st.works.addAll(now);
        if (work(r.u, r.u.card.workId) == null) r.u.card.workId = 0;
        return new Reply(200, "保存成功", null);
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : ""; }

    private Object honorAudit(HonorAudit a) {
        if (a == null) {
            return m("audit_id", 0, "id_card", "", "name", "", "id_card_pic", "", "complete_id_card_pic", "", "id_card_pic_w", 0,
                    "id_card_pic_h", 0, "audit", 0, "honor_list", new ArrayList<>(),
                    "audit_res", m("audit", 0, "editable", 1, "msg", "", "audit_name", "未认证"));
        }
        List<Object> honors = new ArrayList<>();
        for (Store.HonorItem h : a.honors) {
            List<Object> pics = new ArrayList<>();
            for (String p : h.pics) {
                Store.Upload up = s.upload(p);
                pics.add(m("pic", p, "complete_pic", s.abs(p), "pic_w", up == null ? 0 : up.width, "pic_h", up == null ? 0 : up.height));
            }
            honors.add(m("title", h.title, "pic_list", pics));
        }
        Store.Upload id = s.upload(a.idCardPic);
        return m("audit_id", a.id, "id_card", a.idCard, "name", a.name, "id_card_pic", a.idCardPic, "complete_id_card_pic", s.abs(a.idCardPic),
                "id_card_pic_w", id == null ? 0 : id.width, "id_card_pic_h", id == null ? 0 : id.height, "audit", a.audit, "honor_list", honors,
                "audit_res", m("audit", a.audit, "editable", a.audit == 0 ? 0 : 1, "msg", a.msg,
                        "audit_name", a.audit == 0 ? "审核中" : a.audit == 1 ? "已认证" : "未通过"));
    }

    private Object setHonorAudit(Req r) {
        HonorAudit last = audit(r.u);
        if (last != null && last.audit == 0) throw no("认证审核中，请勿重复提交");
        if (r.s("name").isEmpty()) throw no("请输入姓名");
        if (!idCard(r.s("id_card").toUpperCase())) throw no("身份证号码不正确");
        if (r.s("id_card_pic").isEmpty()) throw no("请上传身份证照片");
        HonorAudit a = new HonorAudit();
        try {
            String json = r.s("honor_list");
            for (JsonElement e : json.isEmpty() ? new JsonArray() : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Store.HonorItem h = new Store.HonorItem();
                h.title = str(o, "title");
                JsonElement p = o.get("pic_list");
                if (p != null && p.isJsonArray()) for (JsonElement x : p.getAsJsonArray()) h.pics.add(x.getAsString());
                a.honors.add(h);
            }
        } catch (RuntimeException e) {
            throw no("荣誉数据格式错误");
        }
        for (Store.HonorItem h : a.honors) if (h.title.isEmpty()) throw no("请填写荣誉名称");
        a.id = st.id(); a.userId = r.u.id; a.name = r.s("name"); a.idCard = r.s("id_card").toUpperCase(); a.idCardPic = r.s("id_card_pic");
        a.time = System.currentTimeMillis();
        st.audits.add(a);
        return new Reply(200, "提交成功，请等待审核", null);
    }

    static boolean idCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}

/*
 * Tests the card's personal data form against the test server: text fields, avatar and QR uploads,
 * the AMap address search, the work editor, and the work and honour pickers. Each case is checked
 * by saving and then reading the first user's card in the store. doc is the form under test; tests
 * that leave and return start it again and waitForReply so it shows the store's current data.
 * Tests that need work or honour entries add them straight to the store before opening the form,
 * so the form loads them.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.BusinessCardPersonalDocActivity;
import com.yb315.skb.ui.activity.BusinessCardWorkEditActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.MapSearchAddressActivity;

import java.util.Arrays;

import org.junit.Test;

/** J45-J49: the personal data form of the card, its uploads, the address search and the work editor. */
public class PersonalDataTest extends CardTestBase {

    private BusinessCardPersonalDocActivity doc;

    private Store.Card card() {
        // The first stored user is the one signIn created.
        return server.store().users.get(0).card;
    }

    /** Signs in and opens the form (the card header's screen); waits until the data is shown. */
    private void openForm() {
        signIn("13800000001");
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
    }

    private void save() {
        // The toast is discarded here; tests read it with lastToast().
        clickForToast(doc, R.id.bt_add);
    }

    @Test
    public void editsAndSavesThePersonalData() {
        MainActivity main = signIn("13800000001");
        click(main, R.id.rb_business_card);
        // The header is tapped only once the tab has shown its content.
        waitUntil(() -> main.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        click(main, R.id.fl_busines_card);
        doc = follow(BusinessCardPersonalDocActivity.class);
        // Waiting for the loaded name shows the form was filled from the server before the test
        // types over it.
        waitUntil(() -> "用户0001".equals(text(doc, R.id.et_name)));
        // The surrounding spaces are trimmed before storage, as the assertion below shows.
        type(doc, R.id.et_name, " 张三 ");
        type(doc, R.id.et_qq, "10001");
        type(doc, R.id.et_mail, "zs@example.org");
        save();
        assertEquals("保存成功", lastToast());
        assertTrue(doc.isFinishing());
        assertEquals("张三", card().name);
        assertEquals("zs@example.org", card().email);
        waitUntil(() -> "张三".equals(text(main, R.id.tv_name)));
        // After the save, the card tab shows the new name and the mail row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_save_mail).getVisibility());
    }

    @Test
    public void serverRefusalKeepsTheFormOpen() {
        openForm();
        // An empty name is refused by the server. Its message is toasted and the form stays open.
        type(doc, R.id.et_name, "");
        save();
        assertEquals("请输入姓名", lastToast());
        assertFalse(doc.isFinishing());
    }

    @Test
    public void failedLoadHidesTheForm() {
        signIn("13800000001");
        // Stopped before the form starts, so the form's load fails.
        server.stop();
        doc = start(BusinessCardPersonalDocActivity.class);
        waitUntil(() -> lastToast() != null);
        assertEquals("请求失败，请重试", lastToast());
        // A failed load hides the form, and save then refuses with its own toast instead of
        // sending.
        assertEquals(View.GONE, doc.findViewById(R.id.root_view).getVisibility());
        click(doc, R.id.bt_add);
        assertEquals("加载数据错误,请重新加载", lastToast());
    }

    @Test
    public void changesTheAvatar() throws Exception {
        picture("face.png", 300, 200);
        openForm();
        click(doc, R.id.rv_header);
        pickFirst(doc);
        waitForReply();
        save();
        assertEquals(lastUpload().path, card().avatar);
        // The 300x200 picture is saved as 200x200: it is cropped to a square with the shorter
        // side.
        assertEquals("200x200", lastUpload().width + "x" + lastUpload().height); // cropped square
    }

    private Store.Upload lastUpload() {
        // Returns the last entry in the uploads map's iteration order, or null when nothing was
        // uploaded.
        Store.Upload last = null;
        for (Store.Upload u : server.store().uploads.values()) last = u;
        return last;
    }

    @Test
    public void uploadsTheWeChatQrCode() throws Exception {
        picture("qr.png", 430, 430);
        openForm();
        assertEquals("上传二维码", text(doc, R.id.bt_wx_update));
        click(doc, R.id.bt_wx_update);
        pickFirst(doc);
        waitUntil(() -> "上传成功".equals(lastToast()));
        // After the upload, the status text and the button label both change.
        assertEquals("已上传二维码", text(doc, R.id.tv_weichat));
        assertEquals("更换二维码", text(doc, R.id.bt_wx_update));
        save();
        assertEquals(lastUpload().path, card().qr);
    }

    private static PoiItem place(String name, String district, String street, double lat, double lng) {
        // Only name, point, street and district are set. The map screen's top address joins the
        // district with the name or the street, as the tests below show.
        PoiItem p = new PoiItem("", new LatLonPoint(lat, lng), name, street);
        p.setAdName(district);
        return p;
    }

    /** Opens the map search from the form, with AMap's search knowing two places. */
    private MapSearchAddressActivity openMap() {
        // The search answers only from these two places.
        PoiSearch.setTestPlaces(Arrays.asList(place("陆家嘴金融中心", "浦东新区", "世纪大道8号", 31.2397, 121.4998),
                place("人民广场", "黄浦区", "人民大道120号", 31.2304, 121.4737)));
        // Granting location up front lets the address tap open the map without a permission
        // prompt, unlike addressSearchOpensWhenLocationIsDenied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openForm();
        click(doc, R.id.ly_address);
        // The map screen starts asynchronously, so the test waits for its intent before following
        // it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        MapSearchAddressActivity map = follow(MapSearchAddressActivity.class);
        idleFor(100);
        return map;
    }

    private static void search(MapSearchAddressActivity map, String keyword) {
        EditText input = map.findViewById(R.id.input_edittext);
        input.setText(keyword);
        // Fires the keyboard's search action, which runs the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** J48: a searched place is picked and confirmed; the form shows its address and saves its point. */
    @Test
    public void picksTheAddressOnTheMap() {
        MapSearchAddressActivity map = openMap();
        search(map, "陆家嘴");
        idleFor(100);
        RecyclerView results = map.findViewById(R.id.rv_search_content);
        // The keyword matches only the first place.
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly_root_view).performClick();
        // The district and the place name, joined.
        assertEquals("浦东新区陆家嘴金融中心", text(map, R.id.tv_address_top));
        click(map, R.id.bt_sure);
        assertTrue(map.isFinishing());
        idleFor(100);
        assertEquals("浦东新区陆家嘴金融中心", text(doc, R.id.tv_address));
        save();
        assertEquals("浦东新区陆家嘴金融中心", card().addr);
        // The saved point is the picked place's own coordinates.
        assertEquals(31.2397, card().lat, 1e-9);
        assertEquals(121.4998, card().lng, 1e-9);
    }

    /** J48: a search without results says so; dragging the map names the nearest place. */
    @Test
    public void draggingTheMapNamesTheNearestPlace() {
        MapSearchAddressActivity map = openMap();
        search(map, "火车站");
        idleFor(100);
        // The keyword matches neither place, so the screen toasts that there are no results.
        assertEquals("无搜索结果", lastToast());
        ((MapView) map.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(31.23, 121.47), 16, 0, 0)));
        // Moving the camera to 31.23, 121.47 acts as a drag. The nearest place is the square at
        // 31.2304, 121.4737, so the top shows its district and street. The saved point below is
        // the camera centre, not the place's point.
        idleFor(100);
        assertEquals("黄浦区人民大道120号", text(map, R.id.tv_address_top));
        click(map, R.id.bt_sure);
        idleFor(100);
        save();
        assertEquals(31.23, card().lat, 1e-9);
        assertEquals(121.47, card().lng, 1e-9);
    }

    @Test
    public void addressSearchOpensWhenLocationIsDenied() {
        openForm();
        click(doc, R.id.ly_address);
        // Location is denied, yet the map screen still opens.
        answerPermission(false, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapSearchAddressActivity map = follow(MapSearchAddressActivity.class);
        idleFor(100); // no location fix here: the address stays empty
        assertEquals("", text(map, R.id.tv_address_top));
    }

    /** Personal data → a work row: the work editor with a new empty row. */
    private BusinessCardWorkEditActivity openNewWorkRow() {
        openForm();
        ((LinearLayout) doc.findViewById(R.id.ly_work)).getChildAt(0).performClick();
        BusinessCardWorkEditActivity work = follow(BusinessCardWorkEditActivity.class);
        // The add row exists only after the editor has loaded and laid out its list.
        waitUntil(() -> work.findViewById(R.id.ly_add) != null);
        click(work, R.id.ly_add);
        idleFor(100);
        return work;
    }

    @Test
    public void editsWorkAndShowsItOnTheCard() {
        BusinessCardWorkEditActivity work = openNewWorkRow();
        type(work, R.id.et_company_name, "某某保险公司");
        type(work, R.id.et_department_name, "销售部");
        type(work, R.id.et_position_name, "经理");
        click(work, R.id.bt_sure);
        waitUntil(() -> work.isFinishing());
        assertEquals("保存成功", lastToast());
        waitUntil(() -> "某某保险公司".equals(text(doc, R.id.tv_company_name)));
        // A new entry is not shown on the card until it is picked.
        assertEquals("暂不展示", text(doc, R.id.tv_work_show));
        click(doc, R.id.ly_work_show);
        // The picker labels an entry as company and department, then " | " and the position.
        withText(doc, "某某保险公司 销售部 | 经理").performClick();
        withText(doc, "确认").performClick();
        assertEquals("某某保险公司 销售部 | 经理", text(doc, R.id.tv_work_show));
        save();
        // The only entry so far is the one just created.
        int shown = server.store().works.get(0).id;
        assertEquals(shown, card().workId);
        // another entry before it is deleted: the card keeps its company
        Store.Work other = new Store.Work();
        other.id = 9000; other.userId = server.store().users.get(0).id; other.company = "旧公司"; other.dept = other.position = "";
        // Inserted at index 0, the seeded entry is the first row the editor shows (see the check
        // below). Deleting it must leave the card on the shown entry.
        server.store().works.add(0, other);
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
        ((LinearLayout) doc.findViewById(R.id.ly_work)).getChildAt(0).performClick();
        BusinessCardWorkEditActivity again = follow(BusinessCardWorkEditActivity.class);
        waitUntil(() -> again.findViewById(R.id.rl_del) != null);
        assertEquals("旧公司", text(again, R.id.et_company_name));
        click(again, R.id.rl_del);
        click(again, R.id.bt_sure);
        waitUntil(again::isFinishing);
        // Deleting another entry leaves the card's workId unchanged.
        assertEquals(shown, card().workId);
        save();
        assertEquals("保存成功", lastToast());
    }

    /** A work entry of the user, as the work editor stores it. */
    private void work(int id, String company) {
        Store.Work w = new Store.Work();
        // The fixed department and position give the picker labels used below.
        w.id = id; w.userId = server.store().users.get(0).id; w.company = company; w.dept = "销售部"; w.position = "经理";
        server.store().works.add(w);
    }

    /** An honour and a work entry picked, each picker opened again and cancelled: the picks are saved. */
    @Test
    public void cancelledPickersKeepThePicks() {
        signIn("13800000001");
        work(9000, "某某保险公司");
        Store.Honor honour = new Store.Honor();
        honour.id = 9001; honour.userId = server.store().users.get(0).id; honour.title = "优秀员工";
        server.store().honors.add(honour);
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
        click(doc, R.id.ly_work_show);
        withText(doc, "某某保险公司 销售部 | 经理").performClick();
        withText(doc, "确认").performClick();
        idleFor(0); // one tap a frame
        click(doc, R.id.ly_honorary_title_show);
        withText(doc, "优秀员工").performClick();
        withText(doc, "确认").performClick();
        idleFor(0);
        click(doc, R.id.ly_work_show);
        // Cancelling a reopened picker must keep the earlier pick.
        withText(doc, "取消").performClick();
        idleFor(0);
        click(doc, R.id.ly_honorary_title_show);
        withText(doc, "取消").performClick();
        save();
        assertEquals("保存成功", lastToast());
        assertEquals(9000, card().workId);
        assertEquals(9001, card().honorId);
    }

    /** The work entry shown on the card deleted in the editor: the form saves with none shown. */
    @Test
    public void deletedWorkIsNotSaved() {
        signIn("13800000001");
        work(9000, "某某保险公司");
        // Set in the store before the form opens, so the form loads with this entry shown.
        card().workId = 9000;
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
        assertEquals("某某保险公司 销售部 | 经理", text(doc, R.id.tv_work_show));
        ((LinearLayout) doc.findViewById(R.id.ly_work)).getChildAt(0).performClick();
        BusinessCardWorkEditActivity work = follow(BusinessCardWorkEditActivity.class);
        waitUntil(() -> work.findViewById(R.id.rl_del) != null);
        click(work, R.id.rl_del);
        click(work, R.id.bt_sure);
        waitUntil(work::isFinishing);
        // Once the shown entry is deleted, the form hides its show row.
        waitUntil(() -> doc.findViewById(R.id.ly_work_show).getVisibility() == View.GONE);
        save();
        assertEquals("保存成功", lastToast());
        // 0 means no entry is shown on the card.
        assertEquals(0, card().workId);
    }

    /** The work editor whose data did not load sends nothing on 确定, so no entry is wiped. */
    @Test
    public void workEditorThatDidNotLoadSendsNothing() {
        openForm();
        // Stopped after the form has loaded, so only the work editor's load fails.
        server.stop();
        ((LinearLayout) doc.findViewById(R.id.ly_work)).getChildAt(0).performClick();
        BusinessCardWorkEditActivity work = follow(BusinessCardWorkEditActivity.class);
        waitUntil(() -> "请求失败，请重试".equals(lastToast()));
        click(work, R.id.bt_sure);
        // The editor refuses with a toast, stays open and sends nothing.
        assertEquals("加载数据错误,请重新加载", lastToast());
        assertFalse(work.isFinishing());
    }

    @Test
    public void workWithoutCompanyIsRefused() {
        BusinessCardWorkEditActivity work = openNewWorkRow();
        type(work, R.id.et_position_name, "经理");
        assertEquals("请填写公司名称", clickForToast(work, R.id.bt_sure));
        // The refused entry never reaches the store.
        assertTrue(server.store().works.isEmpty());
    }
}

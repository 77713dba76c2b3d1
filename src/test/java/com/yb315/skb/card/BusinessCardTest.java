/*
 * Most tests open the tab through cardTab, which signs in as 13800000001. Tests needing a complete
 * card then call fillCard, which saves data through the app's own Retrofit service and reloads the
 * tab. Shares, dials, contact inserts and navigation are checked as recorded requests or queued
 * intents instead of being carried out. becomeMember is called where the feature needs membership.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.R;
import com.yb315.skb.bean.UploadBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.BusinessCardQRCodeActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.MapAddressActivity;
import com.yb315.skb.ui.activity.MyVipActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;

/** J37-J44: the 名片 tab and what its rows offer. */
public class BusinessCardTest extends CardTestBase {

    private MainActivity main;

    /** Signs in and opens the 名片 tab; waits until the card is shown. */
    private void cardTab() {
        main = signIn("13800000001");
        click(main, R.id.rb_business_card);
        View root = main.findViewById(R.id.root_view);
        // The root view turning visible is taken as the sign that the card reply has been shown.
        waitUntil(() -> root.getVisibility() == View.VISIBLE);
    }

    /** Card data as J45/J47 would save it (the test's own calls), then the tab reloads. */
    private void fillCard() throws Exception {
        File png = picture("qr.png", 40, 40);
        // blockingFirst runs the upload on the test thread and waits for it; the returned url
        // becomes the card's QR image.
        UploadBean qr = RetrofitClient.getInstance().getService().uploadQrcode(Collections.singletonList(
                MultipartBody.Part.createFormData("file", "qr.png", RequestBody.create(MediaType.parse("multipart/form-data"), png))))
                .blockingFirst();
        // The coordinates 121.47 and 31.23 come back in the map test as the camera longitude and
        // marker latitude.
        RetrofitClient.getInstance().getService().updateCardInfo("upload/avatar.png", qr.url, "张三", "13800000001", "10001",
                "zs@example.org", 0, 0, 121.47, 31.23, "上海市黄浦区").blockingFirst();
        // Switching tabs away and back makes the card load again; the wait for 张三 confirms the new
        // data arrived.
        click(main, R.id.rb_home);
        click(main, R.id.rb_business_card);
        waitUntil(() -> "张三".equals(text(main, R.id.tv_name)));
    }

    /** What the gallery (MediaStore) receives for the next picture saved (Android 10+ path). */
    private ByteArrayOutputStream gallery() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes to the image Uri ending in /1 land in out; if the saved picture gets another Uri,
        // out stays empty and the size check fails.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), out);
        return out;
    }

    @Test
    public void showsMyCard() {
        cardTab();
        assertEquals("用户0001", text(main, R.id.tv_name));
        assertEquals("13800000001", text(main, R.id.tv_phone));
        // The mail row is hidden for a card that has no email yet, unlike after fillCard.
        assertEquals(View.GONE, main.findViewById(R.id.rl_save_mail).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardview_bt_edit).getVisibility());
    }

    @Test
    public void nonMemberShareOpensVip() {
        cardTab();
        click(main, R.id.tv_right);
        waitUntil(() -> "请先开通会员".equals(lastToast()));
        follow(MyVipActivity.class);
    }

    @Test
    public void memberSharesToWeChat() throws Exception {
        cardTab();
        becomeMember();
        click(main, R.id.tv_right);
        // The share panel's views exist only after the tap, so the test waits until ly_time_line
        // can be found.
        waitUntil(() -> main.findViewById(R.id.ly_time_line) != null);
        click(main, R.id.ly_time_line);
        // The cast fails if the last request the app sent to the WeChat API was not a message
        // send.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        Store.User me = server.store().users.get(0);
        String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The link is baseUrl + "h5/card/" + user id; a user with id 1 gives baseUrl +
        // "h5/card/1".
        assertEquals(server.baseUrl() + "h5/card/" + me.id, link);
        // Fetching the link checks the page the server returns, not only the URL.
        assertTrue(fetch(link).contains("<h1>用户0001的名片</h1><p>用户0001</p><p></p><p>" + me.card.mobile + "</p>"));
    }

    @Test
    public void memberSavesCardPicture() {
        cardTab();
        becomeMember();
        click(main, R.id.tv_right);
        waitUntil(() -> main.findViewById(R.id.ly_save) != null);
        // Registered before the click, because the picture is written during the save.
        ByteArrayOutputStream saved = gallery();
        click(main, R.id.ly_save);
        waitUntil(() -> "保存成功".equals(lastToast()));
        assertTrue(saved.size() > 0);
    }

    @Test
    public void callsTheCardNumber() {
        cardTab();
        click(main, R.id.tv_phone);
        answerPermission(true, Manifest.permission.CALL_PHONE);
        // answerPermission already took the permission screens from the queue, so the next started
        // activity is the dial intent.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void savesAsContact() throws Exception {
        cardTab();
        fillCard();
        click(main, R.id.ly_save_phone);
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void viewsAndSavesWeChatQr() throws Exception {
        cardTab();
        fillCard();
        click(main, R.id.ly_save_wx);
        BusinessCardQRCodeActivity qr = follow(BusinessCardQRCodeActivity.class);
        // The QR image loads from the server asynchronously, so saving must wait until the image
        // view holds a drawable.
        waitUntil(() -> ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        ByteArrayOutputStream saved = gallery();
        click(qr, R.id.tv_right);
        // Asserted right after the click without waiting, so this save reports its toast
        // synchronously.
        assertEquals("保存成功", lastToast());
        assertTrue(saved.size() > 0);
    }

    @Test
    public void qrCodeThatDidNotLoadIsNotSaved() throws Exception {
        cardTab();
        fillCard();
        // With the server stopped after fillCard, the QR image fails to load; saving then reports
        // failure because nothing was loaded.
        server.stop();
        click(main, R.id.ly_save_wx);
        BusinessCardQRCodeActivity qr = follow(BusinessCardQRCodeActivity.class);
        waitUntil(() -> "加载失败，请重试".equals(lastToast()));
        click(qr, R.id.tv_right);
        assertEquals("保存失败，请重试", lastToast());
    }

    @Test
    public void copiesTheEmail() throws Exception {
        cardTab();
        fillCard();
        click(main, R.id.ly_save_mail);
        assertEquals("已将邮箱地址zs@example.org复制到粘贴板，前往邮箱APP发送邮件吧！", lastToast());
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zs@example.org", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showsAddressOnMapWithoutMapApps() throws Exception {
        cardTab();
        fillCard();
        // No map app is installed here, so the navigate button has nothing to offer.
        click(main, R.id.ly_save_lac);
        MapAddressActivity map = follow(MapAddressActivity.class);
        assertEquals("上海市黄浦区", text(map, R.id.tv_address));
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Both values must equal fillCard's coordinates, within 1e-9.
        assertEquals(31.23, amap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(121.47, amap.getCameraPosition().target.longitude, 1e-9);
        click(map, R.id.iv_nav);
        assertEquals("未找到支持的地图应用", lastToast());
    }

    @Test
    public void navigatesWithAnInstalledMapApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package with this name makes the app list that map app as a choice.
        shadowOf(app.getPackageManager()).installPackage(amap);
        cardTab();
        fillCard();
        click(main, R.id.ly_save_lac);
        MapAddressActivity map = follow(MapAddressActivity.class);
        click(map, R.id.iv_nav);
        // Idling lets the choice list lay out, so findViewHolderForAdapterPosition(0) is not null.
        idleFor(100);
        RecyclerView list = map.findViewById(R.id.rv_content);
        assertNotNull(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertTrue(nav.getDataString().contains("dlat=31.23"));
    }
}

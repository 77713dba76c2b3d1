package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.provider.MediaStore;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.fragment.MyFragment;

import org.junit.Before;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** J58-J60: the 我的 tab: profile summary, promotion share and QR, agent application. */
public class MeTest extends AppTestBase {

    private MainActivity main;
    private View tab;

    @Before
    public void openMyTab() {
        main = signIn("13800000001");
        click(main, R.id.rb_my);
        tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get().getView();
        waitUntil(() -> text(tab, R.id.tv_name).equals("用户0001"));
    }

    private Store.User me() {
        return server.store().users.get(server.store().users.size() - 1);
    }

    @Test
    public void profileSummary() {
        assertEquals("13800000001", text(tab, R.id.tv_tel));
        assertEquals("累计分红0.00元", text(tab, R.id.tv_all_bonus));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_agent_level).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ly_apply).getVisibility());
    }

    @Test
    public void sharePromotionPageToWeChat() {
        tab.findViewById(R.id.ly_share_app).performClick();
        waitUntil(() -> main.findViewById(R.id.ly_session) != null);
        click(main, R.id.ly_session);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals(server.baseUrl() + "h5/promote/" + me().id, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNull(main.findViewById(R.id.ly_session));
    }

    /** Robolectric has no media store: the new gallery row's stream is a buffer here. */
    @Test
    public void savePromotionQrCode() {
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        tab.findViewById(R.id.ly_share_app).performClick();
        waitUntil(() -> main.findViewById(R.id.ly_save) != null);
        click(main, R.id.ly_save);
        waitUntil(() -> "保存成功".equals(lastToast()));
        assertEquals(0xFFD8, ((gallery.toByteArray()[0] & 0xFF) << 8) | (gallery.toByteArray()[1] & 0xFF));
    }

    @Test
    public void applyToBecomeAgent() {
        tab.findViewById(R.id.ly_apply).performClick();
        waitUntil(() -> "申请已提交，请等待审核".equals(lastToast()));
        assertEquals(View.GONE, tab.findViewById(R.id.ly_apply).getVisibility());
        assertEquals(1, me().apply);
    }

    @Test
    public void appliedUserSeesNoApplyEntry() {
        RetrofitClient.getInstance().getService().setApply().blockingFirst();
        click(main, R.id.rb_home);
        click(main, R.id.rb_my);
        waitUntil(() -> tab.findViewById(R.id.ly_apply).getVisibility() == View.GONE);
    }
}

/*
 * Covers, from the app's side, push-notification clicks, WeChat shares and WeChat pay.
 * tapNotification builds a UMessage and hands it to the click handler registered on PushAgent.
 * WeChat requests are read back through WXAPIFactory.getLastRequest. Pay results are fed in by
 * starting WXPayEntryActivity with a PayResp packed as extras. Each test then checks the next
 * started activity or the toast, and for pay the order the test server stored.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.ArticleContentAnalysisDetailsActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.MyVipActivity;
import com.yb315.skb.ui.activity.WalletRecordActivity;
import com.yb315.skb.ui.fragment.MyFragment;
import com.yb315.skb.wxapi.WXPayEntryActivity;

import java.util.Collections;

import org.junit.Test;

/**
 * N1 push-notification clicks through the handler App registers; N3 WeChat share and pay through
 * WxApiHelper and the pay entry activity (sign-in is in LoginTest). Nothing leaves the device: the
 * WeChat stand-in only records what it was sent.
 */
public class WeChatAndPushTest extends AppTestBase {

    private static final String PHONE = "13800000004";

    /**
     * In these tests custom 1 opens an article analysis and custom 2 the wallet records. The aid
     * is put into extra only when given; otherwise extra stays null.
     */
    private void tapNotification(String custom, String aid) {
        UMessage msg = new UMessage();
        msg.custom = custom;
        msg.extra = aid == null ? null : Collections.singletonMap("aid", aid);
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
    }

    /**
     * The last child of the content frame is taken as the popup, which assumes popups are added
     * there on top of the layout.
     */
    private static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void articleNotificationOpensItsAnalysisAndBackGoesToMain() {
        signIn(PHONE);
        tapNotification("1", "42");
        Intent next = shadowOf(app).peekNextStartedActivity();
        // The aid string 42 reaches the screen as the int extra EXTRA_AID. The intent must also
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(42, next.getIntExtra("EXTRA_AID", -1));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ArticleContentAnalysisDetailsActivity details = follow(ArticleContentAnalysisDetailsActivity.class);
        // Back from a screen opened by a notification must start MainActivity.
        details.onBackPressed();
        follow(MainActivity.class);
    }

    @Test
    public void walletNotificationOpensTheWalletRecords() {
        signIn(PHONE);
        tapNotification("2", null);
        WalletRecordActivity records = follow(WalletRecordActivity.class);
        records.onBackPressed();
        follow(MainActivity.class);
    }

    @Test
    public void notificationsOpenNothingWhenSignedOut() {
        tapNotification("1", "42");
        tapNotification("2", null);
        // Signed out, neither custom value starts any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareAppSendsAWebPageToWeChat() {
        MainActivity main = signIn(PHONE);
        main.findViewById(R.id.rb_my).performClick();
        View my = null;
        // If no MyFragment is attached, my stays null and the click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) my = f.getView();
        }
        my.findViewById(R.id.ly_share_app).performClick();
        waitUntil(() -> main.findViewById(R.id.ly_session) != null);
        popup(main).findViewById(R.id.ly_session).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        // The signed-in user is the store's first user; their nickname forms the title and their
        // id the link.
        Store.User user = server.store().users.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(user.nickname + "邀请您加入", req.message.title);
        assertEquals(server.baseUrl() + "h5/promote/" + user.id, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail must be non-empty and at most 32 × 1024 = 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);

        my.findViewById(R.id.ly_share_app).performClick();
        waitUntil(() -> main.findViewById(R.id.ly_time_line) != null);
        // The second share goes through the timeline entry and must use the timeline scene.
        popup(main).findViewById(R.id.ly_time_line).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastRequest()).scene);
    }

    @Test
    public void weChatPayIsAskedForAndItsResultReachesTheVipScreen() {
        signIn(PHONE);
        MyVipActivity vip = start(MyVipActivity.class);
        RecyclerView list = vip.findViewById(R.id.rv_recharge);
        // Waits until the second plan row is bound with its amount; the test then taps it and
        // confirms in the popup.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_money_number) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        popup(vip).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> WXAPIFactory.getLastRequest() instanceof PayReq);
        PayReq pay = (PayReq) WXAPIFactory.getLastRequest();
        assertEquals("Sign=WXPay", pay.packageValue);
        // The server has created the order with a prepay id, but it stays unpaid until a result
        // comes in.
        assertFalse(pay.prepayId.isEmpty());
        assertFalse(server.store().orders.get(0).paid);

        // A cancel result gives the failure toast; a later OK result gives success.
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("充值失败，请重试", lastToast());
        payResult(BaseResp.ErrCode.ERR_OK);
        assertEquals("充值成功", lastToast());
    }

    /**
     * Packs the response into a Bundle with toBundle, the form the pay entry activity reads, and
     * starts that activity with those extras.
     */
    private void payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        start(WXPayEntryActivity.class, new Intent().putExtras(extras));
    }
}

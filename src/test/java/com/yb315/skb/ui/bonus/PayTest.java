/*
 * Drives the VIP and authorisation purchase screens through the pay sheet, with both Alipay and
 * WeChat. A test taps a package tile, may switch the pay way to Alipay, presses confirm, and then
 * decides both sides of the payment. The app's side is PayTask's test result or a PayResp handed
 * to WXPayEntryActivity; the server's side is settleTheOrderBeingPlaced. The screen reloads into
 * the member state only when both say paid, and tests check that either half alone leaves the user
 * without membership.
 */
package com.yb315.skb.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.R;
import com.yb315.skb.ui.activity.BonusActivity;
import com.yb315.skb.ui.activity.MyAuthActivity;
import com.yb315.skb.ui.activity.MyVipActivity;
import com.yb315.skb.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;

/** J61 buy or renew VIP and J68 buy authorisation packages: the pay sheet, both ways to pay. */
public class PayTest extends BonusTestBase {

    @After
    public void unpaidAgain() {
        PayTask.setTestResult(null);
    }

    /** 我的 → VIP row: header, packages and records loaded. */
    private MyVipActivity openVip() {
        click(openMy(), R.id.ly_vip);
        MyVipActivity vip = follow(MyVipActivity.class);
        // The 999.00 tile appearing marks the packages as loaded.
        waitUntil(() -> withText(vip, "999.00") != null);
        return vip;
    }

    /** Taps the package tile showing this price: the pay sheet opens for it. */
    private static void tapPackage(android.app.Activity a, String money) {
        ((View) withText(a, money).getParent()).performClick();
        // The tile is the parent of the price text. After the tap, the pay sheet must show the
        // same amount.
        assertEquals(money, text(a, R.id.tv_pay_money));
    }

    private static void chooseAlipay(android.app.Activity a) {
        // The pay way starts as 微信, as weChatUnpaidSaysSo checks; opening the way row and picking
        // the Alipay entry changes it.
        click(a, R.id.rl_pay_way_content);
        click(a, R.id.rl_pay_way_ali);
        assertEquals("支付宝", text(a, R.id.tv_pay_way_name));
    }

    /** WeChat answers the payment the app asked for as paid, through the app's pay entry. */
    private void answerWeChatPaid() {
        // The intent the app started last. The entry activity is started with this intent plus the
        // answer's extras.
        Intent answer = shadowOf(app).getNextStartedActivity();
        PayResp paid = new PayResp();
        // errCode 0 marks the answer as paid. toBundle writes the answer into the extras that go
        // with the intent.
        paid.errCode = 0;
        Bundle extras = new Bundle();
        paid.toBundle(extras);
        start(WXPayEntryActivity.class, answer.putExtras(extras));
    }

    private boolean isMember() {
        // Membership is read from the server's record: vipEnd is non-null.
        return user(ME).vipEnd != null;
    }

    @Test
    public void alipayPaidReloadsAndShowsTheMember() throws Exception {
        MyVipActivity vip = openVip();
        assertEquals(ME, text(vip, R.id.tv_tel));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_vip_mark).getVisibility());
        assertTrue(withText(vip, "12个月") != null);
        tapPackage(vip, "999.00");
        chooseAlipay(vip);
        PayTask.setTestResult("9000");
        click(vip, R.id.bt_sure);
        // Settled before any wait runs the main looper, so the server already holds a paid order
        // when the app handles Alipay's answer.
        settleTheOrderBeingPlaced();
        waitUntil(() -> "充值成功".equals(lastToast()));
        waitUntil(() -> withText(vip, "年度会员") != null);
        assertEquals(View.GONE, vip.findViewById(R.id.tv_vip_mark).getVisibility());
        assertEquals(user(ME).vipEnd.toString(), text(vip, R.id.tv_vip_ed));
        // Null here means the confirm button is no longer in the member screen's view tree.
        assertNull(vip.findViewById(R.id.bt_sure));
    }

    @Test
    public void alipayUnpaidSaysSoAndTheUserStaysNoMember() {
        MyVipActivity vip = openVip();
        tapPackage(vip, "99.00");
        chooseAlipay(vip);
        click(vip, R.id.bt_sure);
        waitUntil(() -> "充值失败，请重试".equals(lastToast()));
        // With no test result, PayTask reports failure: the order exists on the server but stays
        // unpaid.
        assertEquals(1, server.store().orders.size());
        assertFalse(server.store().orders.get(0).paid);
        assertFalse(isMember());
        assertTrue(vip.findViewById(R.id.bt_sure).isShown());
    }

    @Test
    public void paidInTheAppButNotOnTheServerMakesNoMember() {
        MyVipActivity vip = openVip();
        tapPackage(vip, "99.00");
        chooseAlipay(vip);
        PayTask.setTestResult("9000");
        click(vip, R.id.bt_sure);
        waitUntil(() -> "充值成功".equals(lastToast()));
        // The app reports success, but its order was never settled. The idle second lets any
        // reload finish before the checks that nothing changed.
        idleFor(1000);
        assertFalse(isMember());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_vip_mark).getVisibility());
        assertEquals("", text(vip, R.id.tv_vip_ed));
    }

    @Test
    public void weChatUnpaidSaysSo() {
        MyVipActivity vip = openVip();
        tapPackage(vip, "99.00");
        assertEquals("微信", text(vip, R.id.tv_pay_way_name));
        click(vip, R.id.bt_sure);
        waitUntil(() -> WXAPIFactory.getLastRequest() instanceof PayReq);
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        // Following the entry activity without PayResp extras gives the failure toast.
        follow(WXPayEntryActivity.class);
        assertEquals("充值失败，请重试", lastToast());
        assertFalse(isMember());
    }

    @Test
    public void weChatPaidReloadsAndShowsTheMember() throws Exception {
        MyVipActivity vip = openVip();
        tapPackage(vip, "99.00");
        click(vip, R.id.bt_sure);
        // Settling comes before the WeChat answer, because the server hears of a payment before
        // the app does.
        settleTheOrderBeingPlaced();
        waitUntil(() -> WXAPIFactory.getLastRequest() instanceof PayReq);
        answerWeChatPaid();
        assertEquals("充值成功", lastToast());
        waitUntil(() -> withText(vip, "月度会员") != null);
        assertEquals(View.GONE, vip.findViewById(R.id.tv_vip_mark).getVisibility());
    }

    @Test
    public void authorisationPackagePaidWithAlipayRefreshesTheCount() throws Exception {
        BonusActivity bonus = openBonus();
        click(bonus, R.id.ly_my_auth);
        MyAuthActivity auth = followForResult(bonus, MyAuthActivity.class);
        waitUntil(() -> withText(auth, "4500.00") != null);
        assertEquals("您还有0个激活可用", text(auth, R.id.tv_res_auth_num));
        assertTrue(withText(auth, "50个激活") != null);
        tapPackage(auth, "1000.00");
        chooseAlipay(auth);
        PayTask.setTestResult("9000");
        click(auth, R.id.bt_sure);
        settleTheOrderBeingPlaced();
        waitUntil(() -> "充值成功".equals(lastToast()));
        // Paying the 1000.00 package raises the available count from 0 to 10.
        waitUntil(() -> text(auth, R.id.tv_res_auth_num).equals("您还有10个激活可用"));
    }

    @Test
    public void authorisationPackagePaidWithWeChatRefreshesTheCount() throws Exception {
        BonusActivity bonus = openBonus();
        click(bonus, R.id.ly_my_auth);
        MyAuthActivity auth = followForResult(bonus, MyAuthActivity.class);
        waitUntil(() -> withText(auth, "1000.00") != null);
        tapPackage(auth, "1000.00");
        click(auth, R.id.bt_sure);
        settleTheOrderBeingPlaced();
        waitUntil(() -> WXAPIFactory.getLastRequest() instanceof PayReq);
        answerWeChatPaid();
        assertEquals("充值成功", lastToast());
        waitUntil(() -> text(auth, R.id.tv_res_auth_num).equals("您还有10个激活可用"));
    }
}

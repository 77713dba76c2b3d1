/*
 * Tests the 我的授权 and 转让 screens reached from the bonus screen. openMyAuth signs in, records the
 * given number of paid AUTH packages, opens the bonus screen and follows to the auth screen,
 * waiting for 4500.00 to show; openTransfer goes one screen further. Each test types into the
 * form, confirms or cancels in the topmost dialog, then checks the toast, the remaining count on
 * screen and the store's activations and transfers. The transfer screen hands its result back to
 * the auth screen through returnResult.
 */
package com.yb315.skb.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.BonusActivity;
import com.yb315.skb.ui.activity.MyAuthActivity;
import com.yb315.skb.ui.activity.MyAuthTransferActivity;

import org.junit.Test;

/** J67 activate a user with an authorisation, J69 transfer authorisations. */
public class AuthTest extends BonusTestBase {

    /** J62 → 我的授权, loaded; with {@code packages} paid packages of 10 authorisations. */
    private MyAuthActivity openMyAuth(int packages) {
        signInMe();
        // Packages are recorded before the screens open, so the first load already counts them.
        // With 0 packages the server refuses to activate.
        for (int i = 0; i < packages; i++) paid(userId(ME), "AUTH", 1);
        BonusActivity bonus = openBonus();
        click(bonus, R.id.ly_my_auth);
        MyAuthActivity auth = followForResult(bonus, MyAuthActivity.class);
        waitUntil(() -> withText(auth, "4500.00") != null);
        return auth;
    }

    /** 我的授权 → 转让, loaded. */
    private MyAuthTransferActivity openTransfer(MyAuthActivity auth) {
        click(auth, R.id.bt_auth_transfer);
        MyAuthTransferActivity transfer = followForResult(auth, MyAuthTransferActivity.class);
        // The wait ends once the transfer list has more than one child.
        waitUntil(() -> ((RecyclerView) transfer.findViewById(R.id.rv_auth_transfer)).getChildCount() > 1);
        return transfer;
    }

    @Test
    public void activateAUserAfterConfirming() {
        MyAuthActivity auth = openMyAuth(1);
        assertEquals("您还有10个激活可用", text(auth, R.id.tv_res_auth_num));
        // The phone is typed with surrounding spaces; the confirmation text and the later lookup
        // use it trimmed.
        type(auth, R.id.et_phone, " 13900000009 ");
        click(auth, R.id.bt_auth);
        assertEquals("您是否要为用户13900000009激活授权", text(auth, R.id.tv_content));
        top(auth, R.id.bt_sure).performClick();
        waitUntil(() -> "授权激活成功".equals(lastToast()));
        waitUntil(() -> withText(auth, "13900000009") != null);
        // One activation takes the count from 10 to 9. The activated user gets a VIP end date and
        // the signed-in user as parent.
        assertEquals("您还有9个激活可用", text(auth, R.id.tv_res_auth_num));
        Store.User activated = user("13900000009");
        assertTrue(activated.vipEnd != null);
        assertEquals(userId(ME), activated.parentId);
    }

    @Test
    public void activateNeedsAPhone() {
        MyAuthActivity auth = openMyAuth(1);
        type(auth, R.id.et_phone, "  ");
        click(auth, R.id.bt_auth);
        assertEquals("手机号为空", lastToast());
        // Blank input is caught before any confirmation dialog opens.
        assertTrue(top(auth, R.id.tv_content) == null);
    }

    @Test
    public void activateWithoutAuthorisationsGivesTheServersMessage() {
        MyAuthActivity auth = openMyAuth(0);
        type(auth, R.id.et_phone, "13900000009");
        click(auth, R.id.bt_auth);
        top(auth, R.id.bt_sure).performClick();
        waitUntil(() -> "可用授权数量不足".equals(lastToast()));
        // When the server refuses, no activation is stored.
        assertTrue(server.store().activations.isEmpty());
    }

    @Test
    public void cancelledActivationSendsNothing() {
        MyAuthActivity auth = openMyAuth(1);
        type(auth, R.id.et_phone, "13900000009");
        click(auth, R.id.bt_auth);
        top(auth, R.id.bt_cancel).performClick();
        // Idling 500 ms gives any request time to reach the server before the test checks that
        // nothing arrived.
        idleFor(500);
        assertTrue(server.store().activations.isEmpty());
        assertEquals("您还有10个激活可用", text(auth, R.id.tv_res_auth_num));
    }

    @Test
    public void transferAuthorisationsAfterConfirming() {
        MyAuthActivity auth = openMyAuth(1);
        server.addUser("13900000003", "老李", 0);
        MyAuthTransferActivity transfer = openTransfer(auth);
        assertEquals("您还有10个激活可用", text(transfer, R.id.tv_res_auth_num));
        type(transfer, R.id.et_phone, "13900000003");
        type(transfer, R.id.et_count, "3");
        click(transfer, R.id.bt_auth_transfer);
        assertEquals("您是否要为用户13900000003转让3个授权", text(transfer, R.id.tv_content));
        top(transfer, R.id.bt_sure).performClick();
        waitUntil(() -> "授权转让成功".equals(lastToast()));
        waitUntil(() -> withText(transfer, "转让3个授权") != null);
        // Transferring 3 of 10 leaves 7, and the store records a transfer of 3.
        assertEquals("您还有7个激活可用", text(transfer, R.id.tv_res_auth_num));
        assertEquals(3, server.store().transfers.get(0).num);
        click(transfer, R.id.iv_left);
        // Leaving by the back arrow returns a result to the auth screen, which then reloads its
        // own count to 7.
        returnResult(auth, transfer);
        waitUntil(() -> text(auth, R.id.tv_res_auth_num).equals("您还有7个激活可用"));
    }

    /** A pull-down on either screen while the server cannot be reached ends with the header gone. */
    @Test
    public void failedRefreshEnds() {
        MyAuthActivity auth = openMyAuth(1);
        MyAuthTransferActivity transfer = openTransfer(auth);
        server.stop();
        for (Activity screen : new Activity[] {auth, transfer}) {
            SmartRefreshLayout refresh = screen.findViewById(R.id.smart_refresh);
            // autoRefresh returns true when it starts a refresh; the wait passes once the failed
            // request has ended it.
            assertTrue(refresh.autoRefresh());
            waitUntil(() -> !refresh.isRefreshing());
        }
    }

    @Test
    public void transferNeedsPhoneAndCount() {
        MyAuthTransferActivity transfer = openTransfer(openMyAuth(1));
        type(transfer, R.id.et_phone, "13900000003");
        click(transfer, R.id.bt_auth_transfer);
        // A missing count gives this toast, and a missing phone gives the same one.
        assertEquals("手机号或数量为空", lastToast());
        type(transfer, R.id.et_phone, "");
        type(transfer, R.id.et_count, "3");
        click(transfer, R.id.bt_auth_transfer);
        assertEquals("手机号或数量为空", lastToast());
        assertTrue(top(transfer, R.id.tv_content) == null);
    }

    @Test
    public void transferToAnUnknownPhoneGivesTheServersMessage() {
        MyAuthTransferActivity transfer = openTransfer(openMyAuth(1));
        type(transfer, R.id.et_phone, "13900000004");
        type(transfer, R.id.et_count, "3");
        click(transfer, R.id.bt_auth_transfer);
        top(transfer, R.id.bt_sure).performClick();
        waitUntil(() -> "该手机号未注册".equals(lastToast()));
        // An unknown phone stores no transfer and leaves the count at 10.
        assertFalse(server.store().transfers.size() > 0);
        assertEquals("您还有10个激活可用", text(transfer, R.id.tv_res_auth_num));
    }
}

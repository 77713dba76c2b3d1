/*
 * Drives sign-in against the test server. It covers the splash-to-guide path, SMS code requests
 * and the countdown, the input length rules, and login with a correct or wrong code. It also
 * covers the WeChat step that a new user must pass. requestCode and typeCodeAndLogin run in that
 * order, and the second reads the code the server recorded for PHONE. The WeChat reply is injected
 * by starting WXEntryActivity with the response bundled as extras, the same form the SDK delivers.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.lib_base.config.AppSettings;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.CommonAWebActivity;
import com.yb315.skb.ui.activity.LoginActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.SplashActivity;
import com.yb315.skb.ui.activity.WelcomeGuideActivity;
import com.yb315.skb.wxapi.WXEntryActivity;

import org.junit.Test;

/** J2-J6: the welcome guide, the SMS code, login, WeChat binding at login, the agreement page. */
public class LoginTest extends AppTestBase {

    /**
     * typeCodeAndLogin reads the code sent to this number, so requestCode must use it too.
     */
    private static final String PHONE = "13800000002";

    private LoginActivity requestCode(String phone) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        click(login, R.id.bt_get_code);
        return login;
    }

    private void typeCodeAndLogin(LoginActivity login) {
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        type(login, R.id.et_sms_verify, server.lastSmsCode(PHONE));
        click(login, R.id.bt_login);
    }

    private void sendToWeChatEntry(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response in the SDK's extras format, which WXEntryActivity reads
        // back.
        resp.toBundle(extras);
        start(WXEntryActivity.class, new Intent().putExtras(extras));
    }

    @Test
    public void guideLastPageEntersLogin() {
        start(SplashActivity.class);
        // The splash screen waits before it moves on, so the clock is advanced past that delay.
        idleFor(2000);
        WelcomeGuideActivity guide = follow(WelcomeGuideActivity.class);
        // Reaching the guide resets the show-welcome setting to 0.
        assertEquals(0, AppSettings.getShowWelcome());
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(4, pages.getAdapter().getCount());
        // The enter button is on the last of the 4 pages.
        pages.setCurrentItem(3);
        idleFor(500);
        click(guide, R.id.btn_enter);
        assertTrue(guide.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDown() {
        LoginActivity login = requestCode(PHONE);
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        assertNotNull(server.lastSmsCode(PHONE));
        // The countdown starts at once at 59s with the button disabled, and after 60 seconds it
        // offers 重新获取 again.
        assertEquals("59s", text(login, R.id.bt_get_code));
        assertFalse(login.findViewById(R.id.bt_get_code).isEnabled());
        idleFor(60000);
        assertEquals("重新获取", text(login, R.id.bt_get_code));
        assertTrue(login.findViewById(R.id.bt_get_code).isEnabled());
    }

    @Test
    public void getCodeNeedsExactlyElevenCharacters() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "1380000000");
        assertFalse(login.findViewById(R.id.bt_get_code).isEnabled());
        // 10 and 12 characters are both refused and only exactly 11 enable the button; no number
        // format is checked here.
        type(login, R.id.et_phone, "138000000021");
        assertFalse(login.findViewById(R.id.bt_get_code).isEnabled());
        type(login, R.id.et_phone, PHONE);
        assertTrue(login.findViewById(R.id.bt_get_code).isEnabled());
    }

    @Test
    public void refusedCodeRequestShowsTheServerMessageAndNoCountdown() {
        // The number has 11 characters, so the client sends it, and the server's format check
        // refuses it.
        LoginActivity login = requestCode("23800000000");
        waitUntil(() -> "手机号格式不正确".equals(lastToast()));
        // The button stays enabled, showing no countdown was started.
        assertTrue(login.findViewById(R.id.bt_get_code).isEnabled());
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() {
        signIn(PHONE);
        Account account = AccountManager.getInstance(app).getDefaultAccount();
        // The last stored user is the one this login created or matched.
        Store.User user = server.store().users.get(server.store().users.size() - 1);
        assertEquals(PHONE, account.getTel());
        assertEquals(user.token, account.getToken());
        assertEquals(String.valueOf(user.id), account.getUuid());
    }

    @Test
    public void loginNeedsPhoneAndSixCharacterCode() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_sms_verify, "12345");
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());
        type(login, R.id.et_sms_verify, "123456");
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
    }

    @Test
    public void wrongCodeIsRefused() {
        // The user already exists, so the login fails only on the code and never reaches the
        // WeChat step.
        server.addUser(PHONE, "老用户", 0);
        LoginActivity login = requestCode(PHONE);
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        // A value is chosen that is sure to differ from the real code: 111111 when the code
        // happens to be 000000.
        type(login, R.id.et_sms_verify, server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        click(login, R.id.bt_login);
        waitUntil(() -> "验证码错误或已过期".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertNull(AccountManager.getInstance(app).getDefaultAccount());
    }

    @Test
    public void newUserBindsWeChatThenLoginCompletes() {
        LoginActivity login = requestCode(PHONE);
        typeCodeAndLogin(login);
        // A phone with no bound WeChat is stopped with this toast, and bt_sure then starts the
        // WeChat authorization.
        waitUntil(() -> "请先绑定微信".equals(lastToast()));
        click(login, R.id.bt_sure);
        SendAuth.Req auth = (SendAuth.Req) WXAPIFactory.getLastRequest();
        assertEquals("snsapi_userinfo", auth.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        sendToWeChatEntry(resp);
        waitUntil(() -> login.isFinishing());
        follow(MainActivity.class);
        // Index 0 holds because no user is stored until binding succeeds, as the cancelled case
        // shows.
        Store.User user = server.store().users.get(0);
        assertEquals(PHONE, user.mobile);
        assertFalse(user.openid.isEmpty());
        assertEquals(String.valueOf(user.id), AccountManager.getInstance(app).getDefaultAccount().getUuid());
    }

    @Test
    public void cancelledWeChatSignInLogsNothingIn() {
        LoginActivity login = requestCode(PHONE);
        typeCodeAndLogin(login);
        waitUntil(() -> "请先绑定微信".equals(lastToast()));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        sendToWeChatEntry(resp);
        idleFor(500);
        assertFalse(login.isFinishing());
        // A cancelled authorization stores no user and leaves the login screen open.
        assertTrue(server.store().users.isEmpty());
    }

    @Test
    public void agreementLinkOpensThePage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        TextView protocol = login.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        // The first clickable span in the agreement text is the link to the agreement page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        CommonAWebActivity page = follow(CommonAWebActivity.class);
        assertEquals("用户协议与隐私政策", text(page, R.id.tv_title));
        assertEquals(server.baseUrl() + "h5/StaticPage/slas.html", page.getIntent().getStringExtra("EXTRA_URL"));
        // The page is fetched from the test server to confirm the URL serves the agreement's HTML.
        assertTrue(fetch(page.getIntent().getStringExtra("EXTRA_URL")).contains("<title>用户协议与隐私政策</title>"));
    }
}

/*
 * Tests sign-out, the double-Back exit, persistence across a simulated process restart, and the
 * app's response to session-expiry and forced-update replies. restart() clears singleton instances
 * and cached static fields by reflection and then reinitialises AppSettings, so later reads come
 * from the saved preferences. startedScreen drains Robolectric's started-activity queue, so each
 * call sees only screens started since the previous drain. user() is the first stored user, the
 * one PHONE signs in as.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.lib_base.config.AppSettings;
import com.yb315.skb.lib_base.storage.Prefs;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.LoginActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.SplashActivity;
import com.yb315.skb.ui.activity.UpdateActivity;
import com.yb315.skb.ui.activity.WelcomeGuideActivity;
import com.yb315.skb.ui.fragment.MyFragment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * J7 log out, J8 double Back, N5 settings and N6 account storage across a restart, and the
 * network layer's events (N7): a 401 signs out through MainActivity, a 501 opens the forced update.
 */
public class AccountTest extends AppTestBase {

    private static final String PHONE = "13800000003";

    /** The popup that XPopup showed last: the last view added to the activity's content. */
    private static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // XPopup adds its view to the content last, so the popup is the last child.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static View myTab(MainActivity main) {
        // The tab is clicked first so that MyFragment is attached; AssertionError is thrown if it
        // never is.
        main.findViewById(R.id.rb_my).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        throw new AssertionError("no 我的 tab");
    }

    /** As after the process restarts: the stores are read again from what was saved. */
    private void restart() throws Exception {
        for (Class<?> c : new Class<?>[] {AppSettings.class, AccountManager.class, Prefs.class,
                com.yb315.skb.lib_base.storage.PrefsProvider.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Nulling the instance makes the next getInstance build a fresh one from storage.
            f.set(null, null);
        }
        for (String cached : new String[] {"showWelcome", "lastCheckUpdateTime", "deviceToken"}) {
            Field f = AppSettings.class.getDeclaredField(cached);
            f.setAccessible(true);
            // Resets each cached static by its type: "" for String, 0 for int, and 0L for anything
            // else.
            f.set(null, f.getType() == String.class ? "" : f.getType() == int.class ? (Object) 0 : (Object) 0L);
        }
        // Reloads the settings from the saved preferences.
        AppSettings.init(app);
    }

    private Store.User user() {
        return server.store().users.get(0);
    }

    @Test
    public void logoutRemovesTheAccountAndOpensLogin() {
        MainActivity main = signIn(PHONE);
        View my = myTab(main);
        // get_my_info has answered (it saves the account) once the agent label is hidden
        waitUntil(() -> my.findViewById(R.id.tv_agent_level).getVisibility() == View.GONE);
        my.findViewById(R.id.tv_right).performClick();
        assertEquals("您确定退出账户？", text(popup(main), R.id.tv_content));
        popup(main).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> main.isFinishing());
        assertEquals("退出成功", lastToast());
        follow(LoginActivity.class);
        assertNull(AccountManager.getInstance(app).getDefaultAccount());
        assertEquals("", Prefs.getInstance(app).getString("account_uuids", ""));
        for (String key : app.getSharedPreferences("skb_prefs", 0).getAll().keySet()) {
            // No saved key remains that starts with the user's id and a dot.
            assertFalse(key, key.startsWith(user().id + "."));
        }
        // The server has cleared the session token.
        assertEquals("", user().token);
    }

    @Test
    public void logoutWithoutServerStillSignsOut() {
        MainActivity main = signIn(PHONE);
        View my = myTab(main);
        // get_my_info has answered (it saves the account) once the agent label is hidden
        waitUntil(() -> my.findViewById(R.id.tv_agent_level).getVisibility() == View.GONE);
        server.stop();
        my.findViewById(R.id.tv_right).performClick();
        popup(main).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> main.isFinishing());
        // Without a server the toast differs, but the local account is still removed.
        assertEquals("退出登录成功", lastToast());
        follow(LoginActivity.class);
        assertNull(AccountManager.getInstance(app).getDefaultAccount());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = signIn(PHONE);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        // Waiting past two seconds expires the first press. The next press only warns again, and
        // the third, within two seconds of it, finishes the activity.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountAndSettingsSurviveARestart() throws Exception {
        start(SplashActivity.class);
        // The splash screen moves on within this idle time.
        idleFor(2000);
        follow(WelcomeGuideActivity.class);
        signIn(PHONE);
        restart();
        // The welcome guide was shown once, and 0 is saved afterwards.
        assertEquals(0, AppSettings.getShowWelcome());
        assertTrue(AppSettings.getLastCheckUpdateTime() > 0);
        Account account = AccountManager.getInstance(app).getDefaultAccount();
        assertEquals(user().token, account.getToken());
        assertEquals(PHONE, account.getTel());
        start(SplashActivity.class);
        idleFor(2000);
        // With a saved account, the splash screen opens the main screen instead of login.
        follow(MainActivity.class);
    }

    @Test
    public void pushTokenOfAnEarlierRunIsSentAtLogin() throws Exception {
        AppSettings.setDeviceToken("push-token-1");
        // The token set before the restart survives it and is sent at login as dt.
        restart();
        signIn(PHONE);
        assertEquals("push-token-1", user().dt);
    }

    @Test
    public void updateIsCheckedAtMostEveryTwelveHours() throws Exception {
        server.publishUpdate("1.1", "修复问题", new byte[] {1, 2, 3}, false);
        signIn(PHONE);
        waitUntil(() -> {
            idleFor(100); // the update screen opens 500 ms after the reply
            // Idling inside the poll lets the delayed start happen.
            return startedScreen(UpdateActivity.class) != null;
        });
        restart();
        MainActivity again = start(MainActivity.class);
        idleFor(1000);
        // The saved check time survives the restart, so no new update screen opens within twelve
        // hours.
        assertNull(startedScreen(UpdateActivity.class));
        assertFalse(again.isFinishing());
    }

    /** The last started screen of that class since the previous call, or null. */
    private Intent startedScreen(Class<?> cls) {
        Intent found = null;
        // getNextStartedActivity removes each intent. The loop drains the queue and keeps the last
        // match.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        return found;
    }

    @Test
    public void expiredSessionSignsOutAndOpensLogin() throws Exception {
        MainActivity main = signIn(PHONE);
        Account account = AccountManager.getInstance(app).getDefaultAccount();
        endSessionElsewhere(account);
        // Opening the tab sends a request with the ended session; its 401 signs out through
        // MainActivity.
        myTab(main);
        waitUntil(() -> main.isFinishing());
        assertNull(AccountManager.getInstance(app).getDefaultAccount());
        assertTrue(startedScreen(LoginActivity.class) != null);
    }

    @Test
    public void forcedUpdateOpensTheUpdateScreen() {
        MainActivity main = signIn(PHONE);
        server.publishUpdate("1.1", "必须更新", new byte[] {1, 2, 3}, true);
        // Drains the queue so that only screens started after the tab opens are seen.
        startedScreen(UpdateActivity.class); // forget what was started before
        myTab(main);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent update = startedScreen(UpdateActivity.class);
        // A forced update is passed to the update screen with type "1".
        assertEquals("1", update.getStringExtra("type"));
        assertEquals("必须更新", update.getStringExtra("version_msg"));
    }

    @Test
    public void forcedUpdateReachesTheLoginScreen() {
        server.publishUpdate("1.1", "必须更新", new byte[] {1, 2, 3}, true);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.bt_get_code);
        // The forced-update reply also reaches the login screen's code request.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("1", startedScreen(UpdateActivity.class).getStringExtra("type"));
    }

    /** The account's session ends on the server (as a sign-out from elsewhere would). */
    private void endSessionElsewhere(Account account) throws Exception {
        // Calls the server directly, outside the app, so the app's own account is left in place.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "appapi/user/loginout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", account.getToken());
        c.setRequestProperty("authkey", account.getAuthKey());
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
        // The server has ended the session, so the app's next request is refused.
        assertEquals("", user().token);
    }
}

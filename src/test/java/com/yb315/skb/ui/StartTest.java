/*
 * Starts SplashActivity under three states of the welcome flag and sign-in. After idling through
 * the 2 s delay, each test follows the activity the splash screen started. The first run also sets
 * the welcome flag to 0, which the other tests set themselves so the guide is skipped.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.lib_base.config.AppSettings;
import com.yb315.skb.ui.activity.LoginActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.SplashActivity;
import com.yb315.skb.ui.activity.WelcomeGuideActivity;

import org.junit.Test;

/** J1: the splash screen routes after 2 s: guide on first run, else main or login. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheWelcomeGuide() {
        SplashActivity splash = start(SplashActivity.class);
        idleFor(2000);
        assertTrue(splash.isFinishing());
        follow(WelcomeGuideActivity.class);
        assertEquals(0, AppSettings.getShowWelcome());
    }

    @Test
    public void signedOutGoesToLogin() {
        AppSettings.setShowWelcome(0);
        start(SplashActivity.class);
        idleFor(2000);
        follow(LoginActivity.class);
    }

    @Test
    public void signedInGoesToMain() {
        signIn("13800000001");
        AppSettings.setShowWelcome(0);
        start(SplashActivity.class);
        idleFor(2000);
        MainActivity main = follow(MainActivity.class);
        // A non-empty title shows that the main screen has loaded for the signed-in user.
        waitUntil(() -> text(main, R.id.tv_title).length() > 0);
    }
}

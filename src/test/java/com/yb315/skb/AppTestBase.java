/*
 * Each test starts a fresh server on a free port and points the app's base URL at it. Teardown
 * closes screens, stops the server, drains in-flight HTTP calls and only then nulls the listed
 * singletons and test hooks. That order keeps a late reply from rebuilding state for the next
 * test. The helpers drive the UI (start, follow, type, click, text) and keep the test thread and
 * main looper in step (waitUntil, idleFor); signIn chains them into a full SMS login.
 */
package com.yb315.skb;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.poisearch.PoiSearch;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.activity.ActivityStack;
import com.yb315.skb.lib_base.config.AppConstants;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.server.StubServer;
import com.yb315.skb.ui.activity.LoginActivity;
import com.yb315.skb.ui.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Every app test runs the real App under Robolectric against its own backend replacement
 * (stubs/server) on a free port, which AppConstants.baseUrl points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** App-wide singletons that would otherwise keep the previous test's Application. */
    private static final String[] SINGLETONS = {
            "com.yb315.skb.lib_base.config.AppSettings",
            "com.yb315.skb.lib_base.account.AccountManager",
            "com.yb315.skb.lib_base.listener.ListenerRegistry",
            "com.yb315.skb.lib_base.storage.PrefsProvider",
            "com.yb315.skb.lib_base.storage.Prefs",
            "com.yb315.skb.lib_base.CallbackManager",
            "com.yb315.skb.network.RetrofitClient",
            "com.yb315.skb.wxapi.WxApiHelper",
    };

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl() reports the one actually bound.
        server = new StubServer(0).start();
        // Set before any activity starts, so the app's requests in this test reach this server.
        AppConstants.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        ActivityStack.getInstance().finishAll();
        server.stop();
        // A request still on its way would build the account singletons again for this test's
        // Application after they are reset: let every call end first.
        Field client = RetrofitClient.class.getDeclaredField("client");
        client.setAccessible(true);
        // The OkHttpClient is read from RetrofitClient's private field "client" to get at its
        // Dispatcher.
        Dispatcher calls = ((OkHttpClient) client.get(RetrofitClient.getInstance())).dispatcher();
        calls.cancelAll();
        // The wait is capped at 5 seconds; a call that never ends lets teardown go on rather than
        // hang.
        long end = System.currentTimeMillis() + 5000;
        while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Every listed class must declare a static field named exactly "instance", or
        // getDeclaredField throws and teardown fails.
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the WeChat stand-in's record of the last request sent
        Field lastRequest = WXAPIFactory.class.getDeclaredField("lastRequest");
        lastRequest.setAccessible(true);
        // Cleared so getLastRequest in a later test cannot return a request this test sent.
        lastRequest.set(null, null);
        // Clears any places a test supplied to PoiSearch.
        PoiSearch.setTestPlaces(null);
    }

    /**
     * ButterKnife's click debounce is a static flag set back by a runnable posted to the main
     * looper; a test that ends right after a click would leave every later click ignored.
     */
    @After
    public void enableClicksAgain() throws Exception {
        Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /** Runs the main looper until the condition holds; network replies arrive from other threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs tasks already queued on the main looper, such as replies posted there from
            // network threads; the 10 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes an AssertionError so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the satisfying event queued next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; with 0 it
        // runs only tasks already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        // An exact class-name match is required; a subclass of the expected activity fails.
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        // Built from the recorded intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown since the last ShadowToast reset.
        return text == null ? null : text.toString();
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException when the view is not a TextView and NullPointerException when
        // the id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The page at a link the app opens, as a web view would fetch it. */
    protected static String fetch(String url) throws IOException {
        // openStream issues a plain GET; the body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Signs in through the login screen as a user the server already knows (bound to WeChat). */
    protected MainActivity signIn(String phone) {
        // substring(7) keeps the characters from index 7 on: "13800000001" gives "0001" and the
        // name 用户0001 that the card tests assert. A phone shorter than 7 characters throws.
        server.addUser(phone, "用户" + phone.substring(7), 0);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        click(login, R.id.bt_get_code);
        // The code is read from the server only once the SMS request has reached it.
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type(login, R.id.et_sms_verify, server.lastSmsCode(phone));
        click(login, R.id.bt_login);
        // The login screen finishing shows the reply was handled; follow then requires that
        // MainActivity was started.
        waitUntil(() -> login.isFinishing());
        return follow(MainActivity.class);
    }
}

/*
 * Test helpers shared by the bonus-area tests: they sign in as ME, walk from the 我的 tab to the
 * bonus screen, seed paid orders on the test server and find views in Robolectric windows. The
 * signed-in MainActivity is kept in main, so openMy and openBonus reuse it and sign in only on
 * first use. A test that seeds data for ME must call signInMe first, because ME's user only exists
 * after sign-in. Server lists are read inside synchronized(server.store()), the lock also taken
 * while settling an order the app is still placing.
 */
package com.yb315.skb.ui.bonus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.BonusActivity;
import com.yb315.skb.ui.activity.MainActivity;

import org.robolectric.Robolectric;

/** Shared steps of the VIP, bonus, wallet, authorisation and downline jobs (J61-J70). */
abstract class BonusTestBase extends AppTestBase {

    static final String ME = "13800000001";

    /**
     * Null until the first sign-in, which is when openMy signs in lazily.
     */
    private MainActivity main;

    /** Signs in as ME (a test may seed the server after this, before opening a screen). */
    void signInMe() {
        main = signIn(ME);
    }

    /** Opens 我的 (signed in first if not yet). */
    MainActivity openMy() {
        if (main == null) signInMe();
        click(main, R.id.rb_my);
        return main;
    }

    /** 我的 → 推广分红, loaded. */
    BonusActivity openBonus() {
        click(openMy(), R.id.ly_bonus);
        BonusActivity bonus = follow(BonusActivity.class);
        // The total-bonus text starts empty, so a non-empty value marks the screen's data as
        // loaded.
        waitUntil(() -> text(bonus, R.id.tv_all_bonus).length() > 0);
        return bonus;
    }

    Store.User user(String mobile) {
        // Reads the shared store under its lock, and throws instead of returning null when no user
        // has this mobile.
        synchronized (server.store()) {
            for (Store.User u : server.store().users) if (u.mobile.equals(mobile)) return u;
        }
        throw new AssertionError("no user " + mobile);
    }

    int userId(String mobile) {
        return user(mobile).id;
    }

    /** A paid order of a package ("VIP" or "AUTH") for a user, settled on the server. */
    void paid(int userId, String kind, int sid) {
        server.settleOrder(server.addOrder(userId, kind, sid));
    }

    /**
     * Waits, without running the main looper (so the app cannot yet read the reply), until the
     * app's order reached the server, and settles it: a payment's notice reaches the server
     * before the app hears back.
     */
    void settleTheOrderBeingPlaced() throws InterruptedException {
        // Polls every 5 ms for up to 10 seconds. Only this thread sleeps, so the app's reply stays
        // queued on the main looper until the test waits again.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            synchronized (server.store()) {
                for (Store.Order o : server.store().orders) {
                    // Picks the first unpaid order of ME. userId takes the same store lock again,
                    // which Java allows because monitors are re-entrant.
                    if (!o.paid && o.userId == userId(ME)) {
                        server.settleOrder(o.ordersn);
                        return;
                    }
                }
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("no order placed");
            Thread.sleep(5);
        }
    }

    /** Starts the activity that {@code from} started last for a result. */
    <T extends Activity> T followForResult(Activity from, Class<T> cls) {
        // Fails when the last activity started for a result has another class, instead of building
        // the wrong screen.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        if (!next.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Hands the finished {@code child}'s result back to {@code parent}, as the system does. */
    static void returnResult(Activity parent, Activity child) {
        // Robolectric does not route a finished activity's result back by itself, so tests call
        // this once the child has finished.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The top-most view with this id (a popup lies above the screen's own views). */
    static View top(Activity activity, int id) {
        return last(activity.getWindow().getDecorView(), v -> v.getId() == id);
    }

    /** The top-most text view showing exactly this text. */
    static View withText(Activity activity, String text) {
        return last(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static View last(View root, java.util.function.Predicate<View> match) {
        // Depth-first in child order, and each later match replaces an earlier one. The result is
        // the last match in drawing order, or null when nothing matches.
        View found = match.test(root) ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = last(((ViewGroup) root).getChildAt(i), match);
                if (v != null) found = v;
            }
        }
        return found;
    }
}

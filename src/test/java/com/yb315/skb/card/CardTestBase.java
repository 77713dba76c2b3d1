/*
 * The helpers share state only through request: followForResult stores the picker or screen it
 * starts, and returnResult replays that request's result to the caller. The two must be called in
 * that order for the same caller. Other helpers search view trees, drive AndPermission's bridge
 * screen, wait on the loading dialog and toasts, and create a membership through the server
 * object.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yb315.skb.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the card tests (J37-J53). */
abstract class CardTestBase extends AppTestBase {

    /** Puts a PNG in the folder the picture picker lists. */
    File picture(String name, int width, int height) throws IOException {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap is written as PNG, a lossless format that ignores the
            // quality argument.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Set by followForResult and read by returnResult; null until the first followForResult call.
     */
    private ShadowActivity.IntentForResult request;

    /** Starts the screen the caller opened for a result, as the system would. */
    <T extends Activity> T followForResult(Activity caller, Class<T> cls) {
        // Removes the request from the caller's queue and asserts it targets cls.
        request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing was opened for a result", request);
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    /** Hands what the screen opened by {@link #followForResult} set as its result back to the caller. */
    void returnResult(Activity caller, Activity opened) {
        // Robolectric matches request.intent to the caller's pending request to find the request
        // code it hands to onActivityResult.
        shadowOf(caller).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** The caller has opened the picture picker: taps the first file there and hands the result back. */
    void pickFirst(Activity caller) {
        PictureSelectorActivity picker = followForResult(caller, PictureSelectorActivity.class);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // The adapter builds the row view for position 0 fresh, and that view is passed to the
        // item click with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // In single mode the picker finishes on the item tap; otherwise the first view of exact
        // class Button is pressed.
        if (!picker.isFinishing()) find(picker.getWindow().getDecorView(), Button.class).performClick(); // multiple mode: done
        returnResult(caller, picker);
    }

    /** The shown view drawn on top whose text is exactly {@code text} (popups and pickers hold no ids). */
    static TextView withText(Activity activity, String text) {
        TextView v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        return v;
    }

    private static TextView findText(View v, String text) {
        // isShown skips matching views that are hidden or sit under a hidden parent.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Children are walked last to first, so a popup added after a same-text label is found
            // before it.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first view of exactly this class in the tree. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // The class must match exactly: a subclass such as AppCompatButton is not found by find(v,
        // Button.class). The search is depth-first, first child first.
        if (v.getClass() == type) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the loading HUD a request showed is gone again (the reply has been handled). */
    void waitForReply() {
        // Also returns at once when no dialog was ever shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks and waits for the toast that follows; returns its text. */
    String clickForToast(Activity activity, int id) {
        idleFor(0); // a tap in the next frame: ButterKnife ignores a second click in the same one
        // Clearing old toasts keeps an earlier message from satisfying the wait.
        ShadowToast.reset();
        click(activity, id);
        waitUntil(() -> lastToast() != null);
        return lastToast();
    }

    /** The app has asked for a runtime permission (AndPermission's bridge screen): the user answers. */
    void answerPermission(boolean allow, String... permissions) {
        // The bridge screen is started through the looper, so the test waits until it is queued.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        BridgeActivity ask = follow(BridgeActivity.class);
        Intent dialog = shadowOf(app).peekNextStartedActivity(); // the system's permission dialog
        // When the bridge asked the system by starting the permission dialog intent, that intent
        // is dropped. The final wait then sees only what the app does after the answer.
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(app).getNextStartedActivity();
        }
        int[] results = new int[permissions.length];
        // Granting in the shadow application first means later permission checks see the grant.
        if (allow) shadowOf(app).grantPermissions(permissions);
        // Every listed permission gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(0, permissions, results);
        // Waits for the app's next started activity; an answer after which the app starts nothing
        // times out after 10 seconds.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    /** Makes the signed-in user a member: a VIP order settled through the server object. */
    void becomeMember() {
        // users.get(0) is the first user added, which is the signed-in user when signIn added the
        // only user.
        server.settleOrder(server.addOrder(server.store().users.get(0).id, "VIP", 1));
    }
}

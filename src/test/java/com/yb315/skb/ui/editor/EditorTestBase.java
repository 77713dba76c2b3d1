/*
 * Gives the editor tests their shared steps on top of AppTestBase's start, follow, click, type,
 * waitUntil, idleFor, lastToast and fake server. member() signs a VIP user in and stores userId,
 * which articles() and defaultLabel() filter by, so it must run first. followForResult stores the
 * pending request that giveBack later answers, so those two are called as a pair, in that order.
 * The block list is addressed by body index: adapter position 0 is the header, body block i sits
 * at i + 1, and the last position is the footer, and row, tap and dragUp all use this mapping.
 */
package com.yb315.skb.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.ArticleContentSelectActivity;
import com.yb315.skb.ui.activity.LoginActivity;
import com.yb315.skb.ui.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Shared steps of the editor tests: a member signed in, picked files, rows of the block list. */
abstract class EditorTestBase extends AppTestBase {

    /**
     * The same phone number is used for adding the user and for looking up the SMS code the server
     * sent to it.
     */
    static final String PHONE = "13900000010";

    /**
     * Set by member(); until then it is 0, and articles() and defaultLabel() find nothing for it.
     */
    int userId;
    /**
     * Set by followForResult and read by giveBack; null until followForResult has run.
     */
    ShadowActivity.IntentForResult request;

    /** Signs in as a member: the user paid a VIP order before signing in. */
    MainActivity member() {
        // The settled VIP order makes the user a member before the app ever signs in.
        userId = server.addUser(PHONE, "编辑者", 0);
        server.settleOrder(server.addOrder(userId, "VIP", 1));
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.bt_get_code);
        // The code is read back from the fake server once it has been sent.
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        type(login, R.id.et_sms_verify, server.lastSmsCode(PHONE));
        click(login, R.id.bt_login);
        // Login finishes itself on success; follow then builds the MainActivity it started.
        waitUntil(() -> login.isFinishing());
        return follow(MainActivity.class);
    }

    /** A member opens the picture-text editor from the content chooser; labels loaded. */
    AddOrEditContentActivity openEditor() {
        member();
        ArticleContentSelectActivity select = start(ArticleContentSelectActivity.class);
        click(select, R.id.ly_txt_img_share);
        return loaded(follow(AddOrEditContentActivity.class));
    }

    AddOrEditContentActivity loaded(AddOrEditContentActivity editor) {
        // The block list is shown only after the editor's data (the labels) has loaded, so a
        // visible list means the editor is ready.
        waitUntil(() -> editor.findViewById(R.id.rv_add_article).getVisibility() == View.VISIBLE);
        return editor;
    }

    /** Title, intro and a cover picked and uploaded. */
    void fillHeader(Activity editor) throws Exception {
        type(editor, R.id.et_title, "春季新品");
        type(editor, R.id.et_title_intro, "新品摘要");
        click(editor, R.id.rl_title_pic);
        answerPicker(editor, images(image("cover.jpg", 120, 120)));
        // The add-cover placeholder hides once the picked cover has been uploaded.
        waitUntil(() -> editor.findViewById(R.id.ly_title_pic_add).getVisibility() == View.GONE);
    }

    File image(String name, int w, int h) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // Writes a blank w by h RGB JPEG into the app's cache directory, so the picker answer
        // points at a real, readable file.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Picked images as the picker returns them after compressing. */
    static List<LocalMedia> images(File... files) {
        List<LocalMedia> l = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // Path and compress path are the same file and the flag is set, so code that reads the
            // compressed path still finds the real image.
            m.setCompressPath(f.getPath());
            m.setCompressed(true);
            l.add(m);
        }
        return l;
    }

    /** The picker the screen opened for a result answers with these files. */
    void answerPicker(Activity screen, List<LocalMedia> picked) {
        ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        // Fails unless the screen's next started-for-result request carries this request code, so
        // a picker opened with another code is caught here.
        assertEquals(188, r.requestCode);
        // putIntentResult packs the list the way the picker returns it, and the result is handed
        // back as OK.
        shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** Starts the screen that was started for a result; {@link #giveBack} returns its result. */
    <T extends Activity> T followForResult(Activity from, Class<T> cls) {
        // Kept in the field so giveBack can answer this same request later.
        request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the intent it was
        // started with.
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    void giveBack(Activity from, Activity to) {
        // Sends back to from the result code and intent that to set, through the request stored by
        // followForResult.
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** A view of body block {@code index} (-1: the footer, -2: the header), scrolled into sight. */
    static View row(Activity editor, int index, int id) {
        RecyclerView rv = editor.findViewById(R.id.rv_add_article);
        // With 5 items, index -1 gives position 4, index 0 gives 1 and index -2 gives 0 (any index
        // below -1 also clamps to 0).
        int pos = index == -1 ? rv.getAdapter().getItemCount() - 1 : Math.max(index + 1, 0);
        rv.scrollToPosition(pos);
        settle();
        // The scroll and settle come first because findViewHolderForAdapterPosition gives null for
        // a row that is not laid out, which would fail here.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** Lets the list lay out what changed. */
    static void settle() {
        // Runs the main looper over 100 ms of simulated time, so queued layout and scrolling work
        // is carried out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(Activity editor, int index, int id) {
        row(editor, index, id).performClick();
        // Runs only the main-looper tasks that are already due, so the effects of the click are
        // applied before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A short tap by touch (the switches react to touches only). */
    void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the view's centre share one down time and are 50 ms apart, well short of
        // a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Leaves time for the switch's animation and listeners to finish.
        idleFor(500);
    }

    /**
     * Long-presses body block {@code from} and drags it up until its top is just above block
     * {@code to}'s top (not above the list's top, which would make the list scroll).
     */
    void dragUp(Activity editor, int from, int to) {
        RecyclerView rv = editor.findViewById(R.id.rv_add_article);
        // Scrolls to the top so that both rows are laid out and their tops can be compared in the
        // list's own coordinates.
        rv.scrollToPosition(0);
        settle();
        View a = rv.findViewHolderForAdapterPosition(from + 1).itemView;
        View b = rv.findViewHolderForAdapterPosition(to + 1).itemView;
        // end puts a's top 1 px above b's top: with a.top 300, a.height 100 and b.top 100, y is
        // 350 and end is 350 - 201 = 149, so the top lands at 99.
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, end = y - (a.getTop() - b.getTop() + 1);
        // b must lie below the list's top edge, or the drag would reach that edge and make the
        // list scroll.
        assertTrue(b.getTop() > 0);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second lets the long press fire and start the drag before any move
        // arrives.
        idleFor(1000);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps; at i = 10 the finger reaches end exactly.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10, 0));
            idleFor(50);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // Lets the drop and the reordering animation finish.
        idleFor(500);
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        // Only a view whose whole text equals text matches, and the search is pre-order, so the
        // first match in view order is returned; null if there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The articles and drafts of the test user. */
    List<Store.Article> articles() {
        List<Store.Article> l = new ArrayList<>();
        // Deleted articles are left out; drafts stay in.
        for (Store.Article a : server.store().articles) if (a.userId == userId && !a.deleted) l.add(a);
        return l;
    }

    int defaultLabel() {
        // The label the user cannot delete counts as the default; -1 when the user has none.
        for (Store.Label l : server.store().labels) if (l.userId == userId && l.allowDel == 0) return l.id;
        return -1;
    }

    /** Publishing asks for the title, the intro and the cover, in that order (J17, J25). */
    void assertAsksForTitleIntroAndCover(Activity editor) {
        // Each publish attempt fails with a toast naming the next missing field: the title first,
        // then the intro, then the cover.
        click(editor, R.id.bt_add);
        assertEquals("请输入标题！", lastToast());
        // A title padded with spaces still counts as given, so the next check reached is the
        // intro.
        type(editor, R.id.et_title, " 标题 ");
        idleFor(100);
        click(editor, R.id.bt_add);
        assertEquals("请输入摘要！", lastToast());
        type(editor, R.id.et_title_intro, "摘要");
        idleFor(100);
        click(editor, R.id.bt_add);
        assertEquals("请上传封面！", lastToast());
    }
}

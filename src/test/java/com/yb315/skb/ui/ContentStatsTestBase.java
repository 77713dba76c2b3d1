/*
 * Base for the statistics and customer screen tests. Before each test it signs in one user and
 * records that user's id, and subclasses then create articles and labels through the real API
 * client. The static finders all work on the live view tree. The list finder picks the
 * RecyclerView of the ViewPager page the user sees, and rows, counts, the refresh layout and row
 * lookups are built on top of it. Popups are found as the last child of the content view.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.Config;

/**
 * Shared by the tests of the shared-content statistics and customers (J29-J36): a signed-in
 * user who publishes articles through the API, and finders for lists, tabs and popups. The
 * screen is tall so every row of a short list is laid out.
 */
@Config(qualifiers = "h1280dp")
abstract class ContentStatsTestBase extends AppTestBase {

    protected MainActivity main;
    protected int uid;

    @Before
    public void signInUser() {
        main = signIn("13800000029");
        // The first stored user is taken as the signed-in one, which holds while this sign-in
        // creates the only user.
        uid = server.store().users.get(0).id;
    }

    protected int publish(String title, int labelId) {
        // Only the title and label vary; the remaining arguments are fixed, and the new article's
        // aid is returned.
        return RetrofitClient.getInstance().getService()
                .createArticle(title, "摘要", "upload/cover.png", "", 1, labelId, 0, 0, 0, 0, 0).blockingFirst().aid;
    }

    protected int addLabel(String name) {
        return RetrofitClient.getInstance().getService().addArticleLabel(name).blockingFirst().id;
    }

    protected static void selectTab(Activity a, int tabLayoutId, int index) {
        ((TabLayout) a.findViewById(tabLayoutId)).getTabAt(index).select();
    }

    /** The title view of a MagicIndicator tab. */
    protected static View tabTitle(Activity a, String title) {
        return find(a.findViewById(R.id.magic_indicator), title);
    }

    /** The popup shown last (XPopup adds it on top of the content). */
    protected static View popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // XPopup appends its view to the content frame, so the newest popup is the last child; the
        // assertion fails the test if none is open.
        View top = content.getChildAt(content.getChildCount() - 1);
        assertTrue("no popup", top instanceof BasePopupView);
        return top;
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown is false when the view or any ancestor is hidden, so a view on an unseen pager
        // page counts as not shown.
        return v != null && v.isShown();
    }

    /** The shown list: the one of the pager's current page (the pager does not animate here). */
    protected static RecyclerView list(Activity a) {
        View root = a.getWindow().getDecorView();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // A candidate must be visible to the user, top-level, and placed directly in a
            // ViewPager; the last match wins. If none matches, the search falls back to the whole
            // window.
            if (f.getUserVisibleHint() && f.getView() != null && f.getParentFragment() == null && f.getView().getParent() instanceof ViewPager) root = f.getView();
        }
        return list(root);
    }

    protected static RecyclerView list(View v) {
        // The search is depth-first and returns the first RecyclerView that is actually shown.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    protected static SmartRefreshLayout refresh(Activity a) {
        View v = list(a);
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        return (SmartRefreshLayout) v;
    }

    /** Data rows held by the shown list. */
    protected static int count(Activity a) {
        RecyclerView rv = list(a);
        // -1 separates "no list shown" from a list with zero rows.
        return rv == null ? -1 : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Laid-out data rows of the shown list (the footer slot is no row). */
    protected static List<View> rows(Activity a) {
        List<View> out = new ArrayList<>();
        RecyclerView rv = list(a);
        if (rv == null) return out;
        int n = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // Children at adapter positions at or past the data size are extra slots such as the
            // load-more footer; with 3 data rows, the footer at position 3 is dropped.
            if (rv.getChildAdapterPosition(c) < n) out.add(c);
        }
        return out;
    }

    protected static View rowWith(Activity a, String text) {
        for (View r : rows(a)) if (has(r, text)) return r;
        // Throwing AssertionError makes a missing row fail the test with the text that was looked
        // for.
        throw new AssertionError("no row with " + text);
    }

    protected static boolean has(View v, String text) {
        return find(v, text) != null;
    }

    protected static View find(View v, String text) {
        // The whole text must match exactly; a partial match does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}

/*
 * Helpers for the article, draft and label tests that read state both from the test server's store
 * and from live views. uid and defaultLabel look up the signed-in user in the store by mobile
 * number. openContentManager signs in once and opens 分享内容管理. The list helpers find the pager's
 * fragment pages by their arguments or by their visibility. Most helpers idle or wait before they
 * read, because tabs and lists fill asynchronously, and several throw AssertionError rather than
 * return null when nothing matches.
 */
package com.yb315.skb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.bean.ArticleBean;
import com.yb315.skb.bean.ArticleDraftBean;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.ArticleContentManagerActivity;
import com.yb315.skb.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the article, draft and label tests (issue 9): one signed-in user. */
abstract class ArticleScreensBase extends AppTestBase {
    /**
     * Mobile number every test here signs in with; uid finds the user by it, so signIn must be
     * given this same value.
     */
    static final String PHONE = "13800000009";

    /**
     * Set by the first signIn. openContentManager signs in only while this is null, so a test that
     * signs in by itself must store the result here first.
     */
    protected MainActivity main;

    int uid() {
        // Works only after sign-in has created the user; each call scans the whole user list.
        for (Store.User u : server.store().users) if (u.mobile.equals(PHONE)) return u.id;
        throw new AssertionError("not signed in");
    }

    /** The label every user gets at registration ("默认"). */
    int defaultLabel() {
        // Calls uid for every label it scans, so it also fails before sign-in.
        for (Store.Label l : server.store().labels) if (l.userId == uid() && l.allowDel == 0) return l.id;
        throw new AssertionError("no default label");
    }

    /** 首页 → 分享内容管理, once its label tabs are there. */
    ArticleContentManagerActivity openContentManager() {
        if (main == null) main = signIn(PHONE);
        click(main, R.id.ly_share_content);
        ArticleContentManagerActivity m = follow(ArticleContentManagerActivity.class);
        // The pager's adapter is set once the label tabs have loaded; tabs read earlier would be
        // missing.
        waitUntil(() -> pager(m).getAdapter() != null);
        return m;
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.view_pager);
    }

    /** The tab titles the strip above the pages shows. */
    static List<String> tabs(Activity a) {
        List<String> l = new ArrayList<>();
        collectTexts(a.findViewById(R.id.magic_indicator), l);
        return l;
    }

    private static void collectTexts(View v, List<String> out) {
        // Walks depth first in child order, so the titles come out in the order the strip lays
        // them out.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The article list of a label's tab (-1 = 全部文章), once the pager has made that page. */
    RecyclerView list(ArticleContentManagerActivity m, int labelId) {
        // Lets the pager create and attach its pages before they are searched.
        idleFor(100);
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // A page whose arguments lack LABEL_ID reads as 0. Pages whose view is not created yet
            // are skipped, so a page the pager has not made ends in the AssertionError.
            if (f.getArguments() != null && f.getArguments().getInt("LABEL_ID", 0) == labelId && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_share_content);
            }
        }
        throw new AssertionError("no page of label " + labelId);
    }

    /** The article list of the tab shown now. */
    RecyclerView shownList(ArticleContentManagerActivity m) {
        idleFor(100);
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // The support FragmentPagerAdapter sets the user-visible hint on the current page
            // only.
            if (f.getArguments() != null && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_share_content);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Titles of the rows a list holds, laid out or not (screens are short). */
    static List<String> titles(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows not yet laid out count too. Any
        // item that is not an ArticleBean is cast as an ArticleDraftBean.
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            l.add(o instanceof ArticleBean ? ((ArticleBean) o).title : ((ArticleDraftBean) o).title);
        }
        return l;
    }

    /** The row of a list showing this title. */
    static View row(RecyclerView rv, String title) {
        // Searches only the children that are laid out, so a title scrolled off screen is not
        // found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(title)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** The popup shown last (popups are views added on top of the activity's content). */
    static View popup(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        // Takes the last child of the content frame, so a popup must be the newest view added
        // there.
        return c.getChildAt(c.getChildCount() - 1);
    }

    /** A click, then the main looper runs (bound click handlers take one click per frame). */
    static void tap(Activity a, int id) {
        click(a, id);
        // Running posted work right away lets a following tap register.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String loadedUrl(Activity a) {
        // Reads the URL from the first WebView found anywhere in the window.
        return shadowOf(findWebView(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    static WebView findWebView(View v) {
        // Searches depth first and returns the first WebView it meets, or null when the tree has
        // none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}

/*
 * Drives the article analytics screens end to end against the test server. Each test seeds
 * articles, visitors and visits, opens either the manager list from 首页 or the details screen from
 * a push, then waits for the asynchronous loads and reads the figures off the views. openDetails
 * goes through the manager and taps its only row, so every test that uses it publishes exactly one
 * article. The push tests hand a UMessage to the push agent's click handler, and the user must be
 * signed in for anything to open.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.yb315.skb.R;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.ui.activity.ArticleContentAnalysisDetailsActivity;
import com.yb315.skb.ui.activity.ArticleContentAnalysisDetailsForwardActivity;
import com.yb315.skb.ui.activity.ArticleContentAnalysisManagerActivity;
import com.yb315.skb.ui.activity.MainActivity;

import java.util.HashMap;

import org.junit.Test;

/** J29-J33: article analytics, from 首页 → 分享数据分析 or a push. */
public class ArticleAnalyticsTest extends ContentStatsTestBase {

    @Test
    public void figuresPerArticleByLabel() {
        int label = addLabel("产品");
        // Only 春季新品 carries the label; 公司简介, published with label 0, gives 全部文章 a second row that
        // the 产品 tab must drop.
        int a1 = publish("春季新品", label);
        publish("公司简介", 0);
        int v1 = server.addVisitor("王五", 1), v2 = server.addVisitor("赵六", 2);
        long now = System.currentTimeMillis();
        // Both visits are today, so the today and this-week figures each count 2 visitors. Only
        // the first visit has the last flag set, and tv_point_user counts exactly that one.
        server.addVisit(uid, a1, v1, 0, now, 190, true);
        server.addVisit(uid, a1, v2, 0, now, 30, false);

        ArticleContentAnalysisManagerActivity screen = openManager();
        // Waits for both rows, the labelled and the unlabelled, before reading one of them.
        waitUntil(() -> rows(screen).size() == 2);
        View row = rowWith(screen, "春季新品");
        assertEquals("2", text(row, R.id.tv_today_users_num));
        assertEquals("2", text(row, R.id.tv_this_week_users_num));
        assertEquals("1", text(row, R.id.tv_point_user));
        assertEquals("产品", text(row, R.id.tv_label));

        // Choosing the label's tab reloads the list with only that label's articles.
        tabTitle(screen, "产品").performClick();
        waitUntil(() -> rows(screen).size() == 1);
        assertTrue(has(rows(screen).get(0), "春季新品"));
    }

    @Test
    public void noArticleShowsTheEmptyPlaceholder() {
        ArticleContentAnalysisManagerActivity screen = openManager();
        // Waits for the tab strip as well as the placeholder, so the empty state is read after the
        // load has finished and not before it.
        waitUntil(() -> tabTitle(screen, "全部文章") != null && shown(screen, R.id.ly_part_empty));
        assertTrue(rows(screen).isEmpty());
    }

    @Test
    public void visitorsOfOneArticleByTabAndSorted() {
        int aid = publish("春季新品", 0);
        int v1 = server.addVisitor("王五", 1), v2 = server.addVisitor("赵六", 2);
        long now = System.currentTimeMillis();
        // Worked figures: 王五 visits twice (190 s + 60 s = 250 s = 4分10秒) and 赵六 once (30 s). That
        // makes 3 visits in all, and 280 s over 2 visitors gives the 2分20秒 average, so the average
        // is taken per visitor and not per visit.
        server.addVisit(uid, aid, v1, 0, now - 3600_000, 190, true);
        // 王五's latest visit is 1 800 000 ms before now, which is 30 minutes, and his row's
        // last-visit text must show that.
        server.addVisit(uid, aid, v1, 0, now - 1800_000, 60, false);
        server.addVisit(uid, aid, v2, 0, now, 30, false);

        ArticleContentAnalysisDetailsActivity screen = openDetails();
        waitUntil(() -> rows(screen).size() == 2);
        assertEquals("2", text(screen, R.id.tv_today_users_num));
        assertEquals("2", text(screen, R.id.tv_all_users_num));
        assertEquals("3", text(screen, R.id.tv_users_click_num));
        assertEquals("2分20秒", text(screen, R.id.tv_users_average_browse_time));
        // latest visit first
        assertEquals("赵六", text(rows(screen).get(0), R.id.tv_name));
        assertEquals("访问2次    总时长：4分10秒", text(rows(screen).get(1), R.id.tv_browse_time_num));
        assertEquals("最近访问：30分钟前", text(rows(screen).get(1), R.id.tv_last_time));

        // sort by number of visits
        click(screen, R.id.iv_right);
        // The chosen sort applies only after 确定; 王五, with two visits, then comes first.
        popup(screen).findViewById(R.id.tv_browse_most_count).performClick();
        popup(screen).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> text(rows(screen).get(0), R.id.tv_name).equals("王五"));

        // Only 王五 has a visit with the last flag set, so the target tab holds him alone, and
        // tv_users_num follows the tab.
        selectTab(screen, R.id.tab_layout, 1); // 目标访客
        waitUntil(() -> rows(screen).size() == 1 && text(screen, R.id.tv_users_num).equals("1"));
        assertEquals("王五", text(rows(screen).get(0), R.id.tv_name));
        selectTab(screen, R.id.tab_layout, 2); // 路人访客
        waitUntil(() -> rows(screen).size() == 1 && text(rows(screen).get(0), R.id.tv_name).equals("赵六"));
        // On the passer-by tab the average covers only 赵六: 30 s over 1 visitor.
        assertEquals("30秒", text(screen, R.id.tv_users_average_browse_time));
    }

    @Test
    public void visitorsPageByTenThenNoMore() {
        int aid = publish("春季新品", 0);
        long now = System.currentTimeMillis();
        // Eleven visitors with one visit each, a second apart: one more than a page of ten.
        for (int i = 0; i < 11; i++) server.addVisit(uid, aid, server.addVisitor("访客" + i, 0), 0, now - i * 1000, 10, false);
        ArticleContentAnalysisDetailsActivity screen = openDetails();
        waitUntil(() -> count(screen) == 10);
        // The second page brings the one row left. A third pull finds nothing and says so by
        // toast, and the count stays 11.
        refresh(screen).autoLoadMore();
        waitUntil(() -> count(screen) == 11);
        refresh(screen).autoLoadMore();
        waitUntil(() -> "没有更多".equals(lastToast()));
        assertEquals(11, count(screen));
    }

    /** A tab chosen while a load-more is on its way: the list is the tab's and can be pulled again. */
    @Test
    public void tabChosenDuringLoadMoreWins() {
        int aid = publish("春季新品", 0);
        long now = System.currentTimeMillis();
        // The condition i < 2 makes the two newest visitors targets, so the target tab holds 2 of
        // the 11.
        for (int i = 0; i < 11; i++) server.addVisit(uid, aid, server.addVisitor("访客" + i, 0), 0, now - i * 1000, 10, i < 2);
        ArticleContentAnalysisDetailsActivity screen = openDetails();
        waitUntil(() -> count(screen) == 10);
        // The load-more request starts here; the tab is switched before the main looper delivers
        // that page.
        refresh(screen).autoLoadMore();
        selectTab(screen, R.id.tab_layout, 1); // 目标访客, before the next page has come
        waitUntil(() -> text(screen, R.id.tv_users_num).equals("2"));
        // Gives the late page time to arrive. A count still at 2 shows it was dropped rather than
        // appended to the target list.
        idleFor(500);
        assertEquals(2, count(screen));
        // SmartRefreshLayout's autoRefresh returns true only when the layout can start a pull, so
        // the load-more state must not outlast the tab change.
        assertFalse(refresh(screen).isLoading());
        assertTrue(refresh(screen).autoRefresh());
    }

    @Test
    public void forwardersAndOneForwardersVisitors() {
        int aid = publish("春季新品", 0);
        int sharer = server.addVisitor("王五", 1), friend = server.addVisitor("钱七", 2), other = server.addVisitor("孙八", 0);
        long now = System.currentTimeMillis();
        server.addVisit(uid, aid, sharer, 0, now, 60, false);
        // addForward returns the id that ties the two later visits to 王五's forward; 王五's own
        // visit, with forward id 0, is a direct one.
        int fid = server.addForward(uid, aid, sharer);
        server.addVisit(uid, aid, friend, fid, now, 120, true);
        server.addVisit(uid, aid, other, fid, now, 60, false);

        ArticleContentAnalysisDetailsActivity screen = openDetails();
        // The visitor list counts all three visitors, direct and forwarded alike.
        waitUntil(() -> rows(screen).size() == 3);
        selectTab(screen, R.id.tab_layout, 3); // 转发管理
        // The 转发管理 tab shows one row per forwarder: 2 people reached, 1 of them a target, and (120
        // + 60) / 2 = 90 s = 1分30秒 average.
        waitUntil(() -> rows(screen).size() == 1 && has(rows(screen).get(0), "转发人2人"));
        View row = rows(screen).get(0);
        assertEquals("王五", text(row, R.id.tv_name));
        assertEquals("目标客户1人", text(row, R.id.tv_point_users_num));
        assertEquals("人均访问时长:1分30秒", text(row, R.id.tv_point_users_browse_time));
        // The bottom analysis bar is hidden on the forward tab.
        assertEquals(View.GONE, screen.findViewById(R.id.ly_bottom_analysis).getVisibility());

        row.performClick();
        // Tapping the forwarder opens that forward's own screen, which shows the forwarder in its
        // header and only the 2 visits that came through the forward.
        ArticleContentAnalysisDetailsForwardActivity forward = follow(ArticleContentAnalysisDetailsForwardActivity.class);
        waitUntil(() -> rows(forward).size() == 2);
        assertEquals("王五", text(forward, R.id.tv_name));
        assertEquals("转发人2人", text(forward, R.id.tv_forward_count));
        assertEquals("2", text(forward, R.id.tv_users_click_num));
        selectTab(forward, R.id.tab_layout, 1); // 目标访客
        waitUntil(() -> rows(forward).size() == 1);
        assertEquals("钱七", text(rows(forward).get(0), R.id.tv_name));
    }

    @Test
    public void weChatIconCopiesTheNicknameAndSaysWeChatIsMissing() {
        int aid = publish("春季新品", 0);
        server.addVisit(uid, aid, server.addVisitor("王五", 1), 0, System.currentTimeMillis(), 60, false);
        ArticleContentAnalysisDetailsActivity screen = openDetails();
        waitUntil(() -> rows(screen).size() == 1);

        // The WeChat icon puts the nickname on the clipboard and opens a popup that offers to go
        // to WeChat.
        rows(screen).get(0).findViewById(R.id.iv_vx).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("王五", clip.getPrimaryClip().getItemAt(0).getText().toString());
        View popup = popup(screen);
        assertEquals("王五", text(popup, R.id.tv_content));
        assertEquals("前往微信", text(popup, R.id.bt_sure));
        // No WeChat app is installed under Robolectric, so going there ends in the toast.
        popup.findViewById(R.id.bt_sure).performClick();
        assertEquals("微信未安装", lastToast());
    }

    @Test
    public void pushOpensTheArticlesAnalyticsAndBackGoesToMain() {
        int aid = publish("春季新品", 0);
        server.addVisit(uid, aid, server.addVisitor("王五", 1), 0, System.currentTimeMillis(), 60, false);
        // The push carries the article id in its extras.
        tapPush("1", aid);
        ArticleContentAnalysisDetailsActivity screen = follow(ArticleContentAnalysisDetailsActivity.class);
        waitUntil(() -> rows(screen).size() == 1);
        assertEquals("1", text(screen, R.id.tv_all_users_num));

        // Back from a screen opened by a push finishes it, and MainActivity must be the next
        // activity started.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void pushWhenSignedOutOpensNothing() {
        AccountManager accounts = AccountManager.getInstance(app);
        // Removing the default account signs the user out, so the push click must start no
        // activity.
        accounts.removeAccount(accounts.getDefaultAccount());
        tapPush("1", 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushForAnUnknownArticleShowsTheServersMessage() {
        // 999 is an id no test has published. The details screen still opens and shows the
        // server's error text.
        tapPush("1", 999);
        follow(ArticleContentAnalysisDetailsActivity.class);
        waitUntil(() -> "文章不存在".equals(lastToast()));
    }

    // ---- helpers ----

    private ArticleContentAnalysisManagerActivity openManager() {
        // follow returns the manager activity that the share-analysis entry on 首页 started.
        click(main, R.id.ly_share_analysis);
        return follow(ArticleContentAnalysisManagerActivity.class);
    }

    /** The details of the only article, from its row. */
    private ArticleContentAnalysisDetailsActivity openDetails() {
        ArticleContentAnalysisManagerActivity manager = openManager();
        // Exactly one row must be present before the first is tapped.
        waitUntil(() -> rows(manager).size() == 1);
        rows(manager).get(0).performClick();
        return follow(ArticleContentAnalysisDetailsActivity.class);
    }

    private void tapPush(String custom, int aid) {
        UMessage msg = new UMessage();
        msg.custom = custom;
        msg.extra = new HashMap<>();
        msg.extra.put("aid", String.valueOf(aid));
        // Goes through the push agent's own click handler, so the app's routing and its sign-in
        // check run as they do for a tapped notification.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
    }
}

/*
 * Checks the share-customer list reached from 首页, and one customer's detail screen, using visits
 * that seedCustomers adds to the server before each test. openCustomers taps the entry, follows to
 * the manager screen and waits for both visitors' rows. Tests reach the details by clicking a row.
 * Later tests stop the server part way through, to check that failed loads and ratings show the
 * retry toast and leave the screen and the rating as they were.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.willy.ratingbar.BaseRatingBar;
import com.yb315.skb.R;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.ui.activity.ArticleShareCustomerDetailsActivity;
import com.yb315.skb.ui.activity.ArticleShareCustomerManagerActivity;

import org.junit.Before;
import org.junit.Test;

/** J34-J36: customers reached through shared content, from 首页 → 分享顾客管理. */
public class ShareCustomersTest extends ContentStatsTestBase {

    /**
     * Ids returned by the server: the label, the two articles, and the visits of each visitor. The
     * first of these visit ids is the key changeStarNum takes.
     */
    private int label, spring, intro, wang, zhao;

    /** 王五 read 春季新品 (label 产品) twice and 公司简介 once, longer; 赵六 came later, to 公司简介. */
    @Before
    public void seedCustomers() {
        label = addLabel("产品");
        spring = publish("春季新品", label);
        intro = publish("公司简介", 0);
        // Visit times are offsets from now in milliseconds: 7200_000 is two hours back, 5400_000
        // ninety minutes and 3600_000 one hour. The visitor seen at now is therefore the newest.
        // Durations are in seconds, so 300 shows as 5分.
        long now = System.currentTimeMillis();
        int v1 = server.addVisitor("王五", 1), v2 = server.addVisitor("赵六", 2);
        wang = server.addVisit(uid, spring, v1, 0, now - 7200_000, 60, false);
        server.addVisit(uid, spring, v1, 0, now - 3600_000, 60, false);
        server.addVisit(uid, intro, v1, 0, now - 5400_000, 300, false);
        zhao = server.addVisit(uid, intro, v2, 0, now, 30, false);
    }

    private ArticleShareCustomerManagerActivity openCustomers() {
        click(main, R.id.ly_share_customer_manager);
        ArticleShareCustomerManagerActivity screen = follow(ArticleShareCustomerManagerActivity.class);
        // Two rows means one row per visitor, even though the first visitor has three visits.
        waitUntil(() -> rows(screen).size() == 2);
        return screen;
    }

    private static float stars(View row) {
        return ((BaseRatingBar) row.findViewById(R.id.rb_star)).getRating();
    }

    @Test
    public void customersByLabelAndStar() {
        // The star is set on the server before the screen opens, so the first load already shows
        // 5.
        RetrofitClient.getInstance().getService().changeStarNum(wang, 5).blockingFirst();
        ArticleShareCustomerManagerActivity screen = openCustomers();
        assertEquals("赵六", text(rows(screen).get(0), R.id.tv_name)); // newest first
        View row = rows(screen).get(1);
        assertEquals("王五", text(row, R.id.tv_name));
        assertEquals("产品", text(row, R.id.tv_label));
        assertTrue(text(row, R.id.tv_put_time).matches("入库时间:  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Index 2 of the compound drawables is the right-hand one, and the row must carry it.
        assertNotNull(((TextView) row.findViewById(R.id.tv_put_time)).getCompoundDrawables()[2]); // NEW
        assertEquals(5f, stars(row), 0);

        // Only the visitor who read 春季新品 has a visit under the 产品 label, so one row remains.
        selectTab(screen, R.id.tab_layout_label, 2); // 全部访客, 默认, 产品
        waitUntil(() -> rows(screen).size() == 1);
        assertEquals("王五", text(rows(screen).get(0), R.id.tv_name));
        selectTab(screen, R.id.tab_layout_star, 5); // 全部访客, 5星 … 1星
        // Star tab 5 is 1星. The only rated customer has 5 stars and the other has none, so the
        // list is empty and the partial empty view shows.
        waitUntil(() -> rows(screen).isEmpty() && shown(screen, R.id.ly_part_empty));
        // Star tab 1 is 5星, which gives back the one rated customer.
        selectTab(screen, R.id.tab_layout_star, 1);
        waitUntil(() -> rows(screen).size() == 1);
    }

    @Test
    public void oneCustomerAndTheArticlesReadSorted() {
        ArticleShareCustomerManagerActivity manager = openCustomers();
        rows(manager).get(1).performClick();
        ArticleShareCustomerDetailsActivity screen = follow(ArticleShareCustomerDetailsActivity.class);
        assertEquals("王五", text(screen, R.id.tv_name));
        assertEquals("产品", text(screen, R.id.tv_label));
        // Two rows are shown for the three visits, one row per article.
        waitUntil(() -> rows(screen).size() == 2);
        // longest total time first
        View first = rows(screen).get(0);
        // 公司简介 leads with 300 s, against 2 × 60 = 120 s for 春季新品. Its only visit was 90 minutes
        // ago, which shows as 1小时前.
        assertEquals("公司简介", text(first, R.id.tv_title));
        assertEquals("访问1次", text(first, R.id.tv_browse_count));
        assertEquals("总时长： 5分", text(first, R.id.tv_browse_total_time));
        assertEquals("最近访问： 1小时前", text(first, R.id.tv_browse_recent_time));

        // Sorting by most visits puts 春季新品, read twice, on top.
        click(screen, R.id.iv_sort);
        popup(screen).findViewById(R.id.tv_browse_most_count).performClick();
        popup(screen).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> text(rows(screen).get(0), R.id.tv_title).equals("春季新品"));
        assertEquals("访问2次", text(rows(screen).get(0), R.id.tv_browse_count));

        // The 产品 label tab keeps only the articles carrying that label.
        tabTitle(screen, "产品").performClick();
        waitUntil(() -> rows(screen).size() == 1);
        assertEquals("春季新品", text(rows(screen).get(0), R.id.tv_title));
    }

    /** A sort chosen when the customer's label tabs could not be loaded leaves the screen open. */
    @Test
    public void sortWhenTheTabsDidNotLoad() {
        ArticleShareCustomerManagerActivity manager = openCustomers();
        // Stopping the server after the list has loaded makes every request of the detail screen
        // fail, including its label tabs.
        server.stop();
        rows(manager).get(1).performClick();
        ArticleShareCustomerDetailsActivity screen = follow(ArticleShareCustomerDetailsActivity.class);
        waitUntil(() -> "请求失败，请重试".equals(lastToast()));
        click(screen, R.id.iv_sort);
        popup(screen).findViewById(R.id.tv_browse_most_count).performClick();
        popup(screen).findViewById(R.id.bt_sure).performClick();
        // Confirming a sort with no tabs loaded must not finish the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void ratingACustomerShowsOnTheListAtOnce() {
        ArticleShareCustomerManagerActivity manager = openCustomers();
        rows(manager).get(1).performClick();
        ArticleShareCustomerDetailsActivity screen = follow(ArticleShareCustomerDetailsActivity.class);

        click(screen, R.id.iv_article_customer_edit);
        ((ViewGroup) popup(screen).findViewById(R.id.rb_star)).getChildAt(3).performClick();
        popup(screen).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> lastToast() != null && lastToast().equals("设置成功"));
        assertEquals(4f, ((BaseRatingBar) screen.findViewById(R.id.rb_star)).getRating(), 0);
        // The server keeps the rating on its first customer record.
        assertEquals(4, server.store().customers.get(0).star);

        // The list row must show the new rating on return, with no reload by the user.
        screen.onBackPressed();
        waitUntil(() -> stars(rows(manager).get(1)) == 4f);
    }

    @Test
    public void ratingWhenTheServerIsGoneSaysRetry() {
        ArticleShareCustomerManagerActivity manager = openCustomers();
        rows(manager).get(1).performClick();
        ArticleShareCustomerDetailsActivity screen = follow(ArticleShareCustomerDetailsActivity.class);
        // The server stops after the detail screen has loaded, so only the rating request fails.
        server.stop();

        click(screen, R.id.iv_article_customer_edit);
        ((ViewGroup) popup(screen).findViewById(R.id.rb_star)).getChildAt(3).performClick();
        popup(screen).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "请求失败，请重试".equals(lastToast()));
        // After the failure the rating stays at 0, since the seeded customer had no stars.
        assertEquals(0f, ((BaseRatingBar) screen.findViewById(R.id.rb_star)).getRating(), 0);
    }
}

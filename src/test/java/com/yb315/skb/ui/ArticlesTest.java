/*
 * Drives the shared-article flows end to end: the 首页 traffic figures, the label tabs of 分享内容管理
 * with paging and refresh, opening, sharing and deleting articles, the VIP gate on adding content,
 * and the help links. Each test seeds the test server's store, works the screens through taps and
 * followed activities, and waits for asynchronous loads before it asserts. WeChat calls are
 * checked through the last request handed to WXAPIFactory. becomeMember completes a payment round
 * trip: it settles the order on the server and feeds a successful PayResp to WXPayEntryActivity.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.R;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.AddOrEditLinkActivity;
import com.yb315.skb.ui.activity.ArticleContentManagerActivity;
import com.yb315.skb.ui.activity.ArticleContentSelectActivity;
import com.yb315.skb.ui.activity.ArticleLookActivity;
import com.yb315.skb.ui.activity.AriticleSelectModelActivity;
import com.yb315.skb.ui.activity.CommonAWebActivity;
import com.yb315.skb.ui.activity.MyVipActivity;
import com.yb315.skb.ui.dialog.ShareSelectPopupView;
import com.yb315.skb.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** J9-J13, J15, J16: home figures, the shared-article tabs, opening, sharing, deleting, adding, help. */
public class ArticlesTest extends ArticleScreensBase {

    /** J9: 首页 shows today's and this month's visitors and today's new target visitors, fresh on each selection. */
    @Test
    public void homeShowsTodaysAndThisMonthsTraffic() {
        main = signIn(PHONE);
        // The starting zero must be on screen before seeding, so the later wait proves a reload
        // and not the first load.
        waitUntil(() -> text(main, R.id.tv_today_num).equals("今日点击0人"));
        int article = server.addArticle(uid(), "春季新品", defaultLabel(), false);
        int a = server.addVisitor("甲", 1), b = server.addVisitor("乙", 2);
        long now = System.currentTimeMillis();
        // Only 甲's visit has the target flag set, and the today's-new-target figure counts exactly
        // that one visitor.
        server.addVisit(uid(), article, a, 0, now, 30, true);
        server.addVisit(uid(), article, b, 0, now, 10, false);
        // 40L keeps the product in long, because 40 × 86 400 000 = 3 456 000 000 overflows int. A
        // visit 40 days back lies outside this month, so 乙 counts once for the month and the month
        // figure is 2.
        server.addVisit(uid(), article, b, 0, now - 40L * 86400000, 10, false);

        // Switching to 我的 and back to 首页 is what reloads the figures.
        tap(main, R.id.rb_my);
        tap(main, R.id.rb_home);
        waitUntil(() -> text(main, R.id.tv_today_num).equals("今日点击2人"));
        assertEquals("本月点击2人", text(main, R.id.tv_month_num));
        assertEquals("今日新增目标访客1人", text(main, R.id.tv_today_customer_add_num));
    }

    /** J10: tabs 全部文章 + one per label; ten rows a page, more on pull-up, "没有更多" at the end. */
    @Test
    public void browsesMyArticlesByLabelTab() {
        main = signIn(PHONE);
        // Eleven labelled articles plus one without a label make 12: a page of ten and two more.
        for (int i = 1; i <= 11; i++) server.addArticle(uid(), "文章" + i, defaultLabel(), false);
        server.addArticle(uid(), "无标签", 0, false);
        ArticleContentManagerActivity m = openContentManager();
        assertEquals(Arrays.asList("全部文章", "默认"), tabs(m));

        RecyclerView all = list(m, -1);
        waitUntil(() -> titles(all).size() == 10);
        // The unlabelled article, added last, heads the first page, so the list runs newest first.
        assertEquals("无标签", titles(all).get(0));
        assertEquals("默认", text(row(all, "文章11"), R.id.tv_label));
        // The row's summary is 摘要 followed by the title, as the seeded article carries it.
        assertEquals("摘要文章11", text(row(all, "文章11"), R.id.tv_content));
        SmartRefreshLayout refresh = m.findViewById(R.id.smart_refresh);
        // One refresh layout serves every tab. The first load-more brings the two rows left, and
        // the second finds none.
        refresh.autoLoadMore();
        waitUntil(() -> titles(all).size() == 12);
        refresh.autoLoadMore();
        waitUntil(() -> "没有更多".equals(lastToast()));

        // The label's tab holds only the 11 labelled articles, so its first page of 10 has no 无标签.
        RecyclerView labelled = list(m, defaultLabel());
        waitUntil(() -> titles(labelled).size() == 10);
        assertFalse(titles(labelled).contains("无标签"));
    }

    /** J10: a pull-down shows what was added since, an empty tab shows the placeholder. */
    @Test
    public void refreshShowsNewArticlesAndAnEmptyTabThePlaceholder() {
        ArticleContentManagerActivity m = openContentManager();
        RecyclerView all = list(m, -1);
        // The placeholder is the list's empty view, so it is looked up inside the RecyclerView.
        waitUntil(() -> all.findViewById(R.id.ly_part_empty).getVisibility() == View.VISIBLE);
        server.addArticle(uid(), "新文章", defaultLabel(), false);
        ((SmartRefreshLayout) m.findViewById(R.id.smart_refresh)).autoRefresh();
        // Uses equals rather than contains: after the pull-down the list must hold the new article
        // and nothing else.
        waitUntil(() -> titles(all).equals(Arrays.asList("新文章")));
        assertEquals(View.GONE, all.findViewById(R.id.ly_part_empty).getVisibility());
    }

    /** J11: a row opens the article page with its share and reuse buttons. */
    @Test
    public void opensAnArticle() {
        main = signIn(PHONE);
        int id = server.addArticle(uid(), "春季新品", defaultLabel(), false);
        ArticleContentManagerActivity m = openContentManager();
        RecyclerView all = list(m, -1);
        waitUntil(() -> titles(all).size() == 1);
        row(all, "春季新品").performClick();
        ArticleLookActivity look = follow(ArticleLookActivity.class);
        assertEquals("春季新品", text(look, R.id.tv_title));
        // The web view loads the article's h5 page by its id.
        assertEquals(server.baseUrl() + "h5/article/" + id, loadedUrl(look));
        assertEquals(View.VISIBLE, look.findViewById(R.id.bt_share).getVisibility());
        assertEquals(View.VISIBLE, look.findViewById(R.id.bt_reuse).getVisibility());
    }

    /** One article 春季新品 in 全部文章, its 分享 tapped: the share choice is open. */
    private ArticleContentManagerActivity openShareChoice() {
        main = signIn(PHONE);
        server.addArticle(uid(), "春季新品", defaultLabel(), false);
        ArticleContentManagerActivity m = openContentManager();
        RecyclerView all = list(m, -1);
        waitUntil(() -> titles(all).size() == 1);
        row(all, "春季新品").findViewById(R.id.tv_share).performClick();
        // The share choice must be the newest view on the content frame, which is where popup
        // reads it from.
        waitUntil(() -> popup(m) instanceof ShareSelectPopupView);
        return m;
    }

    /** J12: share from the row to a WeChat chat, and from the article page to Moments. */
    @Test
    public void sharesAnArticleToWeChat() {
        ArticleContentManagerActivity m = openShareChoice();
        RecyclerView all = list(m, -1);
        popup(m).findViewById(R.id.ly_session).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("春季新品", req.message.title);
        assertEquals("摘要春季新品", req.message.description);
        // The shared link ends with the sharer's user id as its s parameter, and a thumbnail must
        // be attached.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?s=" + uid()));
        assertTrue(req.message.thumbData.length > 0);
        // Choosing a target closes the share choice.
        assertFalse(popup(m) instanceof ShareSelectPopupView);

        row(all, "春季新品").performClick();
        ArticleLookActivity look = follow(ArticleLookActivity.class);
        // tap idles the looper so the share button's handler has run before the popup is awaited.
        tap(look, R.id.bt_share);
        waitUntil(() -> popup(look) instanceof ShareSelectPopupView);
        popup(look).findViewById(R.id.ly_time_line).performClick();
        req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("春季新品", req.message.title);
    }

    /** J12: a second tap on 分享 while the share choice is open closes it, and the spinner with it. */
    @Test
    public void secondShareTapClosesTheChoice() {
        ArticleContentManagerActivity m = openShareChoice();
        // The second tap on the same row's 分享 comes while the choice is still open.
        row(list(m, -1), "春季新品").findViewById(R.id.tv_share).performClick();
        waitUntil(() -> !(popup(m) instanceof ShareSelectPopupView));
        // getLatestDialog is the spinner that the first tap showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J10: a label added on another screen after the tabs failed to load leaves the screen open. */
    @Test
    public void labelAddedAfterTheTabsFailedToLoad() {
        main = signIn(PHONE);
        // With the server stopped the tab request fails, and the pager is left without tabs.
        server.stop();
        click(main, R.id.ly_share_content);
        ArticleContentManagerActivity m = follow(ArticleContentManagerActivity.class);
        waitUntil(() -> "请求失败，请重试".equals(lastToast()));
        // as the label screen tells every screen of a new label
        for (Object l : ListenerRegistry.getInstance().getListeners()) {
            // Delivers a new label to every registered ArticleChangeListener, the manager among
            // them; handling it with no tabs loaded must not close the screen.
            if (l instanceof ArticleChangeListener) ((ArticleChangeListener) l).onLabelAdded(0, new LabelBean(500, "新标签", 1));
        }
        assertFalse(m.isFinishing());
    }

    /** J13: after "确认要删除该文章？" the article goes; its label's tab and 全部文章 reload. */
    @Test
    public void deletesAnArticleAfterConfirming() {
        main = signIn(PHONE);
        int gone = server.addArticle(uid(), "旧文章", defaultLabel(), false);
        server.addArticle(uid(), "新文章", defaultLabel(), false);
        ArticleContentManagerActivity m = openContentManager();
        RecyclerView all = list(m, -1), labelled = list(m, defaultLabel());
        waitUntil(() -> titles(all).size() == 2 && titles(labelled).size() == 2);

        // The delete is made from the label's tab and not from 全部文章, so both lists must reload.
        row(labelled, "旧文章").findViewById(R.id.tv_del).performClick();
        assertEquals("确认要删除该文章？", text(popup(m), R.id.tv_content));
        popup(m).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> titles(all).size() == 1 && titles(labelled).size() == 1);
        assertEquals("删除成功", lastToast());
        assertEquals(Arrays.asList("新文章"), titles(all));
        // Each article is flagged deleted exactly when it is the one removed, and the removed
        // article stays in the store.
        for (Store.Article a : server.store().articles) assertEquals(a.id == gone, a.deleted);
    }

    /** J13: cancelling the confirmation deletes nothing. */
    @Test
    public void cancellingTheDeleteKeepsTheArticle() {
        main = signIn(PHONE);
        server.addArticle(uid(), "春季新品", defaultLabel(), false);
        ArticleContentManagerActivity m = openContentManager();
        RecyclerView all = list(m, -1);
        waitUntil(() -> titles(all).size() == 1);
        row(all, "春季新品").findViewById(R.id.tv_del).performClick();
        popup(m).findViewById(R.id.bt_cancel).performClick();
        // Gives any request sent on cancel time to reach the server before the store is checked.
        idleFor(500);
        assertFalse(server.store().articles.get(0).deleted);
        assertEquals(1, titles(all).size());
    }

    /** J15: a user who is no member gets the message and the VIP screen, not the chooser. */
    @Test
    public void nonMemberIsSentToTheVipScreen() {
        ArticleContentManagerActivity m = openContentManager();
        // tap idles the looper, so the toast and the started activity are in place to be checked.
        tap(m, R.id.bt_add_share);
        assertEquals("未开通会员，请先开通会员", lastToast());
        follow(MyVipActivity.class);
    }

    /** J15: once a VIP order is paid the add button opens the chooser of 模板 / 链接 / 图文. */
    @Test
    public void memberChoosesTemplateLinkOrPictureText() {
        ArticleContentManagerActivity m = openContentManager();
        tap(m, R.id.bt_add_share);
        // Pays for a package on the VIP screen and closes it, which leaves the manager on top
        // again.
        becomeMember(follow(MyVipActivity.class));

        // The same button now opens the chooser, because the order has been paid.
        tap(m, R.id.bt_add_share);
        ArticleContentSelectActivity select = follow(ArticleContentSelectActivity.class);
        tap(select, R.id.ly_model);
        follow(AriticleSelectModelActivity.class);
        tap(select, R.id.ly_link_share);
        // The link editor is checked through its intent without being started, and it must carry
        // join type 0; the default of -1 makes a missing extra fail.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(AddOrEditLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(0, link.getIntExtra("EXTRA_JOIN_TYPE", -1));
        tap(select, R.id.ly_txt_img_share);
        AddOrEditContentActivity editor = follow(AddOrEditContentActivity.class);
        // The picture-text editor is started and gets join type 1.
        assertEquals(1, editor.getIntent().getIntExtra("EXTRA_JOIN_TYPE", -1));
        assertEquals("发布文章", text(editor, R.id.bt_add));
    }

    /** Orders the first package with WeChat Pay, which pays it (the server settles it) and returns. */
    private void becomeMember(MyVipActivity vip) {
        RecyclerView packages = vip.findViewById(R.id.rv_recharge);
        // Waits for the packages to load. The price text's parent is the package row that takes
        // the click.
        waitUntil(() -> packages.findViewById(R.id.tv_money_number) != null);
        ((View) packages.findViewById(R.id.tv_money_number).getParent()).performClick();
        View pay = popup(vip);
        while (pay.findViewById(R.id.bt_sure) == null) pay = (View) pay.getParent();
        pay.findViewById(R.id.bt_sure).performClick();
        // The pay request comes after the order exists, so orders.get(0) is this order.
        waitUntil(() -> WXAPIFactory.getLastRequest() instanceof PayReq);
        // The server must accept settling this order before the app is told that the payment
        // succeeded.
        assertTrue(server.settleOrder(server.store().orders.get(0).ordersn));
        PayResp resp = new PayResp();
        // In the WeChat SDK errCode 0 means success. The bundle is what WeChat would hand to
        // WXPayEntryActivity.
        resp.errCode = 0;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        start(WXPayEntryActivity.class, new Intent().putExtras(extras));
        waitUntil(() -> "充值成功".equals(lastToast()));
        // The VIP mark disappears once the membership has reloaded, so the next add tap sees a
        // member.
        waitUntil(() -> vip.findViewById(R.id.tv_vip_mark).getVisibility() == View.GONE);
        // Finishing the VIP screen returns to the manager that the test taps next.
        vip.finish();
    }

    /** J16: the three help links open their pages in the in-app web view. */
    @Test
    public void helpLinksOpenTheirPages() {
        main = signIn(PHONE);
        ArticleContentSelectActivity select = start(ArticleContentSelectActivity.class);
        // Index i pairs each link with its title and with help page i + 1 in the URL.
        int[] links = {R.id.tv_pic_txt_help, R.id.tv_link_help, R.id.tv_model_help};
        String[] names = {"如何制作图文", "如何分享链接", "如何使用模板"};
        for (int i = 0; i < 3; i++) {
            int link = links[i];
            // tapped again until the help data has arrived
            waitUntil(() -> {
                // The link starts an activity only once the help data has arrived. peek leaves the
                // intent in place for follow to take.
                tap(select, link);
                return shadowOf(app).peekNextStartedActivity() != null;
            });
            CommonAWebActivity page = follow(CommonAWebActivity.class);
            assertEquals(names[i], text(page, R.id.tv_title));
            assertEquals(server.baseUrl() + "h5/help/1/" + (i + 1), loadedUrl(page));
        }
    }

    /** J16: back in a help page goes back through the pages followed in it first, then closes it. */
    @Test
    public void backGoesThroughTheHelpPagesFirst() {
        main = signIn(PHONE);
        ArticleContentSelectActivity select = start(ArticleContentSelectActivity.class);
        waitUntil(() -> {
            tap(select, R.id.tv_pic_txt_help);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        CommonAWebActivity page = follow(CommonAWebActivity.class);
        ShadowWebView web = shadowOf(findWebView(page.getWindow().getDecorView()));
        // Two history entries let the web view go back once.
        web.pushEntryToHistory(loadedUrl(page));
        web.pushEntryToHistory(server.baseUrl() + "h5/help/1/2"); // a link followed in the page
        // The first back steps back in the web view. The second, with no page left behind it,
        // finishes the activity.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** J16: when the help data could not be loaded a help link says so and opens nothing. */
    @Test
    public void helpThatDidNotLoadIsReported() {
        main = signIn(PHONE);
        // The server is stopped before the select screen starts, so that screen's help data
        // request fails.
        server.stop();
        ArticleContentSelectActivity select = start(ArticleContentSelectActivity.class);
        waitUntil(() -> "请求失败，请重试".equals(lastToast()));
        tap(select, R.id.tv_link_help);
        assertEquals("帮助数据未加载成功", lastToast());
        // The help link must have started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

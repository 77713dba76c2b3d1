/*
 * Each test signs in, becomes a member where needed and adds visitors, visits and forwards through
 * the server object. Only then does it open the details screen, so the first load already sees
 * that data. row reads list items through their view holders, which exist only once the list has
 * laid out, so tests idle after each reply. selectTab switches the screen's tabs the way a tap
 * would.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yb315.skb.R;
import com.yb315.skb.ui.activity.BusinessCardAnalysisDetailsActivity;
import com.yb315.skb.ui.activity.BusinessCardAnalysisDetailsForwardActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.MyVipActivity;

import org.junit.Test;

/** J53: who visited the card, and who forwarded it. */
public class CardVisitorsTest extends CardTestBase {

    private MainActivity main;

    /** 名片 → 访客. */
    private BusinessCardAnalysisDetailsActivity openVisitors() {
        click(main, R.id.rb_business_card);
        // Lets the card tab finish loading before the browse picture is tapped.
        waitForReply();
        click(main, R.id.iv_bg_browse);
        return follow(BusinessCardAnalysisDetailsActivity.class);
    }

    private static View row(Activity a, int index) {
        RecyclerView list = a.findViewById(R.id.rv_analysis_details);
        // findViewHolderForAdapterPosition returns null for rows not laid out yet.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static void selectTab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
    }

    @Test
    public void showsVisitorsAndForwarders() {
        main = signIn("13800000001");
        becomeMember();
        int me = server.store().users.get(0).id;
        int wang = server.addVisitor("王五", 1), li = server.addVisitor("李四", 2);
        long now = System.currentTimeMillis();
        // The 190 becomes "3分10秒" in the row: 190 seconds is 3 minutes 10 seconds. Visits flagged
        // true are the ones the 目标访客 tab counts.
        server.addVisit(me, 0, wang, 0, now - 60000, 190, true);
        // The forward id given to 李四's visit makes 李四 appear under 王五 on the forward page.
        int forward = server.addForward(me, 0, wang);
        server.addVisit(me, 0, li, forward, now, 35, false);
        BusinessCardAnalysisDetailsActivity details = openVisitors();
        waitForReply();
        idleFor(100);

        assertEquals("2", text(details, R.id.tv_all_users_num));
        assertEquals("2", text(details, R.id.tv_users_click_num));
        // The newer visit (李四, at now) sorts first, so row 1 is 王五's visit 60 seconds earlier.
        assertEquals("访问1次    总时长：3分10秒", ((TextView) row(details, 1).findViewById(R.id.tv_browse_time_num)).getText().toString());

        selectTab(details, 1); // 目标访客: those who liked
        waitForReply();
        idleFor(100);
        assertEquals("1", text(details, R.id.tv_users_num));
        assertEquals("王五", ((TextView) row(details, 0).findViewById(R.id.tv_name)).getText().toString());

        selectTab(details, 3); // 转发管理
        waitForReply();
        idleFor(100);
        // The bottom summary bar is hidden on the forward tab.
        assertEquals(View.GONE, details.findViewById(R.id.ly_bottom_analysis).getVisibility());
        View forwarder = row(details, 0);
        assertEquals("转发人1人", ((TextView) forwarder.findViewById(R.id.tv_forward_count)).getText().toString());
        forwarder.findViewById(R.id.ly_forward_root).performClick();
        BusinessCardAnalysisDetailsForwardActivity forwardPage = follow(BusinessCardAnalysisDetailsForwardActivity.class);
        waitForReply();
        idleFor(100);
        assertEquals("王五", text(forwardPage, R.id.tv_name));
        assertEquals("李四", ((TextView) row(forwardPage, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** A tab chosen while a load-more is on its way: the list is the tab's and can be pulled again. */
    @Test
    public void tabChosenDuringLoadMoreWins() {
        main = signIn("13800000001");
        becomeMember();
        int me = server.store().users.get(0).id;
        long now = System.currentTimeMillis();
        // Eleven visits one second apart, the first two flagged; the first page holds 10, leaving
        // one for load-more.
        for (int i = 0; i < 11; i++) server.addVisit(me, 0, server.addVisitor("访客" + i, 0), 0, now - i * 1000, 10, i < 2);
        BusinessCardAnalysisDetailsActivity details = openVisitors();
        SmartRefreshLayout refresh = details.findViewById(R.id.smart_refresh);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) details.findViewById(R.id.rv_analysis_details)).getAdapter();
        waitUntil(() -> list.getData().size() == 10);
        refresh.autoLoadMore();
        selectTab(details, 1); // 目标访客, before the next page has come
        waitUntil(() -> text(details, R.id.tv_users_num).equals("2"));
        // Gives a late page reply time to arrive; a list still holding 2 rows shows that reply was
        // not applied.
        idleFor(500);
        assertEquals(2, list.getData().size());
        assertFalse(refresh.isLoading());
        // autoRefresh returns true only when a refresh could start, so the layout is no longer
        // stuck loading.
        assertTrue(refresh.autoRefresh());
    }

    @Test
    public void nonMemberIsSentToVip() {
        main = signIn("13800000001");
        BusinessCardAnalysisDetailsActivity details = openVisitors();
        // A non-member's details screen closes itself.
        waitUntil(details::isFinishing);
        assertEquals("请先开通会员", lastToast());
        follow(MyVipActivity.class);
    }
}

/*
 * Exercises the customer list reached from the bonus screen. Each test seeds three direct
 * customers under ME, two of whom have customers of their own, then opens the list and searches,
 * filters through the drawer or steps one level down. rows, search and filter work only through
 * the screen's views. Every check waits on the data-count text or the row texts, because the list
 * loads asynchronously.
 */
package com.yb315.skb.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.yb315.skb.R;
import com.yb315.skb.ui.activity.BonusActivity;
import com.yb315.skb.ui.activity.CustomerListActivity;

import org.junit.Test;

/** J70 my downline customers: search, filter drawer, sort and one level down. */
public class DownlineTest extends BonusTestBase {

    /**
     * Me with three direct customers in the order they joined: 阿明 (two customers of his own),
     * 小红 (a member) and 老张 (one customer); then J62 → 客户列表, loaded.
     */
    private CustomerListActivity openCustomers() {
        signInMe();
        // Seeding happens after sign-in and before the bonus screen opens, so the first load
        // already sees all six customers.
        int me = userId(ME);
        int ming = server.addUser("13900000001", "阿明", me);
        paid(server.addUser("13900000002", "小红", me), "VIP", 1);
        int zhang = server.addUser("13900000003", "老张", me);
        server.addUser("13900000011", "阿明的客户甲", ming);
        server.addUser("13900000012", "阿明的客户乙", ming);
        server.addUser("13900000031", "老张的客户", zhang);
        BonusActivity bonus = openBonus();
        click(bonus, R.id.ly_customer_list);
        CustomerListActivity list = follow(CustomerListActivity.class);
        // The data-count text is empty until the first page arrives.
        waitUntil(() -> text(list, R.id.tv_data_count).length() > 0);
        return list;
    }

    /** The name(phone) texts of the rows, top to bottom. */
    private static String rows(CustomerListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_customer);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name_tel);
            // Views without a name field are skipped, so the result holds only customer rows
            // joined by single spaces, e.g. "小红(13900000002)" after searching 小红.
            if (name != null) b.append(b.length() > 0 ? " " : "").append(name.getText());
        }
        return b.toString();
    }

    /** Searches and waits until the list shows the rows expected. */
    private void search(CustomerListActivity list, String words, String expectedRows) {
        TextView input = list.findViewById(R.id.input_edittext);
        input.setText(words);
        // Submits through the editor action, as the keyboard's search key does, instead of
        // pressing a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(list).equals(expectedRows));
    }

    /** Opens the filter drawer, taps the given options (in the group order) and confirms. */
    private void filter(CustomerListActivity list, String... options) {
        click(list, R.id.iv_screen);
        RecyclerView drawer = (RecyclerView) top(list, R.id.rv_popup_customer);
        for (String option : options) {
            // A RecyclerView holds views only for visible items, so an option below the fold is
            // not found at first. One 2000 px scroll and a short idle bring it in; a second miss
            // would throw on performClick.
            if (withText(list, option) == null) {
                drawer.scrollBy(0, 2000);
                idleFor(100);
            }
            withText(list, option).performClick();
        }
        // top picks the drawer's confirm button, since the popup lies above any bt_sure of the
        // screen itself.
        top(list, R.id.bt_sure).performClick();
    }

    @Test
    public void listsDirectCustomersAndTheirCustomersOneLevelDown() {
        CustomerListActivity list = openCustomers();
        assertEquals("总共加载记录3条", text(list, R.id.tv_data_count));
        assertEquals("阿明(13900000001) 小红(13900000002) 老张(13900000003)", rows(list));
        View ming = ((RecyclerView) list.findViewById(R.id.rv_customer)).getChildAt(0);
        assertEquals("非会员", text(ming, R.id.tv_vip_time));
        assertEquals("非代理", text(ming, R.id.tv_level_name));
        // 阿明 has two customers of his own, 阿明的客户甲 and 阿明的客户乙.
        assertEquals("2", text(ming, R.id.tv_children_num));
        assertEquals("会员 " + user("13900000002").vipEnd + "到期",
                text(((RecyclerView) list.findViewById(R.id.rv_customer)).getChildAt(1), R.id.tv_vip_time));
        ming.performClick();
        CustomerListActivity sub = follow(CustomerListActivity.class);
        waitUntil(() -> text(sub, R.id.tv_data_count).length() > 0);
        assertEquals("阿明的客户甲(13900000011) 阿明的客户乙(13900000012)", rows(sub));
        View first = ((RecyclerView) sub.findViewById(R.id.rv_customer)).getChildAt(0);
        // On the second level the count block is hidden and tapping a row starts nothing, so the
        // list goes only one level down.
        assertFalse(first.findViewById(R.id.ly_children_num).isShown());
        first.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchFindsByNameOrPhone() {
        CustomerListActivity list = openCustomers();
        search(list, "小红", "小红(13900000002)");
        assertEquals("总共加载记录1条", text(list, R.id.tv_data_count));
        search(list, "13900000003", "老张(13900000003)");
    }

    @Test
    public void filterDrawerKeepsMembersAndSortsByMostCustomers() {
        CustomerListActivity list = openCustomers();
        filter(list, "会员");
        waitUntil(() -> text(list, R.id.tv_data_count).equals("总共加载记录1条"));
        assertEquals("小红(13900000002)", rows(list));
        filter(list, "全部", "客户最多");
        waitUntil(() -> text(list, R.id.tv_data_count).equals("总共加载记录3条"));
        // 客户最多 sorts by customer count: 阿明 2, 老张 1, 小红 0. 全部 is tapped as well, which brings the
        // count back to 3 after the 会员 filter.
        assertEquals("阿明(13900000001) 老张(13900000003) 小红(13900000002)", rows(list));
        filter(list, "一级代理");
        waitUntil(() -> text(list, R.id.tv_data_count).equals("总共加载记录0条"));
        // None of the seeded customers is a 一级代理, so the list is empty and its empty-state view
        // shows.
        assertTrue(top(list, R.id.ly_part_empty).isShown());
    }
}

/*
 * Opens the 发现 tab of a signed-in user and waits for its trade tiles to load. One test taps a tile
 * and checks the URL the web page loads. The other shares the page to the timeline and inspects
 * the request sent to the WeChat SDK. The static webView finder is also used by other tests to
 * read a page's loaded URL.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.ui.activity.CommonAWebActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.fragment.FindFragment;

import org.junit.Before;
import org.junit.Test;

/** J56, J57: the 发现 tab and its share. */
public class DiscoverTest extends AppTestBase {

    private MainActivity main;
    private View tab;

    @Before
    public void openDiscoverTab() {
        main = signIn("13800000001");
        click(main, R.id.rb_find);
        tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindFragment).findFirst().get().getView();
        // tv_trade_name appears only after the tile data has been bound, so the tests below see
        // filled views.
        waitUntil(() -> tab.findViewById(R.id.tv_trade_name) != null);
    }

    /**
     * Depth-first search that returns the first WebView below v, or null when there is none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void browseTradeTiles() {
        assertEquals("了解更多", text(tab, R.id.tv_title_name));
        assertEquals("创意名片", text(tab, R.id.tv_card_name));
        // The click handler sits on the tile that holds the name, not on the name text itself.
        View tile = (View) tab.findViewById(R.id.tv_trade_name).getParent();
        assertEquals("保险", text(tab, R.id.tv_trade_name));
        tile.performClick();
        CommonAWebActivity page = follow(CommonAWebActivity.class);
        assertEquals(server.baseUrl() + "h5/discover/trade/1",
                shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void shareDiscoverPage() {
        tab.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> main.findViewById(R.id.ly_time_line) != null);
        // The share panel for this page hides the save option and offers only the share targets.
        assertEquals(View.GONE, main.findViewById(R.id.ly_save).getVisibility());
        click(main, R.id.ly_time_line);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        // In the WeChat SDK, scene 1 is the timeline, which matches the ly_time_line choice.
        assertEquals(1, req.scene);
        assertEquals("发现更多精彩内容", req.message.title);
    }
}

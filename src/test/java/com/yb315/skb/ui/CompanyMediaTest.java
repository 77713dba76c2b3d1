/*
 * Checks two screens against the test server. The 名片 tab and the content preview open a
 * VideoPlayActivity when the video cover is tapped, and a PreviewLinkActivity when the link cover
 * is tapped. Each test follows the started activity and reads back the played URI or the loaded
 * URL. cardWithIntro saves the company blocks through the API before it opens the tab. The preview
 * test skips the server and hands the blocks to the preview screen in memory.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.bean.EditBodyContentBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.PreviewContentActivity;
import com.yb315.skb.ui.activity.PreviewLinkActivity;
import com.yb315.skb.ui.activity.VideoPlayActivity;
import com.yb315.skb.ui.fragment.BusinessCardFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J54, J55: a company (or previewed) video plays full screen, a company link opens in a web view. */
public class CompanyMediaTest extends AppTestBase {

    /** The 名片 tab of a user whose company introduction has a title, a video and a link block. */
    private View cardWithIntro(String video) {
        MainActivity main = signIn("13800000001");
        String link = server.baseUrl() + "h5/about";
        // The blocks are saved and blockingFirst waits for them, so the tab loads them on its
        // first fetch. The title block comes first, then the video block (whose content is the
        // given URL), then a link block with a cover image.
        RetrofitClient.getInstance().getService().updateCard("", "[{\"type\":1,\"sort\":0,\"content\":\"关于我们\",\"pic\":\"\"},"
                + "{\"type\":4,\"sort\":1,\"content\":\"" + video + "\",\"pic\":\"\"},"
                + "{\"type\":5,\"sort\":2,\"content\":\"" + link + "\",\"pic\":\"upload/cover.png\"}]", 1).blockingFirst();
        click(main, R.id.rb_business_card);
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BusinessCardFragment).findFirst().get().getView();
        // root_view turns visible only once the card data has arrived, so the scroll below would
        // otherwise act on an empty list.
        waitUntil(() -> tab.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        // the company blocks are below the card: scroll down to them
        ((RecyclerView) tab.findViewById(R.id.rv_business_card)).scrollToPosition(1);
        // The link cover exists only after the company rows are bound, so callers can rely on both
        // cover views being present.
        waitUntil(() -> tab.findViewById(R.id.iv_link_pic) != null);
        return tab;
    }

    private String played(VideoPlayActivity player) {
        // getPlayer is null when the screen never set up a player, for example on an empty URL,
        // and played then returns null.
        SimpleExoPlayer exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.pv_video)).getPlayer();
        return exo == null ? null : ((ExtractorMediaSource) exo.getMediaSource()).getUri().toString();
    }

    @Test
    public void playCompanyVideo() {
        cardWithIntro(server.baseUrl() + "upload/intro.mp4").findViewById(R.id.iv_video_pic).performClick();
        assertEquals(server.baseUrl() + "upload/intro.mp4", played(follow(VideoPlayActivity.class)));
    }

    @Test
    public void openCompanyLink() {
        // The video is left empty here because only the link block matters in this test.
        cardWithIntro("").findViewById(R.id.iv_link_pic).performClick();
        PreviewLinkActivity page = follow(PreviewLinkActivity.class);
        assertEquals(server.baseUrl() + "h5/about",
                shadowOf(DiscoverTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void emptyVideoUrlPlaysNothing() {
        // With an empty video URL the player screen still opens, but it builds no player and only
        // shows the toast.
        cardWithIntro("").findViewById(R.id.iv_video_pic).performClick();
        assertNull(played(follow(VideoPlayActivity.class)));
        assertEquals("播放地址为空", lastToast());
    }

    @Test
    public void previewPlaysVideoAndOpensLink() {
        EditBodyContentBean video = new EditBodyContentBean(), link = new EditBodyContentBean();
        video.type = 4;
        // The preview reads completeVideoUrl, not content, for a video block, while a link block
        // carries its URL in content.
        video.completeVideoUrl = server.baseUrl() + "upload/v.mp4";
        link.type = 5;
        link.content = server.baseUrl() + "h5/link";
        ArrayList<EditBodyContentBean> blocks = new ArrayList<>();
        blocks.add(video);
        blocks.add(link);
        // Any started activity can launch the preview, so a bare Activity built by Robolectric
        // serves as the caller.
        PreviewContentActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), blocks);
        PreviewContentActivity preview = follow(PreviewContentActivity.class);
        click(preview, R.id.iv_video_pic);
        assertEquals(video.completeVideoUrl, played(follow(VideoPlayActivity.class)));
        click(preview, R.id.iv_link_pic);
        PreviewLinkActivity page = follow(PreviewLinkActivity.class);
        assertEquals(link.content, shadowOf(DiscoverTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}

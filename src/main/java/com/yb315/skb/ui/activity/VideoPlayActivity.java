/*
 * Plays one video whose URL arrives as an intent extra. start packs the URL under
 * EXTRA_PLAY_VIDEO_URL, and initData reads it back. When the URL is not empty, preparePlayer
 * builds an ExoPlayer if none exists, attaches it to the bound PlayerView and prepares an HTTP
 * progressive source for the URL. onDestroy calls releasePlayer, which stores the position, window
 * index and play-when-ready flag in fields before freeing the player. preparePlayer reapplies
 * those fields to any player it builds.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.lib_base.util.StringUtils;

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.pv_video) PlayerView pv_video;

    private String videoUrl = "";

    /**
     * The extra key must stay equal to the one initData reads, or the screen opens with no URL to
     * play.
     */
    public static void start(Context context, String videoUrl) {

        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("EXTRA_PLAY_VIDEO_URL", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void initData() {

        videoUrl = getIntent().getStringExtra("EXTRA_PLAY_VIDEO_URL");
        // An empty URL only shows a toast, and no player is created.
        if (!StringUtils.isEmpty(videoUrl)) {
            preparePlayer(pv_video, videoUrl);
        } else {
            ToastUtils.show("播放地址为空");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @OnClick({R.id.rl_video})
    void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Playback state kept across player rebuilds; player is null whenever no live instance exists.
     */
    private SimpleExoPlayer player;
    private boolean playWhenReady;
    private int windowIndex;
    private long position;

    private void preparePlayer(PlayerView playerView, String uri) {

        if (player == null) {

            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this),
                    new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(),
                    new DefaultLoadControl());

            playerView.setPlayer(player);
            // On the first build these fields hold their defaults (false, 0, 0). After releasePlayer
            // they hold values read from the released player, so a rebuilt player starts from
            // there.
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(windowIndex, position);
        }

        MediaSource mediaSource = buildMediaSource(Uri.parse(uri));
        // resetPosition false keeps the seek applied above, while resetState true drops the
        // previous source's timeline.
        player.prepare(mediaSource, false, true);
    }

    private MediaSource buildMediaSource(Uri uri) {

        // ExtractorMediaSource reads single progressive files such as MP4 rather than adaptive
        // streams; the factory's string argument is sent as the HTTP user agent.
        return new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).createMediaSource(uri);
    }

    private void releasePlayer() {

        if (player != null) {

            position = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();

            player.release();

            // Setting the field to null lets a later preparePlayer build a fresh instance instead
            // of reusing the released one.
            player = null;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}

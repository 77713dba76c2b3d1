package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.e;
import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.h;
import com.google.android.exoplayer2.ui.PlayerView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.lib_base.util.StringUtils;

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.pv_video) PlayerView pv_video;

    private String videoUrl = "";

    public static void start(Context context, String videoUrl) {

        Intent intent = new Intent(context, VideoPlayActivity.class);
        // This key must match the one read in initData.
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
        // With an empty URL no player is created and only a toast is shown.
        if (!StringUtils.isEmpty((CharSequence) videoUrl)) {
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

    private i_2 player;
    private boolean playWhenReady;
    private int windowIndex;
    private long position;

    private void preparePlayer(PlayerView playerView, String uri) {

        // The player is built only on the first call. Later calls keep the same instance and only
        // hand it a new media source.
        if (player == null) {

            player = j_2.a(
                    new g_2(this),
                    new com.google.android.exoplayer2.j.b_2(),
                    new e_2());

            playerView.setPlayer(player);
            // On the first build these fields hold their defaults (false, 0, 0). After findViews
            // they hold values read from the released player, so a rebuilt player starts from
            // there.
            player.a(playWhenReady);
            player.a(windowIndex, position);
        }

        g mediaSource = buildMediaSource(Uri.parse(uri));
        player.a(mediaSource, false, true);
    }

    private g buildMediaSource(Uri uri) {

        return new e.a_2(
                new h("exoplayer-codelab")).a(uri);
    }

    private void findViews() {

        // The null check makes a second call a no-op. Clearing the field lets a later
        // preparePlayer build a fresh player.
        if (player != null) {

            position = player.o();
            windowIndex = player.k();
            playWhenReady = player.e();

            player.i();

            player = null;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The player is released after the base teardown has run.
        findViews();
    }
}

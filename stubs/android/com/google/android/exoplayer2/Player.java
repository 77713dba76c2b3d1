// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// the player type a PlayerView shows.
package com.google.android.exoplayer2;

public interface Player {

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(int windowIndex, long positionMs);

    long getCurrentPosition();

    int getCurrentWindowIndex();

    void release();
}

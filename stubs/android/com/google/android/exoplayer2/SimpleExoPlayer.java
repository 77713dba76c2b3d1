// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// a player that records its media source, play-when-ready flag, seek position and release.
// Nothing is loaded, decoded or rendered.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {

    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // Only recorded: the position never advances here, while ExoPlayer's moves on during
        // playback.
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public void release() {
        // Only forgets the source; ExoPlayer's release also frees its renderers and playback
        // thread.
        mediaSource = null;
    }

    /** Stand-in accessor (not in the library), for tests: the last prepared source. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }
}

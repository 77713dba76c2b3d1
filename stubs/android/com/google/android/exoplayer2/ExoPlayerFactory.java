// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// builds the recording SimpleExoPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl) {
        // All three arguments are ignored, whereas ExoPlayer builds the player from them.
        return new SimpleExoPlayer();
    }
}

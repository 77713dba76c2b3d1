// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// a media source handed to the player.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}

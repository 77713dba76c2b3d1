// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// track selector type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}

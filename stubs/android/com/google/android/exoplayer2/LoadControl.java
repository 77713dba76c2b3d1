// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// buffering policy type.
package com.google.android.exoplayer2;

public interface LoadControl {
}

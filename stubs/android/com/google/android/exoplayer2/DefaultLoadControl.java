// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// default buffering policy (nothing is buffered here).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}

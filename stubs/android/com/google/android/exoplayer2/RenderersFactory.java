// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// renderer factory type (nothing is rendered here).
package com.google.android.exoplayer2;

public interface RenderersFactory {
}

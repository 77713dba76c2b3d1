// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// data source type and its factory (nothing is read here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}

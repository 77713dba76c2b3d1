// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// HTTP data source factory (no request is made here).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /**
     * The user agent is ignored; ExoPlayer sends it with each request.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}

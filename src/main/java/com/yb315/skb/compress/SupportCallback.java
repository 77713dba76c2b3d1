/*
 * Reports whether the FFmpeg check found a working executable.
 */
package com.yb315.skb.compress;

/** Result of {@link VideoCompressor#loadFfmpegBinary}. */
public interface SupportCallback {
    void onLoaded();

    void onError(String message);
}

/*
 * Declares how a running compression reports its output lines, its finished file or its failure
 * message.
 */
package com.yb315.skb.compress;

/** Result and progress of {@link VideoCompressor#compressVideo}. */
public interface CompressCallback {
    void onSuccess(String inputPath, String outputPath);

    void onFailure(String message);

    /** A raw FFmpeg output line. */
    void onProgress(String line);
}

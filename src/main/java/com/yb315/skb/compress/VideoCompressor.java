package com.yb315.skb.compress;

import android.content.Context;

/**
 * Video compression before upload. It needs an FFmpeg binary, and this build ships none: loading
 * reports an error and every compression fails at once, so the caller uploads the original file.
 */
public class VideoCompressor {

    private static final String NO_FFMPEG = "FFmpeg is not available";

    public VideoCompressor(Context context) {
    }

    public void loadFfmpegBinary(SupportCallback callback) {
        callback.onError(NO_FFMPEG);
    }

    public void compressVideo(String inputPath, CompressCallback callback) {
        callback.onFailure(NO_FFMPEG);
    }

    /** FFmpeg progress lines never come, as no FFmpeg runs; a call is an error. */
    public double parseProgress(String ffmpegLine) {
        throw new IllegalStateException(NO_FFMPEG);
    }

    /** Nothing runs and no output is written, so there is nothing to stop or delete. */
    public void cleanup() {
    }
}

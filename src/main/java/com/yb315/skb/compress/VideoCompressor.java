/*
 * Compresses video by driving an external FFmpeg process, and loadFfmpegBinary must succeed first
 * because it sets the executable that compressVideo needs. compressVideo starts the process, then
 * a background thread reads its merged output and posts each line as progress, and finally success
 * or failure, to the main thread. parseProgress turns those lines into a fraction using the
 * duration it picks up along the way. cleanup stops the current process. Only the most recent
 * compression reaches its callback, because post compares each result's process against the
 * process field.
 */
package com.yb315.skb.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video compression before upload. It runs an FFmpeg executable as a process (here the machine's
 * {@code ffmpeg} command; a phone build would ship its own binary) and writes an H.264/AAC MP4 of
 * at most 720 px wide into the app's cache dir. Without FFmpeg every compression fails at once,
 * so the caller uploads the original file.
 */
public class VideoCompressor {

    private static final String NO_FFMPEG = "FFmpeg is not available";
    /**
     * Matches e.g. "Duration: 00:01:30.50", which seconds turns into 0*3600 + 1*60 + 30.5 = 90.5.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until loadFfmpegBinary succeeds; while it is null, compressVideo fails at once.
     */
    private String ffmpeg;
    /**
     * volatile so a write on one thread is seen by the main-thread callbacks that compare against
     * it.
     */
    private volatile Process process;
    private File output;
    /** Duration of the input being compressed, in seconds; 0 until FFmpeg has printed it. */
    private double duration;

    public VideoCompressor(Context context) {
        this.context = context;
    }

    public void loadFfmpegBinary(SupportCallback callback) {
        try {
            // redirectErrorStream merges stderr into stdout, so draining one stream empties all
            // output and the process cannot stall on a full pipe.
            Process p = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            drain(p.getInputStream());
            if (p.waitFor() == 0) {
                ffmpeg = "ffmpeg";
                callback.onLoaded();
                return;
            }
        } catch (IOException e) {
            // no ffmpeg command on this machine
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through to onError.
            Thread.currentThread().interrupt();
        }
        callback.onError(NO_FFMPEG);
    }

    public void compressVideo(String inputPath, CompressCallback callback) {
        if (ffmpeg == null) {
            callback.onFailure(NO_FFMPEG);
            return;
        }
        // Reset so this input's progress never divides by the previous input's duration.
        duration = 0;
        final File out;
        final Process p;
        try {
            out = File.createTempFile("compressed_", ".mp4", context.getCacheDir());
            // -nostdin keeps FFmpeg from reading input, and -y lets it overwrite the empty file
            // createTempFile just made. The scale filter caps the width at 720, and -2 picks an
            // even height of the same aspect. E.g. a 1280 px wide input becomes 720 wide, and a
            // 640 px one stays 640.
            p = new ProcessBuilder(ffmpeg, "-nostdin", "-hide_banner", "-y", "-i", inputPath,
                    "-vf", "scale='min(720,iw)':-2", "-c:v", "libx264", "-crf", "28", "-c:a", "aac",
                    "-movflags", "+faststart", out.getPath())
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        // Stored before the reader thread starts, so post accepts this process's callbacks.
        output = out;
        process = p;
        new Thread(() -> {
            // Keeps the most recent output line, which becomes the failure message on a non-zero
            // exit.
            String last = "";
            try (Reader in = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                // Reads single characters because FFmpeg ends its progress updates with '\r'
                // rather than '\n'; both end a line here.
                for (int c; (c = in.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        last = line.toString();
                        line.setLength(0);
                        String progress = last;
                        post(p, () -> callback.onProgress(progress));
                    }
                }
                // Waits for the exit code only after the output stream has ended.
                int code = p.waitFor();
                String error = last;
                post(p, code == 0 ? () -> callback.onSuccess(inputPath, out.getPath()) : () -> callback.onFailure(error));
            } catch (IOException | InterruptedException e) {
                // String.valueOf turns a null message into the text "null".
                post(p, () -> callback.onFailure(String.valueOf(e.getMessage())));
            }
        }, "ffmpeg").start();
    }

    /**
     * The progress of a compression in thousandths of the input's duration (at most 1000), from
     * the {@code time=} of an FFmpeg progress line; 10000.0 for a line with no time or while the
     * duration, which FFmpeg prints first, is unknown.
     */
    public double parseProgress(String ffmpegLine) {
        Matcher d = DURATION.matcher(ffmpegLine);
        if (d.find()) {
            duration = seconds(d);
        }
        Matcher t = TIME.matcher(ffmpegLine);
        if (duration <= 0 || !t.find()) {
            return 10000.0;
        }
        // E.g. with a duration of 100 s, "time=00:00:25.00" gives 25 * 1000 / 100 = 250.
        return Math.min(1000.0, seconds(t) * 1000.0 / duration);
    }

    /** Stops a compression that is still running and deletes its output file. */
    public void cleanup() {
        // The field is cleared before destroy, so post drops any result this process has already
        // queued.
        Process p = process;
        process = null;
        if (p != null) {
            p.destroy();
        }
        if (output != null) {
            // Deletes the output even after a successful compression, so call this only once that
            // file is no longer needed.
            output.delete();
            output = null;
        }
    }

    /** Hands a result to the main thread, unless its compression was stopped or replaced. */
    private void post(Process p, Runnable r) {
        mainHandler.post(() -> {
            if (process == p) {
                r.run();
            }
        });
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        // Reads to the end so the process can exit and waitFor can return.
        while (in.read(buf) != -1) {
            // the version text is not needed
        }
        in.close();
    }
}

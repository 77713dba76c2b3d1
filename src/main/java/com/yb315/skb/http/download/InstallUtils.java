/*
 * Runs file downloads on one shared OkHttp client. download builds the request, stores its Call
 * under the caller's tag and enqueues it. On OkHttp's thread, save streams the body to disk, and
 * finish clears the tag and posts the outcome to the main thread. cancelDownload removes and
 * cancels by tag, which silences finish. The calls map is shared across threads and is always used
 * under its own lock.
 */
package com.yb315.skb.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads of the update file over OkHttp, cancellable by tag.
 */
public final class InstallUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * One Call per tag: a second download under the same tag replaces the entry, so cancelDownload
     * then cancels only the newer call.
     */
    private static final Map<Object, Call> calls = new HashMap<>();

    private InstallUtils() {
    }

    /**
     * Starts the download of url (params, if any, as query parameters); every callback runs on the
     * main thread. A cancelled download calls back nothing.
     */
    public static void download(String url, Map<String, String> params, final DownloadCallback.FileCallback callback, final Object tag) {
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, which the catch
            // turns into onError with a null call.
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            request = new Request.Builder().url(builder.build()).build();
        } catch (final IllegalArgumentException e) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e);
                }
            });
            return;
        }
        Call call = client.newCall(request);
        synchronized (calls) {
            // Registered before enqueue so a cancel issued right after download returns already
            // finds the call.
            calls.put(tag, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, tag, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any non-2xx status fails the download with a message such as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    finish(call, tag, callback, save(call, response.body(), callback), null);
                } catch (IOException e) {
                    finish(call, tag, callback, null, e);
                } finally {
                    // Closing the response in finally releases the connection on every path.
                    response.close();
                }
            }
        });
    }

    public static void cancelDownload(Object tag) {
        Call call;
        synchronized (calls) {
            call = calls.remove(tag);
        }
        // Null for an unknown tag or one whose download has already finished.
        if (call != null) {
            call.cancel();
        }
    }

    private static File save(Call call, ResponseBody body, final DownloadCallback.FileCallback callback) throws IOException {
        String name = callback.fileName;
        if (name == null || name.isEmpty()) {
            List<String> segments = call.request().url().pathSegments();
            // E.g. ".../files/app.apk" gives "app.apk"; a URL ending in '/' has an empty last
            // segment and falls back to "download".
            name = segments.get(segments.size() - 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        File file = new File(callback.destDir, name);
        // contentLength is -1 when the length is unknown; percent then stays 0.
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // done is a long, so done * 100 cannot overflow; e.g. 1,000,000 of 2,000,000 bytes
                // gives 50.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Posts only when the whole percent changes, so at most 101 progress calls reach
                // the main thread, and none after a cancel.
                if (percent != lastPercent && !call.isCanceled()) {
                    lastPercent = percent;
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent, total);
                        }
                    });
                }
            }
        } finally {
            // The file stream is closed even when reading fails; the body stream closes with the
            // response.
            out.close();
        }
        return file;
    }

    private static void finish(final Call call, Object tag, final DownloadCallback.FileCallback callback, final File file, final Exception error) {
        synchronized (calls) {
            // Removes the entry only if it is still this call, so a newer download under the same
            // tag keeps its own.
            if (calls.get(tag) == call) {
                calls.remove(tag);
            }
        }
        // A cancelled call reports nothing, even if its download had already completed.
        if (call.isCanceled()) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(call, error);
                } else {
                    callback.onSuccess(file);
                }
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Groups the download callback types. InstallUtils reads FileCallback's destDir and fileName to
 * place the file, then calls its progress method as bytes arrive and at most one of onSuccess or
 * onError, never after a cancel.
 */
package com.yb315.skb.http.download;

import java.io.File;

import okhttp3.Call;

public class DownloadCallback {

    /**
     * Receives one download into destDir/fileName (fileName empty: the URL's last path segment),
     * on the main thread.
     */
    public abstract static class FileCallback {
        /**
         * Package-private so InstallUtils, in the same package, can read the target directory and
         * name.
         */
        final String destDir;
        final String fileName;

        public FileCallback(String destDir, String fileName) {
            this.destDir = destDir;
            this.fileName = fileName;
        }

        /** call is null when the request could not be made. */
        public abstract void onError(Call call, Exception e);

        /** percent 0..100 of total bytes (total is -1 when the server does not say). */
        public abstract void onProgress(float percent, long total);

        public abstract void onSuccess(File file);
    }
}

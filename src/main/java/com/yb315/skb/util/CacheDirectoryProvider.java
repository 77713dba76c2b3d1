/*
 * Gives one shared instance whose only job is to name the download folder inside the application's
 * cache dir. The path is resolved on every call from the application held by ActivityStack.
 */
package com.yb315.skb.util;

import com.yb315.skb.activity.ActivityStack;

import java.io.File;

/**
 * Where downloaded files go: the app's cache dir (covered by the FileProvider paths).
 */
public class CacheDirectoryProvider {

    private static final CacheDirectoryProvider instance = new CacheDirectoryProvider();

    public static CacheDirectoryProvider getInstance() {
        return instance;
    }

    /**
     * Absolute path of "download" under the cache dir; the caller creates it when missing.
     */
    public String getDownloadDir() {
        return new File(ActivityStack.getInstance().getApplication().getCacheDir(), "download").getAbsolutePath();
    }
}

/*
 * Holds the single Prefs object for the app, built from the Context given to the first getInstance
 * call. Later calls ignore their Context and return the same provider.
 */
package com.yb315.skb.lib_base.storage;

import android.content.Context;

/**
 *
 * 应用配置数据持久化
 *
 */
public class PrefsProvider {

    private static String TAG = "PrefsProvider";

    private static volatile PrefsProvider instance = null;

    private Context context;
    private Prefs prefs;

    public static PrefsProvider getInstance(Context context) {
        // Double-checked locking on the volatile field, so only the first callers take the lock.
        if (instance == null) {
            synchronized (PrefsProvider.class) {
                if (instance == null)
                    instance = new PrefsProvider(context);
            }
        }
        return instance;
    }

    private PrefsProvider(Context context) {
        this.context = context;

        prefs = Prefs.getInstance(context);
    }

    public Prefs getPrefs() {
        return prefs;
    }
}

/*
 * Keeps a few app settings in static fields, loaded once from the Prefs store supplied by
 * PrefsProvider and written back on every change. init creates the single instance and copies the
 * stored values into the static fields. Getters only read those fields. Each setter updates its
 * field and then calls save on the instance under its key, so init must run before any setter.
 */
package com.yb315.skb.lib_base.config;

import android.content.Context;

import com.yb315.skb.lib_base.storage.Prefs;
import com.yb315.skb.lib_base.storage.PrefsEditor;
import com.yb315.skb.lib_base.storage.PrefsProvider;

public class AppSettings {


    /**
     * Key for the last update-check time, stored as a long and read back with a default of 0.
     */
    private final static String LAST_CHECK_UPDATE_TIME ="LAST_CHECK_UPDATE_TIME";
    private final static String UMENG_DEVICE_TOKEN ="UMENG_DEVICE_TOKEN";

    // 是否显示欢迎页
    private final static String IS_SHOW_WELCOME = "IS_SHOW_WELCOME";


    private PrefsProvider prefsProvider;
    private Prefs prefsStore;

    private static AppSettings instance = null;

    //参数默认值
    private static long lastCheckUpdateTime;
    /**
     * Holds 0 until init runs; afterwards it holds the stored int, or 1 when nothing is stored
     * yet.
     */
    private static int showWelcome;
    private static String deviceToken="";

    /**
     * 初始化设置
     */
    public static void init(Context context) {
        instance = AppSettings.getInstance(context);

        // Runs even when the instance already existed, so calling init again re-reads the store
        // into the static fields.
        instance.loadSettings();
    }


    private static synchronized AppSettings getInstance(Context context) {
        if (null == instance) {

            instance = new AppSettings(context);


        }
        return instance;
    }

    private AppSettings(Context context) {

        prefsProvider = PrefsProvider.getInstance(context);
        prefsStore = prefsProvider.getPrefs();

    }

    /**
     * Overwrites all three static fields from the store. Each key has its own default for when it
     * has never been saved.
     */
    private synchronized void loadSettings() {

        showWelcome = prefsStore.getInt(IS_SHOW_WELCOME, 1);

        lastCheckUpdateTime = prefsStore.getLong(LAST_CHECK_UPDATE_TIME, 0L);

        deviceToken = prefsStore.getString(UMENG_DEVICE_TOKEN, "");


    }


    public synchronized void save(String k, Object v) {

        PrefsEditor editor = prefsStore.edit();
        // The value goes in as an Object, so the type written depends on what the setter passes:
        // an int, a long or a String.
        editor.put(k, v);
        editor.apply();
    }


    public static int getShowWelcome() {
        return showWelcome;
    }

    public static void setShowWelcome(int showWelcome) {
        AppSettings.showWelcome = showWelcome;
        // Passes the unboxed int, so it is stored as the type that loadSettings reads back with
        // getInt.
        instance.save(IS_SHOW_WELCOME, showWelcome);
    }



    public static long getLastCheckUpdateTime() {
        return lastCheckUpdateTime;
    }

    public static void setLastCheckUpdateTime(long lastCheckUpdateTime) {
        AppSettings.lastCheckUpdateTime = lastCheckUpdateTime;
        instance.save(LAST_CHECK_UPDATE_TIME, lastCheckUpdateTime);
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        AppSettings.deviceToken = deviceToken;
        instance.save(UMENG_DEVICE_TOKEN, deviceToken);
    }
}

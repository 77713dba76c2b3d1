/*
 * Exposes typed reads of one private SharedPreferences file through a lazily created shared
 * instance. Writes go through the PrefsEditor that edit returns.
 */
package com.yb315.skb.lib_base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key/value store (accounts and settings), over SharedPreferences.
 */
public class Prefs {

    private static final String NAME = "skb_prefs";

    private static Prefs instance;

    private final SharedPreferences preferences;

    public static synchronized Prefs getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity alive; the
            // passed context is used only if that is null.
            Context app = context.getApplicationContext();
            instance = new Prefs((app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    /**
     * Each call starts a separate editor, whose changes are applied independently of any other
     * editor.
     */
    public PrefsEditor edit() {
        return new PrefsEditor(preferences);
    }
}

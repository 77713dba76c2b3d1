/*
 * Collects changes on a SharedPreferences.Editor and returns itself from every setter, so calls
 * chain before apply writes them asynchronously.
 */
package com.yb315.skb.lib_base.storage;

import android.content.SharedPreferences;

/**
 * Chained editor of {@link Prefs}; nothing is stored until {@link #apply()}.
 */
public class PrefsEditor {

    /**
     * Kept to list the stored keys when remove is given a prefix.
     */
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    PrefsEditor(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public PrefsEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefsEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    /**
     * Stores by the value's runtime type: Integer, Long, Float, Boolean or String; null removes
     * the key.
     */
    public PrefsEditor put(String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type is stored as its toString text, e.g. a Double 1.5 as the String
            // "1.5".
            editor.putString(key, value.toString());
        }
        return this;
    }

    /**
     * A key ending in '.' is a prefix (an account's "uuid."): every stored key that starts with it
     * is removed. Any other key is removed alone.
     */
    public PrefsEditor remove(String key) {
        if (key.endsWith(".")) {
            // getAll lists only keys already stored, so a key put on this same editor and not yet
            // applied is not matched. E.g. "abc." removes "abc.token" and "abc.name" but not
            // "abcd".
            for (String k : preferences.getAll().keySet()) {
                if (k.startsWith(key)) {
                    editor.remove(k);
                }
            }
        } else {
            editor.remove(key);
        }
        return this;
    }

    /**
     * Writes asynchronously and reports no failure.
     */
    public void apply() {
        editor.apply();
    }
}

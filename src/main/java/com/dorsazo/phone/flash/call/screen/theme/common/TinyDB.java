/*
 * Reads and writes typed values through the preferences that SharedPrefs.getPreferences returns,
 * so keys written here and through SharedPrefs meet. Each put applies a one-key edit, which
 * updates the in-memory values at once and writes to disk in the background.
 */
package com.dorsazo.phone.flash.call.screen.theme.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;

/**
 * Small typed wrapper over the app's one preferences file (the one SharedPrefs uses).
 * Absent values read as false, 0 and "".
 */
public class TinyDB {

    /**
     * Fetched once in the constructor, and every getter and put goes through it.
     */
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = SharedPrefs.getPreferences(context);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

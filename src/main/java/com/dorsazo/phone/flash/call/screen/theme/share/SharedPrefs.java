/*
 * Wraps the app's private preferences file behind static getters and savers keyed by the constants
 * here. Each call looks the preferences up again from the application context, so callers pass any
 * context and keep nothing. Each save applies a single-key edit.
 */
package com.dorsazo.phone.flash.call.screen.theme.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static preferences helper. It keeps every value in one file, which common.TinyDB opens too,
 * so a setting written through one is read through the other.
 */
public class SharedPrefs {

    /**
     * TinyDB opens this same name, so changing it would leave both reading a new, empty file.
     */
    public static final String PREF_FILE_NAME = "call_screen_theme_pref";

    public static final String COLOR_PHONE_ENABLE = "COLOR_PHONE_ENABLE";
    public static final String FLASH_ENABLE = "FLASH_ENABLE";
    public static final String CALL_ASSISTANT = "CALL_ASSISTANT";
    public static final String CONTACT_THEME = "CONTACT_THEME";
    /**
     * Holds the JSON array of saved themes; FavoutiteFragment filters it by each title's boolean
     * key and rewrites or removes it.
     */
    public static final String All_THEME_DETAILS = "All_THEME_DETAILS";
    public static final String DOWNLOADED_THEMES = "DOWNLOADED_THEMES";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Has no short form; the caller picks the default, such as "" in FavoutiteFragment.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean contain(Context context, String key) {
        // True even when the stored value is false, 0 or "", so it separates set from unset.
        return getPreferences(context).contains(key);
    }

    public static void removeKey(Context context, String key) {
        // After this, getters return their defaults for the key.
        getPreferences(context).edit().remove(key).apply();
    }
}

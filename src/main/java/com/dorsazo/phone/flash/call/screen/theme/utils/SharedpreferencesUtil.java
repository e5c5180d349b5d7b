/*
 * Static read and write helpers over one app-private preferences file, looked up again on every
 * call through a context captured once when the class is initialized. Each getter has a
 * one-argument form that supplies a fixed default, and each setter writes a single key. String and
 * boolean writes use apply, which returns at once and persists in the background. Int, long and
 * float writes use commit, which blocks and reports whether the write reached storage.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;

public class SharedpreferencesUtil {
  private static final String PREFERENCE_FILE_NAME = "color phone flash configuration";
  /**
   * Read once, at class initialization, so whatever context the application returns at that moment
   * serves every later call; mode 0 below is the private mode.
   */
  private static Context sContext = BaseApplication.getContext();

  public static void putString(String key, String value) {
    SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).edit();
    editor.putString(key, value);
    editor.apply();
  }

  public static String getString(String key) {
    return getString(key, null);
  }

  public static String getString(String key, String defaultValue) {
    return sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).getString(key, defaultValue);
  }

  public static boolean putInt(String key, int value) {
    SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).edit();
    editor.putInt(key, value);
    // commit writes synchronously and returns false if the write fails, so callers can check the
    // result; the apply-based setters give no such signal.
    return editor.commit();
  }

  public static int getInt(String key) {
    // With the -1 default, a stored -1 cannot be told apart from a missing key; the long and float
    // forms share this.
    return getInt(key, -1);
  }

  public static int getInt(String key, int defaultValue) {
    return sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).getInt(key, defaultValue);
  }

  public static boolean putLong(String key, long value) {
    SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).edit();
    editor.putLong(key, value);
    return editor.commit();
  }

  public static long getLong(String key) {
    return getLong(key, -1L);
  }

  public static long getLong(String key, long defaultValue) {
    return sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).getLong(key, defaultValue);
  }

  public static boolean putFloat(String key, float value) {
    SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).edit();
    editor.putFloat(key, value);
    return editor.commit();
  }

  public static float getFloat(String key) {
    return getFloat(key, -1f);
  }

  public static float getFloat(String key, float defaultValue) {
    return sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).getFloat(key, defaultValue);
  }

  public static void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public static boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return sContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0).getBoolean(key, defaultValue);
  }

}

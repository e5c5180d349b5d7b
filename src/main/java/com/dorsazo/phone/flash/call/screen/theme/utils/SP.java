/*
 * Persists app settings in one private Android preferences file named JNP_pref, through typed save
 * and read overloads keyed by the string constants declared here. Each public method hands off to
 * the inner SharedPreferences wrapper, which opens the file through the stored Context on every
 * call and commits each write at once. Bitmaps are stored as Base64 text of a JPEG encoding and
 * decoded back on read. Reads without an explicit default fall back to fixed per-type values.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class SP {
    private SharedPreferences sp;

    public final String IS_RINGTONE_SERVICE = "IS_RINGTONE_SERVICE";
    public final String IS_FLASH = "IS_FLASH";

    public final String VIDEO_PATH = "VIDEO_PATH";

    public final String CALLER_ICON_STYLE = "CALLER_ICON_STYLE";
    public final String CALLER_FONT_STYLE = "CALLER_FONT_STYLE";
    public final String CALLER_FONT_COLOR = "CALLER_FONT_COLOR";
    public final String IS_EJECT_WITH_MESSAGE = "IS_EJECT_WITH_MESSAGE";
    public final String EJECT_MESSAGE = "EJECT_MESSAGE";
    public final String EJECT_ID = "EJECT_ID";
    public final String EJECT_DEFAULT_ID = "EJECT_DEFAULT_ID";
    public final String DEFAULT_EJECT_MESSAGE = "Can't talk now, Call me late?";
    public final String IS_EJECT_WITH_REMINDER = "IS_EJECT_WITH_REMINDER";
    public final String EJECT_REMINDER_TIME = "EJECT_REMINDER_TIME";

    public final String IS_SYSTEM_RINGTONE = "IS_SYSTEM_RINGTONE";

    public final String PhonecallReceiver = "PhonecallReceiver";

    public final String CALLER_BUTTON = "CALLER_BUTTON";
    public final int DEFAULT_CALLER_BUTTON = 0;

    private final long DEFAULT_LONG = 0;
    /**
     * getInt returns this for any key with no stored int, so a stored 8992 cannot be told apart
     * from an absent key.
     */
    private final int DEFAULT_INTEGER = 8992;
    private final float DEFAULT_FLOAT = 1.0f;
    private final boolean DEFAULT_TRUE = true;
    private final boolean DEFAULT_FALSE = false;
    /**
     * getString therefore returns null for an absent key, so callers must null-check its result.
     */
    private final String DEFAULT_STRING = null;

    /**
     * The Context is kept for the object's lifetime and used for every later read and write.
     */
    public SP(Context context) {
        sp = new SharedPreferences(context);
    }

    public void save(String key, boolean value) {
        sp.save(key, value);
    }

    /**
     * Absent keys read as true, so a flag that was never saved counts as enabled; call get(key,
     * false) where the opposite default is wanted.
     */
    public boolean getBoolean(String key) {
        return sp.read(key, DEFAULT_TRUE);
    }

    public boolean get(String key, boolean def) {
        return sp.read(key, def);
    }

    public void save(String key, String value) {
        sp.save(key, value);
    }

    public String getString(String key) {
        return sp.read(key, DEFAULT_STRING);
    }

    public String get(String key, String def) {
        return sp.read(key, def);
    }

    public void save(String key, int value) {
        sp.save(key, value);
    }

    public int getInt(String key) {
        return sp.read(key, DEFAULT_INTEGER);
    }

    public int get(String key, int def) {
        return sp.read(key, def);
    }


    public void save(String key, long value) {
        sp.save(key, value);
    }

    public long getLong(String key) {
        return sp.read(key, DEFAULT_LONG);
    }

    public long get(String key, long def) {
        return sp.read(key, def);
    }


    public void save(String key, float value) {
        sp.save(key, value);
    }

    public float getFloat(String key) {
        return sp.read(key, DEFAULT_FLOAT);
    }

    public float get(String key, float def) {
        return sp.read(key, def);
    }


    /**
     * JPEG at quality 100 is still lossy and has no alpha channel, so transparent pixels do not
     * survive a save and reload; a null bitmap throws before anything is written.
     */
    public void save(String key, Bitmap bitmap) {
        String strBase64;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the text, which the matching decode in
        // get(String) accepts.
        strBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        sp.save(key, strBase64);
    }

    /**
     * Returns null when the key is absent or holds an empty string; otherwise decodes the Base64
     * text and lets BitmapFactory rebuild the image, which also gives null if the bytes are not a
     * decodable image.
     */
    public Bitmap get(String key) {
        Bitmap decodedByte = null;
        String stringPath = sp.read(key, "");
        if (!stringPath.equalsIgnoreCase("")) {
            byte[] decodeString = Base64.decode(stringPath, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
        }
        return decodedByte;
    }

    /**
     * Each overload looks up the preferences by name with getSharedPreferences, which Android
     * caches per name, so repeated lookups share one instance. A key must be read with the same
     * type it was saved with, or Android's getter throws ClassCastException.
     */
    private class SharedPreferences {
        private String MyPREFERENCES = "JNP_pref";
        private Context mContext;

        private SharedPreferences(Context context) {
            this.mContext = context;
        }

        private void save(String key, int value) {
            Editor editor = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            // commit writes to disk synchronously on the calling thread, so the value is persisted
            // once save returns; the same pattern holds for every save overload below.
            editor.commit();
        }

        private void save(String key, long value) {
            Editor editor = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.commit();
        }

        private void save(String key, float value) {
            Editor editor = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putFloat(key, value);
            editor.commit();
        }

        private void save(String key, String value) {
            Editor editor = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }

        private void save(String key, boolean value) {
            Editor editor = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }

        private String read(String key, String defaultValue) {
            // A null defaultValue passes straight through, which is how getString ends up
            // returning null for missing keys.
            return mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
        }

        private int read(String key, int defaultValue) {
            return mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }

        private long read(String key, long defaultValue) {
            return mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getLong(key, defaultValue);
        }

        private float read(String key, float defaultValue) {
            return mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getFloat(key, defaultValue);
        }

        private boolean read(String key, boolean defaultValue) {
            return mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
    }
}

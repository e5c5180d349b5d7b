/*
 * Backs the media store authority with an in-memory SQLite database of video, thumbnails and audio
 * tables, so code under test can query, insert, update and delete media rows through a content
 * resolver. Each call picks its table from the URI path and hands the rest of the request to
 * SQLite.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store as the host lacks it: SQLite tables for videos, their thumbnails and
 * audio, queried as the system's provider does (the selection in parentheses).
 */
public class TestMediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * Call this before the code under test resolves media URIs. Robolectric creates the provider,
     * runs onCreate and registers it under the media store authority.
     */
    public static TestMediaProvider install() {
        return Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts empty and no
        // rows carry over between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, mime_type TEXT, _size INTEGER,"
                + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, _data TEXT)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, mime_type TEXT, _size INTEGER,"
                + " artist TEXT, duration INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        // The order of the checks matters. A thumbnails path also contains "/video/", so it must
        // be tested first or thumbnail rows would land in the video table. Any other path,
        // including an unrecognised one, falls to audio.
        return path.contains("/video/thumbnails") ? "thumbnails" : path.contains("/video/") ? "video" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String columns = projection == null ? "*" : String.join(",", projection);
        // Only selectionArgs are bound, so the projection, selection and sort order go into the
        // SQL text as given. For example, projection {_id,_data} with selection "title=?" on an
        // audio URI gives SELECT _id,_data FROM audio WHERE (title=?).
        String sql = "SELECT " + columns + " FROM " + table(uri)
                + (selection == null ? "" : " WHERE (" + selection + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id SQLite returns is appended to the request URI, so row 3 inserted at
        // .../audio/media gives .../audio/media/3. A failed insert returns -1, which is appended
        // the same way.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

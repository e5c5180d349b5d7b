/*
 * Turns a picked Uri into a filesystem path. File uris give their path directly, and document uris
 * are resolved according to their provider authority. Other content uris, and document uris of
 * unknown providers, are looked up through their _data column. Every lookup goes through
 * getDataColumn, which reads the DATA column of the first matching row, and any case that cannot
 * be resolved yields null.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * The file path behind a picked file's uri: file uris, media store rows and the storage,
     * downloads and media document providers.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A storage document id has the form volume:relative/path, and only the part after
                // the colon is appended to the external storage directory. For example,
                // primary:Movies/a.mp4 becomes that directory plus /Movies/a.mp4, and an id
                // without a colon gives the directory itself.
                String[] split = documentId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id already carries a full path; substring(4) drops those four characters.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                // Other download ids are parsed as a row number and appended to the public
                // downloads uri; an id that is not a number throws NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId)), null, null);
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = documentId.split(":");
                // Media ids have the form type:rowId. The types video and image pick their own
                // tables, and any other type falls back to audio.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // The row id after the colon is bound as the _id selection.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // Also reached by document uris whose authority matched none of the branches above.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        // A provider that returns no cursor gives null.
        if (cursor == null) {
            return null;
        }
        try {
            // No matching row gives null, and the finally block closes the cursor either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

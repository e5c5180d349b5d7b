/*
 * Builds a path in the app's internal files directory named after the URL's last segment, e.g.
 * files/a.mp4.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

import java.io.File;

public class StorageHelper {

    public static String getDownloadPath(Context context, String originUrl) {
        File storage = context.getFilesDir();
        return new File(storage, new File(originUrl).getName()).getPath();
    }
}

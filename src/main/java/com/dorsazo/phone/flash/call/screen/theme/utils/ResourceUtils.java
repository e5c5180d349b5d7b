/*
 * Copies an assets folder to a directory on disk, reading the assets through the application
 * context that BaseApplication.getContext() returns. Each file is streamed with an 8 KB buffer.
 * The first IOException is logged and ends the copy, so the files after it are not copied.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.res.AssetManager;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceUtils {

    /**
     * Copies every file of an assets folder into destDir, each under its name without the
     * extension (the name ThemeUtils.getSavePath gives). A file already there is kept.
     */
    public static void copyFilesFromAssetsAndRename(String assetDir, String destDir) {
        AssetManager assets = BaseApplication.getContext().getAssets();
        try {
            String[] names = assets.list(assetDir);
            // A null listing copies nothing.
            if (names == null) {
                return;
            }
            File dir = new File(destDir);
            // A directory that cannot be created ends the copy silently.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            for (String name : names) {
                // For example, ring.mp4 becomes ring. Because the test is dot > 0, a leading-dot
                // name like .nomedia keeps its whole name, as does a name without a dot.
                int dot = name.lastIndexOf('.');
                File target = new File(dir, dot > 0 ? name.substring(0, dot) : name);
                // Skipping existing targets means a rerun never overwrites earlier copies. It also
                // means two assets that differ only in their extension land on one name, and the
                // first one listed wins.
                if (target.exists()) {
                    continue;
                }
                InputStream in = assets.open(assetDir + File.separator + name);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            Log.e("ResourceUtils", "copy failed", e);
        }
    }
}

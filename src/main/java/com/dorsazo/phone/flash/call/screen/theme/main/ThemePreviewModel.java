/*
 * Holds one ThemeDownloadModel and answers the preview presenter's questions about it. downTheme
 * fetches its video URL through the shared DownloadUtil instance and relays the callbacks to a
 * ThemeDownloadListener. isThemeAlreadyDownload checks the saved file or the built-in default
 * paths, and isCurrentTheme and setCurrentTheme read and write the application's default URI path.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.text.TextUtils;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.utils.DownloadUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;

import java.io.File;

public class ThemePreviewModel implements ThemePreviewContract.IThemePreviewModel {
    private ThemeDownloadModel theme;
    private boolean downloaded = false;

    public ThemePreviewModel(ThemeDownloadModel theme) {
        this.theme = theme;
    }

    @Override
    public void initBg() {

    }

    @Override
    public void downTheme(ThemeDownloadListener listener) {
        DownloadUtil.getInstance().download(theme.getVideo_url(), new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath) {
                Log.e("TAG", "onDownloadSuccess: ");
                listener.downOk();
            }

            @Override
            public void onDownloading(int progress) {
                listener.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                Log.e("TAG", "onDownloadFailed: ");
                listener.downError();
            }
        });

    }

    @Override
    public boolean isThemeAlreadyDownload() {


        if (TextUtils.isEmpty(theme.getVideo_url()) && TextUtils.isEmpty(ThemeUtils.getSavePath(theme.getVideo_url()))) {
            return false;
        }

        // A non-empty URL counts as downloaded exactly when a file exists at its save path, so
        // deleting that file turns the answer to false.
        if (!TextUtils.isEmpty(theme.getVideo_url())) {

            return new File(ThemeUtils.getSavePath(theme.getVideo_url())).exists();
        }

        // This is reached only when the URL is empty but its save path is not; the result is then
        // true only if that path equals one of the two default theme paths in Constants.
        return Constants.DEFAULT_THEME_PATH_1.equals(ThemeUtils.getSavePath(theme.getVideo_url()))
                || Constants.DEFAULT_THEME_PATH_2.equals(ThemeUtils.getSavePath(theme.getVideo_url()));
    }


    @Override
    public boolean isCurrentTheme() {
        if (getThemeBean() == null) {
            return false;
        }
        // Compares the stored default path with the save path derived from this theme's URL, which
        // is the same derivation the download check uses.
        return BaseApplication.getDefaultUriPath().equals(ThemeUtils.getSavePath(theme.getVideo_url()));
    }

    @Override
    public void setCurrentTheme() {
        // setDefaultUriPath stores the URL's save path, which isCurrentTheme compares with.
        BaseApplication.setDefaultUriPath(theme.getVideo_url());
    }

    @Override
    public ThemeDownloadModel getThemeBean() {
        return theme;
    }

    @Override
    public void stopDownloading() {
        DownloadUtil.getInstance().stopDownloads();
    }


    public interface ThemeDownloadListener {
        void downOk();

        void downError();

        void setProgress(int progress);
    }
}

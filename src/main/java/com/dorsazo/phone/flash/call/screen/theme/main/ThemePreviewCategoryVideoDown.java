/*
 * Wraps a list of category video entries and works on them by list position. downTheme downloads
 * an entry's video through the shared DownloadUtil instance and forwards success, progress and
 * failure to a ThemeDownloadListener. The check methods either look for the saved file on disk or
 * compare its save path with the application's stored default path. The list is held by reference,
 * and every position-based method indexes it directly, so callers must pass an index within its
 * bounds.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.text.TextUtils;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.utils.DownloadUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ThemePreviewCategoryVideoDown implements ThemePreviewCategoryContract.IThemePreviewCategoryVideoList {
    private ArrayList<CatagotyVideoListModel> mCatagotyVideoListModelArrayList;

    public ThemePreviewCategoryVideoDown(ArrayList<CatagotyVideoListModel> catagotyVideoListModelArrayList) {
        this.mCatagotyVideoListModelArrayList = catagotyVideoListModelArrayList;
    }

    @Override
    public ArrayList<CatagotyVideoListModel> getVideos() {
        return mCatagotyVideoListModelArrayList;
    }

    @Override
    public void downTheme(ThemeDownloadListener listener , int position) {
        // Each DownloadUtil callback maps one to one onto the listener: success to downOk, failure
        // to downError and progress to setProgress, so the listener must be non-null.
        DownloadUtil.getInstance().download(mCatagotyVideoListModelArrayList.get(position).getVideo(), new DownloadUtil.DownloadListener() {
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
    public void stopDownloading() {
        DownloadUtil.getInstance().stopDownloads();
    }


    @Override
    public boolean isCurrentTheme(int position) {
        if (getVideos() == null) {
            return false;
        }
        return BaseApplication.getDefaultUriPath().equals(ThemeUtils.getSavePath(mCatagotyVideoListModelArrayList.get(position).getVideo()));
    }


    @Override
    public boolean isThemeAlreadyDownload(int position) {


        // There are three outcomes: an empty URL with an empty save path gives false, a non-empty
        // URL gives whether the file at its save path exists, and an empty URL with a non-empty
        // save path falls through to false.
        if (TextUtils.isEmpty(mCatagotyVideoListModelArrayList.get(position).getVideo()) && TextUtils.isEmpty(ThemeUtils.getSavePath(mCatagotyVideoListModelArrayList.get(position).getVideo()))) {
            return false;
        }

        if (!TextUtils.isEmpty(mCatagotyVideoListModelArrayList.get(position).getVideo())) {
            // requireNonNull throws NullPointerException if getSavePath returns null for a
            // non-empty URL.
            return new File(Objects.requireNonNull(ThemeUtils.getSavePath(mCatagotyVideoListModelArrayList.get(position).getVideo()))).exists();
        }


        return false;
    }

    @Override
    public void setCurrentTheme(int position) {
        // setDefaultUriPath stores the save path of this entry's video URL.
        BaseApplication.setDefaultUriPath(mCatagotyVideoListModelArrayList.get(position).getVideo());
    }

    public interface ThemeDownloadListener {
        void downOk();

        void downError();

        void setProgress(int progress);
    }
}

/*
 * Contracts for previewing and applying a downloadable video theme by list position. The presenter
 * handles the action button, the button label, video playback and the accept/reject Lottie
 * animations. The view receives download progress, completion and error, video visibility and
 * playback, label text and navigation back. The video-list model downloads a theme through a
 * ThemeDownloadListener, stops downloads, and tracks which position is downloaded and which is
 * current.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.content.Context;
import android.net.Uri;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;

import java.util.ArrayList;

public interface ThemePreviewCategoryContract {

    interface IThemePreviewCategoryPresenter {
        void buttonClick(int position);

        void initText(int position);

        void initThemeVideoAndAnimation(int position);

        /**
         * Loads the accept/reject animation into the given view for a downloaded theme.
         */
        void buttonCallAnimation(Context mContext, LottieAnimationView animationView, String callbutton_selected, int position);

        void buttonEndAnimation(Context mContext, LottieAnimationView animationView, String callbutton_selected, int position);
    }

    interface IThemePreviewViewCategoryVideoView {
        void downloadComplete();

        void downloadError();

        void setDownProgress(int downProgress);

        void startAnimation(Animation animation);

        void visibilityVideoview(boolean isVisible);

        void startVideo(Uri videoUri);

        void setText(String text);

        void back();

        void visibilityCallButtonview(boolean isVisible);

        void showPermissionDialog(int position);

        void requestPermission();
    }

    interface IThemePreviewCategoryVideoList {
        ArrayList<CatagotyVideoListModel> getVideos();

        /**
         * Reports progress, success or failure through the listener for the theme at position.
         */
        void downTheme(ThemePreviewCategoryVideoDown.ThemeDownloadListener listener, int position);

        void stopDownloading();

        void setCurrentTheme(int position);

        /**
         * Together with isCurrentTheme, decides whether the button label reads Download, Applied
         * or Set of All.
         */
        boolean isThemeAlreadyDownload(int position);

        boolean isCurrentTheme(int position);
    }
}

/*
 * Declares the presenter, view and model roles of the single-theme preview screen. The presenter
 * reads download and current-theme state from the model and pushes label text, video, animations,
 * progress and navigation to the view.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.content.Context;
import android.net.Uri;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;

public interface ThemePreviewContract {
    interface IThemePreviewPresenter {
        void initText();
        void buttonCallAnimation(Context context, LottieAnimationView lottieAnimationView, String answer);
        void buttonEndAnimation(Context context, LottieAnimationView lottieAnimationView, String rejcet);
        void initThemeVideoAndAnimation();
        void buttonClick();
    }

    /**
     * These are the callbacks the presenter uses to update the screen; downloadComplete,
     * downloadError and setDownProgress are reached from download callbacks.
     */
    interface IThemePreviewView {
        void showPermissionDialog(int type);

        void requestPermission();

        void setText(String text);

        void downloadComplete();

        void downloadError();

        void setDownProgress(int progress);

        void visibilityCallButtonview(boolean visible);

        void visibilityVideoview(boolean visible);

        void back();

        void startAnimation(Animation animation);

        void startVideo(Uri uri);
    }

    interface IThemePreviewModel {
        void initBg();

        /**
         * The listener type is the one nested in ThemePreviewModel, so every implementation of
         * this model depends on that class.
         */
        void downTheme(ThemePreviewModel.ThemeDownloadListener listener);

        void stopDownloading();

        boolean isThemeAlreadyDownload();

        boolean isCurrentTheme();

        void setCurrentTheme();

        ThemeDownloadModel getThemeBean();
    }
}

/*
 * Drives the single-theme preview screen from a model. initText picks the button label from
 * download and current-theme state, initThemeVideoAndAnimation plays the saved video, and
 * buttonClick either applies a downloaded theme or starts its download. Download callbacks update
 * the shared Share flags and, when a view is bound, the progress, label and video. Methods outside
 * those callbacks call getView() unchecked and so expect a bound view.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.AnimationUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.LottieHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ThemePreviewPresenter extends BasePresenterImpl<ThemePreviewContract.IThemePreviewView>
        implements ThemePreviewContract.IThemePreviewPresenter {

    private ThemePreviewContract.IThemePreviewModel mModel;
    /**
     * Accept and reject animation asset names are read once in the constructor; index 0 feeds
     * buttonCallAnimation and index 1 feeds buttonEndAnimation, so the list needs at least two
     * entries.
     */
    private ArrayList<String> buttons;
    private String TAG = "TAG";

    private Context context;

    public ThemePreviewPresenter(Context context, ThemePreviewContract.IThemePreviewModel presenterModel) {
        super();
        this.context = context;
        this.mModel = presenterModel;
        buttons = AcceptRejectAssetsHelper.getAcceptReject(context);

    }

    @Override
    public void initText() {
        // There are three labels: not downloaded gives Download, downloaded and current gives
        // Applied, and downloaded but not current gives Set of All.
        if (!mModel.isThemeAlreadyDownload()) {

            getView().setText("Download");
        } else {
            if (mModel.isCurrentTheme()) {

                getView().setText("Applied");
            } else {
                getView().setText("Set of All");
            }
        }
    }

    @Override
    public void initThemeVideoAndAnimation() {

        if (mModel.isThemeAlreadyDownload()) {
            getView().visibilityVideoview(true);
            getView().startAnimation(AnimationUtil.animationAnswerImg(true));
            Log.e(TAG, "initThemeVideoAndAnimation: " + mModel.getThemeBean().getVideo_url());
            // The video plays from the local save path of the theme URL, parsed as a Uri, not from
            // the remote URL.
            getView().startVideo(Uri.parse(ThemeUtils.getSavePath(mModel.getThemeBean().getVideo_url())));


        } else {
            getView().visibilityVideoview(false);

        }
    }

    @Override
    public void buttonCallAnimation(Context context, LottieAnimationView callLottie, String anser) {
        // When the theme is downloaded, the call button view is hidden while the answer animation
        // loads into callLottie; it is then made visible in every case.
        if (mModel.isThemeAlreadyDownload()) {
            getView().visibilityCallButtonview(false);
            LottieHelper.getInstance().loadFromAssets(this.context, callLottie, buttons.get(0));
        }
        getView().visibilityCallButtonview(true);

    }

    @Override
    public void buttonEndAnimation(Context context, LottieAnimationView callLottie, String anser) {
        // Follows the same sequence as buttonCallAnimation but loads the reject asset at index 1.
        if (mModel.isThemeAlreadyDownload()) {
            getView().visibilityCallButtonview(false);
            LottieHelper.getInstance().loadFromAssets(this.context, callLottie, buttons.get(1));
        }
        getView().visibilityCallButtonview(true);

    }

    public void stopDownload() {
        mModel.stopDownloading();
    }


    // user clicks on button Download / Set of All
    @Override
    public void buttonClick() {
        // A downloaded theme that is not current is applied and sets Share.refresh; a downloaded
        // theme that is already current does nothing.
        if (mModel.isThemeAlreadyDownload()) {
            if (!mModel.isCurrentTheme()) {
                useTheme();

                Share.refresh = true;
            }
        } else {

            // user clicks on button Download
            if (!TextUtils.isEmpty(mModel.getThemeBean().getVideo_url())) {
                Log.e(TAG, "buttonClick: isThemeNotDownload >>> ");
                // This is reached only with a non-empty URL; an empty one leaves the click without
                // effect.
                mModel.downTheme(new ThemePreviewModel.ThemeDownloadListener() {
                    @Override
                    public void downOk() {
                        {
                            // Checks the downloaded file at the theme's save path for logging
                            // only; the result does not affect what follows.
                            String path = ThemeUtils.getSavePath(mModel.getThemeBean().getVideo_url());
                            File file = new File(path);
                            if (file.exists()) {
                                Log.e(TAG, "downOk: file " + Arrays.toString(file.listFiles()));
                                Log.e(TAG, "downOk: Donpath:: " + path);
                                Log.e(TAG, "downOk: File::: file exists:: ");

                            }
                        }
                        {
                            Log.e(TAG, "downOk: ThemePreviewPresenter >>> ");
                            // The running flag is cleared and refresh is set before the view
                            // check, so the Share flags change even when no view is bound; a bound
                            // view then gets the completion, a new label and the video.
                            Share.downloadRunning = false;
                            Share.refresh = true;
                            if (isViewBound()) {
                                getView().downloadComplete();
                                initText();
                                initThemeVideoAndAnimation();
                            }

                        }

                    }

                    @Override
                    public void downError() {
                        Log.e(TAG, "downError: ThemePreviewPresenter >>> ");
                        // Failure also clears the running flag, while refresh keeps its value.
                        Share.downloadRunning = false;
                        if (isViewBound()) {
                            getView().downloadError();
                        }
                    }

                    @Override
                    public void setProgress(int i) {
                        // Every progress tick sets the running flag, so it stays true from the
                        // first tick until downOk or downError clears it.
                        Share.downloadRunning = true;
                        Log.e(TAG, "setProgress: ThemePreviewPresenter >>> " + i);
                        if (isViewBound()) {
                            getView().setDownProgress(i);
                        }
                    }
                });
            }
        }
    }


    private boolean notificationListenerEnable() {
        String pkgName = BaseApplication.getContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        return flat != null ? flat.contains(pkgName) : false;
    }


    private void useTheme() {
        // initText runs after setCurrentTheme so that the label reflects the new state before
        // back() leaves the screen.
        mModel.setCurrentTheme();
        initText();
        getView().back();
    }

}

/*
 * Drives the theme preview screen for one position. The button either applies a downloaded theme,
 * after optionally clearing per-contact theme assignments, or starts its download. Download
 * progress is reported to the view, and on success the label and video are refreshed. Opening a
 * theme that is not yet downloaded may start a download automatically according to the "auto_down"
 * preference. Share.refresh and Share.downloadRunning are shared flags written here for other
 * screens, and every download callback touches the view only while it is bound.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.AnimationUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.Connectivity;
import com.dorsazo.phone.flash.call.screen.theme.utils.LottieHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ThemePreviewCategoryPresenter extends BasePresenterImpl<ThemePreviewCategoryContract.IThemePreviewViewCategoryVideoView> implements ThemePreviewCategoryContract.IThemePreviewCategoryPresenter {
    private Context context;
    private ThemePreviewCategoryContract.IThemePreviewCategoryVideoList mIThemePreviewCategoryVideoList;
    private String TAG = "TAG";

    /**
     * Holds the last parsed per-contact theme list; it is only replaced when a stored value
     * parses, so it can carry over between clicks.
     */
    private ArrayList<ContactsThemeModel> selectedContactList = new ArrayList<>();

    /**
     * Accept and reject animation asset names; only indexes 0 and 1 are used, and swap_left
     * exchanges them.
     */
    private ArrayList<String> buttons;
    private boolean swap_left;

    public ThemePreviewCategoryPresenter(Context context, ThemePreviewCategoryContract.IThemePreviewCategoryVideoList iThemePreviewVideoList) {
        this.context = context;
        this.mIThemePreviewCategoryVideoList = iThemePreviewVideoList;
        buttons = AcceptRejectAssetsHelper.getAcceptReject(context);
        // Read once here, so a later change to the "swap" preference only applies to a new
        // presenter.
        swap_left = SharedPrefs.getBoolean(context, "swap", false);
    }

    public void stopDownload() {
        mIThemePreviewCategoryVideoList.stopDownloading();
    }

    @Override
    public void buttonClick(final int position) {
        // Three outcomes: downloaded and current does nothing; downloaded but not current applies
        // it, possibly after a dialog; not downloaded starts a download.
        if (mIThemePreviewCategoryVideoList.isThemeAlreadyDownload(position)) {
            if (!mIThemePreviewCategoryVideoList.isCurrentTheme(position)) {
                Gson gson = new Gson();
                // The literal "null" is the default for a missing key; both it and an empty string
                // skip parsing.
                final String getStr = SharedPrefs.getString(context, SharedPrefs.CONTACT_THEME, "null");
                Type selectedContactType = new TypeToken<ArrayList<ContactsThemeModel>>() {
                }.getType();
                if (!getStr.isEmpty() && !getStr.equalsIgnoreCase("null")) {

                    selectedContactList = gson.fromJson(getStr, selectedContactType);
                }
                // A dialog is shown only when some contact has its own theme, so the user can
                // choose whether this theme replaces those too.
                if (selectedContactList != null && selectedContactList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    // 设置提示信息
                    builder.setMessage("Are you sure you want to apply  this theme to all contacts?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes writes "null" and then removes the key, so the per-contact
                            // assignments are gone before the theme is applied.
                            SharedPrefs.save(context, SharedPrefs.CONTACT_THEME, "null");
                            SharedPrefs.removeKey(context, SharedPrefs.CONTACT_THEME);
                            Log.e(TAG, "onClick:Yes " + getStr);
                            useTheme(position);
                            Share.refresh = true;
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No applies the theme as the default but keeps the per-contact
                            // assignments stored.
                            useTheme(position);
                            Share.refresh = true;
                            dialog.dismiss();
                        }
                    });
                    // 显示提示框
                    builder.show();
                } else {
                    // With no per-contact themes there is nothing to confirm, so the theme is
                    // applied at once.
                    useTheme(position);
                    Share.refresh = true;
                }
            }
        } else {
            //下载视频
            if (!TextUtils.isEmpty(mIThemePreviewCategoryVideoList.getVideos().get(position).getVideo())) {
                Log.e(TAG, "buttonClick: isThemeNotDownload >>> ");
                mIThemePreviewCategoryVideoList.downTheme(new ThemePreviewCategoryVideoDown.ThemeDownloadListener() {
                    @Override
                    public void downError() {
                        Log.e("TAG", "downError: ThemePreviewPresenter >>> ");
                        // Clears the shared running flag that setProgress sets, so other code no
                        // longer sees a download in progress.
                        Share.downloadRunning = false;
                        if (isViewBound()) {
                            getView().downloadError();
                        }
                    }

                    @Override
                    public void downOk() {
                        // The save path is derived from the video URL the same way
                        // initThemeVideoAndAnimation derives it for playback; the existence check
                        // here only logs.
                        String videoPath = mIThemePreviewCategoryVideoList.getVideos().get(position).getVideo();
                        String donPath = ThemeUtils.getSavePath(videoPath);
                        File file = new File(donPath);
                        if (file.exists()) {
                            Log.e(TAG, "downOk: file " + file.listFiles());
                            Log.e(TAG, "downOk: Donpath:: " + donPath);
                            Log.e(TAG, "downOk: File::: file exists:: ");
                        }

                        Log.e("TAG", "downOk: ThemePreviewPresenter >>> ");
                        Share.downloadRunning = false;
                        Share.refresh = true;
                        //  Call all manipulations when we download a video
                        if (isViewBound()) {
                            getView().downloadComplete();
                            // Once the model reports the theme as downloaded, these calls change
                            // the label to Set of All and start the local video.
                            initText(position);
                            initThemeVideoAndAnimation(position);
                        }
                    }

                    @Override
                    public void setProgress(int progress) {
                        // Set on every progress tick, so the flag stays true until downOk or
                        // downError clears it.
                        Share.downloadRunning = true;
                        Log.e("TAG", "setProgress: ThemePreviewPresenter >>> " + progress);
                        // Set progress when we call new download theme
                        if (isViewBound()) {
                            getView().setDownProgress(progress);
                        }
                    }
                }, position);
            }
        }
    }

    @Override
    public void initText(int position) {
        // E.g. downloaded but not current gives "Set of All"; Applied needs both checks true.
        if (!mIThemePreviewCategoryVideoList.isThemeAlreadyDownload(position)) {
            getView().setText("Download");
        } else {
            if (mIThemePreviewCategoryVideoList.isCurrentTheme(position)) {
                getView().setText("Applied");
            } else {
                getView().setText("Set of All");
            }
        }
    }

    @Override
    public void initThemeVideoAndAnimation(int position) {
        if (mIThemePreviewCategoryVideoList.isThemeAlreadyDownload(position)) {
            getView().visibilityVideoview(true);
            getView().startAnimation(AnimationUtil.animationAnswerImg(true));
            Log.e(TAG, "initThemeVideoAndAnimation: " + mIThemePreviewCategoryVideoList.getVideos().get(position).getVideo());
            // Plays the locally saved file, not the remote URL, so the theme must already be on
            // disk.
            getView().startVideo(Uri.parse(ThemeUtils.getSavePath(mIThemePreviewCategoryVideoList.getVideos().get(position).getVideo())));
        } else {
            // "auto_down" defaults to 1: 1 downloads on Wi-Fi or mobile data, 2 on Wi-Fi only, 3
            // never. Any other value also starts no download.
            switch (SharedPrefs.getInt(context, "auto_down", 1)) {
                case 1:
                    if (Connectivity.isConnectedWifi(context) || Connectivity.isConnectedMobile(context)) {
                        autoDownloadThemes(position);
                    }
                    break;
                case 2:
                    if (Connectivity.isConnectedWifi(context)) {
                        autoDownloadThemes(position);
                    }
                    break;

                case 3:
                    Log.e(TAG, "Don't download: ");
                    break;
            }
            // Hidden whether or not a download started; downOk shows it again when the file is
            // ready.
            getView().visibilityVideoview(false);
        }
    }

    /**
     * Same download flow and listener behaviour as the button's download branch, started without a
     * click.
     */
    private void autoDownloadThemes(final int position) {
        if (!TextUtils.isEmpty(mIThemePreviewCategoryVideoList.getVideos().get(position).getVideo())) {
            Log.e(TAG, "buttonClick: isThemeNotDownload >>> ");
            mIThemePreviewCategoryVideoList.downTheme(new ThemePreviewCategoryVideoDown.ThemeDownloadListener() {
                @Override
                public void downError() {
                    Log.e("TAG", "downError: ThemePreviewPresenter >>> ");
                    Share.downloadRunning = false;
                    if (isViewBound()) {
                        getView().downloadError();
                    }
                }

                @Override
                public void downOk() {
                    String videoPath = mIThemePreviewCategoryVideoList.getVideos().get(position).getVideo();
                    String donPath = ThemeUtils.getSavePath(videoPath);
                    File file = new File(donPath);
                    if (file.exists()) {
                        Log.e(TAG, "downOk: file " + file.listFiles());
                        Log.e(TAG, "downOk: Donpath:: " + donPath);
                        Log.e(TAG, "downOk: File::: file exists:: ");
                    }

                    Log.e("TAG", "downOk: ThemePreviewPresenter >>> ");
                    Share.downloadRunning = false;
                    Share.refresh = true;

                    if (isViewBound()) {
                        getView().downloadComplete();
                        initText(position);
                        initThemeVideoAndAnimation(position);
                    }
                }

                @Override
                public void setProgress(int progress) {
                    Share.downloadRunning = true;
                    Log.e("TAG", "setProgress: ThemePreviewPresenter >>> " + progress);
                    if (isViewBound()) {
                        getView().setDownProgress(progress);
                    }
                }
            }, position);
        }
    }

    @Override
    public void buttonCallAnimation(Context mContext, LottieAnimationView animationView, String callbutton_selected, int position) {
        if (mIThemePreviewCategoryVideoList.isThemeAlreadyDownload(position)) {
            // Hidden while the animation loads and shown again below, even when nothing was loaded
            // because the theme is not downloaded.
            getView().visibilityCallButtonview(false);
            if (!swap_left) {
                // With swap off, the call animation uses index 0 and the end animation uses index
                // 1; swap on reverses both.
                LottieHelper.getInstance().loadFromAssets(context, animationView, buttons.get(0));
            } else {
                LottieHelper.getInstance().loadFromAssets(context, animationView, buttons.get(1));
            }
        }
        getView().visibilityCallButtonview(true);
    }

    @Override
    public void buttonEndAnimation(Context mContext, LottieAnimationView animationView, String callbutton_selected, int position) {
        // Loads the opposite asset from buttonCallAnimation for the same swap setting.
        if (mIThemePreviewCategoryVideoList.isThemeAlreadyDownload(position)) {
            if (!swap_left) {
                LottieHelper.getInstance().loadFromAssets(context, animationView, buttons.get(1));
            } else {
                LottieHelper.getInstance().loadFromAssets(context, animationView, buttons.get(0));
            }
        }
    }

    private void useTheme(int position) {
        // Marks the theme current before refreshing the label, so initText shows Applied, and then
        // leaves the screen.
        mIThemePreviewCategoryVideoList.setCurrentTheme(position);
        initText(position);
        getView().back();
    }
}

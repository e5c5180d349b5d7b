/*
 * Shows a full-screen preview of an incoming-call theme and lets the user download, apply and
 * favorite it. A ThemeDownloadModel arrives in the launching intent under "theme". The presenter
 * built from it drives video playback, text and button animations, and reports download state back
 * through setDownProgress, downloadError, downloadComplete and setText. Those callbacks switch
 * between a download panel (rl_bottom_apply with a progress bar) and an apply panel (ll_bottom).
 * The local downloading flag and the shared Share.downloadRunning flag together decide what a lost
 * connection or a back press does to a running download, while downloaded and favorite themes are
 * kept as Gson JSON lists in SharedPrefs.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.animation.SparkButton;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewContract;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewModel;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewPresenter;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.model.FavouriteThemesModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.JumpPermissionManagement;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;
import com.dorsazo.phone.flash.call.screen.theme.view.CustomVideoView;
import com.github.siyamed.shapeimageview.DiamondImageView;
import com.github.siyamed.shapeimageview.HeartImageView;
import com.github.siyamed.shapeimageview.HexagonImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.StarImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements the preview view contract for ThemePreviewPresenter and handles every click on the
 * screen itself; it calls the presenter through mPresenter during setup and on apply, and unbinds
 * it when leaving or when the connection drops mid-download.
 */
public class ThemePreviewActivity extends BaseActivity<ThemePreviewActivity, ThemePreviewPresenter>
        implements ThemePreviewContract.IThemePreviewView, View.OnClickListener {

    /**
     * Background layer behind the call UI; initData fills it with the theme's large image, or a
     * solid blue color when that image fails to load.
     */
    private RelativeLayout rl_overlay;

    private RelativeLayout video_relative;

    /**
     * Download panel, a button with a progress bar behind its label; every state method below sets
     * this panel and ll_bottom to opposite visibilities.
     */
    private RelativeLayout rl_bottom_apply;

    private LinearLayout ll_back;

    private TextView tv_name;

    private TextView tv_number;

    private TextView tv_theme_apply;

    private LottieAnimationView btnReject;

    private LottieAnimationView btnAccept;

    private ImageView iv_call_up;

    private ImageView iv_call_end;

    private CircleImageView circleview;

    private DiamondImageView diamond_view;

    private StarImageView star_view;

    private HexagonImageView hexagone_view;

    private HeartImageView heart_view;

    private RoundedImageView rounded_view;

    /**
     * Plays the theme video; started in onStart, paused in onStop, and looped once prepared.
     */
    private CustomVideoView video_view;

    private ProgressBar progressBar;

    /**
     * Apply panel, shown once the theme is downloaded; clickApply reads its visibility to tell
     * whether a download is still needed.
     */
    private LinearLayout ll_bottom;

    private TextView tv_apply;

    private ImageView iv_contact;

    /**
     * Favorite toggle; its checked state follows the like field and the per-theme boolean in
     * SharedPrefs.
     */
    private SparkButton fav_spark_btn;

    private Activity activity;

    private Dialog mDialog;

    /**
     * Record which permission dialog showPermissionDialog opened: TYPE 0 sets the first flag, TYPE
     * 1 the second.
     */
    private boolean showSettingDialog;
    private boolean showNotificationDialog;
    private String TAG = "TAG";

    /**
     * String form of the video URI passed to startVideo; forwarded to ContactActivity and saved
     * under the "theme" key when the theme is applied. Empty until the presenter starts the video.
     */
    String theme_path = "";
    String theme_name = "";
    String theme_image_path = "";
    /**
     * Captured in initData, before saveImage rewrites the model's small image URL, so
     * ContactActivity gets the URL the intent carried rather than the local file path.
     */
    String theme_small_image_path = "";
    /**
     * True while a download is treated as in progress; the network receiver resets the download
     * panel only when it is set. downloadError and the offline unfinished branch of
     * setDownProgress also set it.
     */
    boolean downloading = false;
    /**
     * Whether the theme is a favorite, loaded from the boolean stored under the theme's own name.
     */
    boolean like = false;
    /**
     * Sample caller index from the intent extra "image_pos"; its parity picks the avatar and name
     * in setProfileStyle.
     */
    int miImagePos = 0;
    /**
     * Theme being previewed, deserialized from the "theme" intent extra; saveImage replaces its
     * small image URL with the local file path.
     */
    private ThemeDownloadModel theme;
    private FavouriteThemesModel mTheme;
    private SP sp;
    /**
     * Downloaded themes, reloaded from SharedPrefs JSON in downloadComplete before the current
     * theme is appended and the list written back.
     */
    private ArrayList<ThemeDownloadModel> downloadThemesList = new ArrayList<>();
    /**
     * Favorite themes, reloaded from SharedPrefs JSON on each favorite toggle, edited, and written
     * back.
     */
    public ArrayList<CatagotyVideoListModel> mCategoryFavouritList = new ArrayList<>();
    public ArrayList<CatagotyVideoListModel> mCategoryVideoListModelArrayList = new ArrayList<>();
    private ArrayList<String> fonts = new ArrayList<>();
    private String fontStyle;
    private Typeface typeface;
    /**
     * Asset paths for the call buttons: entries 0 and 1 go to the presenter's accept and reject
     * animations, 2 and 3 are loaded into the call-up and call-end images, so the list must hold
     * at least four entries.
     */
    private ArrayList<String> buttons;
    /**
     * Caller text color from preferences, white when none is saved.
     */
    private int color;

    @Override
    protected int setLayout() {
        // Sets the window fullscreen, hiding the status bar, to match the look of a real incoming
        // call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_theme_preview;
    }

    @Override
    protected void findViews() {
        // Reads the user's caller-screen customization before any view is bound, so initData can
        // apply font, color and buttons.
        sp = new SP(this);
        fonts = AssetsHelper.listOfFiles(this, "font_style");
        // The saved font index picks one file from the font_style asset folder; index 0 is used
        // when nothing is saved, and the index must fall within the listed files or get throws.
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));
        typeface = Typeface.createFromAsset(getAssets(), fontStyle);
        buttons = AcceptRejectAssetsHelper.getAcceptReject(this);
        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);

        rl_overlay = (RelativeLayout) findViewById(R.id.rl_overlay);
        video_relative = (RelativeLayout) findViewById(R.id.video_relative);

        rl_bottom_apply = (RelativeLayout) findViewById(R.id.rl_bottom_apply);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_theme_apply = (TextView) findViewById(R.id.tv_theme_apply);
        btnReject = (LottieAnimationView) findViewById(R.id.lav_reject);
        btnAccept = (LottieAnimationView) findViewById(R.id.lav_accept);
        iv_call_up = (ImageView) findViewById(R.id.iv_call_up);
        iv_call_end = (ImageView) findViewById(R.id.iv_call_end);

        circleview = (CircleImageView) findViewById(R.id.circleview);
        diamond_view = (DiamondImageView) findViewById(R.id.diamond_view);
        star_view = (StarImageView) findViewById(R.id.star_view);
        hexagone_view = (HexagonImageView) findViewById(R.id.hexagone_view);
        heart_view = (HeartImageView) findViewById(R.id.heart_view);
        rounded_view = (RoundedImageView) findViewById(R.id.rounded_view);
        circleview = (CircleImageView) findViewById(R.id.circleview);

        video_view = (CustomVideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        iv_contact = (ImageView) findViewById(R.id.iv_contact);

        fav_spark_btn = (SparkButton) findViewById(R.id.fav_spark_btn);

    }

    @Override
    protected void initViews() {
        // Kept as the Context for dialogs, permission requests and the background image task.
        activity = this;
        // A fresh preview starts idle with all three action buttons clickable and the download
        // panel showing; setText and the progress callbacks change this later.
        downloading = false;
        rl_bottom_apply.setClickable(true);
        tv_theme_apply.setClickable(true);
        tv_apply.setClickable(true);

        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);

        rl_bottom_apply.setOnClickListener(this);
        tv_theme_apply.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        iv_contact.setOnClickListener(this);
        fav_spark_btn.setOnClickListener(this);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            Glide.with(this).load(Uri.parse("file:///android_asset/"+ buttons.get(2))).into(iv_call_up);
            Glide.with(this).load(Uri.parse("file:///android_asset/"+ buttons.get(3))).into(iv_call_end);
            // createPresenter normally sets theme first; the intent is read again only if it did
            // not.
            if (theme == null) {
                theme = (ThemeDownloadModel) getIntent().getSerializableExtra("theme");
            }
            if (getIntent() != null) {
                miImagePos = getIntent().getIntExtra("image_pos", 0);
            }
            tv_number.setTypeface(typeface);
            tv_name.setTypeface(typeface);
            tv_name.setTextColor(color);
            tv_number.setTextColor(color);

            // Any exception from here on, such as a missing theme, is caught below, but the
            // presenter calls after the try block still run.
            setProfileStyle(miImagePos);
            theme_name = theme.getTheme_name();
            theme_image_path = theme.getBig_image_url();
            theme_small_image_path = theme.getSmall_image_url();
            // Favorite state is a boolean stored under the theme name itself, default false.
            like = SharedPrefs.getBoolean(activity, theme_name, false);

            if (like) {
                fav_spark_btn.setChecked(true);
            } else {
                fav_spark_btn.setChecked(false);
            }
            // The listener returns false, so Glide still delivers the image to the target below;
            // both set it as the overlay background. On failure the overlay gets the blue_bg color
            // instead.
            Glide.with(activity).asDrawable().load(theme.getBig_image_url())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            rl_overlay.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            rl_overlay.setBackground(resource);
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    rl_overlay.setBackground(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Presenter setup runs after the view state above; the accept and reject animations use
        // buttons entries 0 and 1.
        mPresenter.initThemeVideoAndAnimation();
        mPresenter.initText();
        mPresenter.buttonCallAnimation(this, btnAccept, buttons.get(0));
        mPresenter.buttonEndAnimation(this, btnReject, buttons.get(1));
    }

    @Override
    public ThemePreviewPresenter createPresenter() {
        // The theme is read here too because the presenter's model needs it at construction.
        theme = (ThemeDownloadModel) getIntent().getSerializableExtra("theme");
        return new ThemePreviewPresenter(activity, new ThemePreviewModel(theme));
    }

    @Override
    public void back() {
        // A presenter-requested back goes through the same download cleanup as the back button.
        onBackPress();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermission() {
        // Request code 0 is not one of the codes onRequestPermissionsResult asks again for, so a
        // denial here is neither re-requested nor explained by a dialog.
        requestPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
                "android.permission.CALL_PHONE", "android.permission.PROCESS_OUTGOING_CALLS"}, 0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setDownProgress(final int progress) {
        // Every progress update first forces the download panel, even if the apply panel was
        // showing.
        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);

        Log.e(TAG, "setDownProgress: progress >>>>> " + progress);

        // Online, progress strictly between 0 and 100 means a running download: the panel is
        // locked and the progress bar shown. Progress of 0, or 100 and above, unlocks the panel
        // and hides the bar.
        if (NetworkManager.isInternetConnected(activity)) {
            progressBar.setProgress(progress);
            if (progress < 100 && progress > 0) {
                downloading = true;
                rl_bottom_apply.setClickable(false);
                tv_theme_apply.setBackgroundColor(Color.TRANSPARENT);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                downloading = false;
                tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
                progressBar.setVisibility(View.GONE);
                rl_bottom_apply.setClickable(true);

            }

            // The Runnable is run directly on the current thread, not posted. For progress 45 the
            // label reads "Loading  45%". The Download label in the else branch is reached only if
            // the network drops between this check and the outer one.
            if (NetworkManager.isInternetConnected(activity)) {
                new Runnable() {
                    @Override
                    public void run() {
                        tv_theme_apply.setText("Loading  " + progress + "%");
                        System.gc();
                    }
                }.run();
            } else {
                tv_theme_apply.setText("Download");
            }
        } else {
            // Offline, a finished download still switches to the apply panel. Anything less shows
            // the idle Download button while keeping downloading true, so a later disconnect
            // broadcast resets the panel again.
            if (progress >= 100) {
                downloading = false;
                rl_bottom_apply.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);

                tv_apply.setText("Set of All");
                tv_apply.setClickable(true);
            } else {
                downloading = true;
                rl_bottom_apply.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);

                tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
                progressBar.setVisibility(View.GONE);
                rl_bottom_apply.setClickable(true);
                tv_theme_apply.setText("Download");
            }
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void downloadError() {
        Log.e(TAG, "downloadError: ");
        // downloading stays true after an error, so a later disconnect broadcast still resets the
        // panel.
        downloading = true;
        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
        tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
        progressBar.setVisibility(View.GONE);
        rl_bottom_apply.setClickable(true);
        tv_theme_apply.setText("Download");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void downloadComplete() {
        downloading = false;
        // Raises the shared isNeedToRefresh flag in Share before the panel switches to the
        // clickable "Set of All" apply button.
        Share.isNeedToRefresh = true;
        rl_bottom_apply.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);

        tv_apply.setText("Set of All");
        tv_apply.setClickable(true);

        try {
            // The stored value is JSON. The default "null" and an empty string both leave
            // downloadThemesList as it is, which is the empty list unless an earlier call in this
            // activity filled it; a parse error is printed and treated the same way.
            String value = SharedPrefs.getString(activity, SharedPrefs.DOWNLOADED_THEMES, "null");
            if (!value.isEmpty() && !value.equalsIgnoreCase("null")) {
                Type type = new TypeToken<ArrayList<ThemeDownloadModel>>() {
                }.getType();
                downloadThemesList = new Gson().fromJson(value, type);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Only the small image URL, video URL and name are copied. If saveImage has already run,
        // the small image URL is the local PNG path rather than the remote one. The list is not
        // checked for an entry with the same name before appending.
        ThemeDownloadModel model = new ThemeDownloadModel();
        model.setSmall_image_url(theme.getSmall_image_url());
        model.setVideo_url(theme.getVideo_url());
        model.setTheme_name(theme.getTheme_name());

        downloadThemesList.add(model);

        if (downloadThemesList != null && downloadThemesList.size() > 0) {
            String json_string = new Gson().toJson(downloadThemesList);
            Log.e(TAG, "ResponseSuccessCallBack: " + json_string);
            SharedPrefs.save(activity, SharedPrefs.DOWNLOADED_THEMES, json_string);
        }
    }

    @Override
    public void setText(String text) {
        // The presenter's label picks the panel: "Download" (any case) shows the download panel
        // with progress reset to 0 of 100; "Applied" shows the apply panel with its button
        // disabled; any other text shows the apply panel clickable.
        if (text.equalsIgnoreCase("Download")) {
            rl_bottom_apply.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            tv_theme_apply.setText(text);
            rl_bottom_apply.setClickable(true);
            tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
            progressBar.setMax(100);
            progressBar.setProgress(0);
        } else if (text.equalsIgnoreCase("Applied")) {
            rl_bottom_apply.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_apply.setText(text);
            tv_apply.setClickable(false);
        } else {
            rl_bottom_apply.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_apply.setText(text);
            tv_apply.setClickable(true);
        }
    }

    @Override
    public void showPermissionDialog(final int TYPE) {

        // TYPE 0 leads to the permission settings, TYPE 1 to notification access; any other value
        // shows a dialog whose tap only dismisses it.
        if (TYPE == 0) {
            showSettingDialog = true;
        } else if (TYPE == 1) {
            showNotificationDialog = true;
        }

        final Dialog dialog = new Dialog(activity, R.style.preview_permission_dialog);
        View view = View.inflate(activity, R.layout.dialog_open_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (TYPE == 0) {
                    intentSetting();
                } else if (TYPE == 1) {
                    intentNotification();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The dialog ignores outside touches and the back key, so tapping its content is the only
        // way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void startVideo(final Uri uri) {
        // Kept so the contact picker and the apply action can reuse the same video source.
        theme_path = uri.toString();

        video_view.setVideoURI(uri);
        // The prepare listener starts looped playback once the video is ready.
        video_view.setOnPreparedListener(new prepare());
        // Each playback error resets the player; only after a media server restart is the same
        // URI prepared again. Returning true
        // marks the error as handled, so VideoView neither shows its own error dialog nor calls
        // its completion listener.
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: ThemePriviewActivity:: video_view >>>>>> ");
                // retry playback from the same source once the media server is back
                mp.reset();
                // Any other error code is only reset and swallowed, leaving the video stopped.
                if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    return true;
                }
                try {
                    mp.setDataSource(activity, uri);
                    mp.prepareAsync();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Resolves a content URI to a file path by reading its DATA column; the Video and Images DATA
     * constants name the same column. Returns null when the query yields no cursor, and expects at
     * least one row otherwise.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            int pos_img_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(pos_img_data);
            cursor.close();
            return path;
        }
    }

    @Override
    public void visibilityVideoview(boolean flag) {
        if (flag) {
            video_view.setVisibility(View.VISIBLE);
        } else {
            video_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void visibilityCallButtonview(boolean flag) {
        // Only hides the buttons; passing true leaves their current visibility unchanged.
        if (!flag) {
            iv_call_up.setVisibility(View.GONE);
            iv_call_end.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setProfileStyle(int position) {
        // CALLER_ICON_STYLE picks which of six shaped avatar views is visible, defaulting to 1
        // (circle); a value outside 1 to 6 leaves every view as the layout defined it and sets no
        // name. Within a style an even position shows the first user image and name and an odd one
        // the second, so position 3 gives ic_user2 and user_name_girl.
        switch (sp.get("CALLER_ICON_STYLE", 1)) {

            case 1: // circle
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                circleview.setVisibility(View.VISIBLE);
                if (position % 2 == 0) {
                    circleview.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    circleview.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;

            case 2: // rounded
                circleview.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.VISIBLE);
                if (position % 2 == 0) {
                    rounded_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    rounded_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;

            case 3: // star
                circleview.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    star_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    star_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;

            case 4: // diamond
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    diamond_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    diamond_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;

            case 5: // hexagon
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    hexagone_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    hexagone_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;

            case 6: // heart
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    heart_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    heart_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;

            default:
                break;

        }


    }

    @Override
    public void startAnimation(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contact:
                // Clears the shared refresh flag before leaving for the contact picker.
                Share.refresh = false;
                // Needs both read and write contacts permission. Without them the request goes out
                // with code 1 and this tap does nothing, so the user taps again after granting.
                if (checkAndRequestPermissionsCONTACT(1)) {
                    startActivity(new Intent(activity, ContactActivity.class)
                            .putExtra("theme_path", theme_path)
                            .putExtra("theme_name", theme_name)
                            .putExtra("theme_image_path", theme_small_image_path));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

            case R.id.rl_bottom_apply:
                // Tapping the panel itself applies without any permission check, unlike its inner
                // label below.
                clickApply();
                break;

            case R.id.tv_theme_apply:
                // Storage permission is requested with code 3 before the label may run clickApply.
                if (checkAndRequestPermissionsSTORAGE(3)) {
                    clickApply();
                }
                break;

            case R.id.ll_back:
                onBackPress();
                break;
            case R.id.tv_apply:

                // Applying needs CALL_PHONE (code 2); when it is granted, the video URI string is
                // stored as the active theme under "theme".
                if (checkAndRequestPermissionsCALL(2)) {
                    clickApply();
                    Log.e(TAG, "onClick: theme " + theme_path);
                    SharedPrefs.save(this, "theme", theme_path);
                }
                break;

            case R.id.fav_spark_btn:
                Log.e(TAG, "onClick: fav_spark_btn:: like >> " + like);
                // A liked theme asks for confirmation before it is unliked; an unliked one is
                // liked at once and plays the spark animation.
                if (like) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setMessage("Are you sure you want to unfavorite this theme?");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Log.i(TAG, "onClick____ACTIVITY");
                                    like = false;
                                    fav_spark_btn.setChecked(false);

                                    SharedPrefs.save(ThemePreviewActivity.this, theme_name, false);

                                    try {
                                        // The stored favorites key is removed once its JSON
                                        // parses, and written back below only if the list is still
                                        // non-empty, so unliking the last favorite leaves the key
                                        // absent. A parse error keeps the stored key and falls
                                        // back to the list already in memory.
                                        String value = SharedPrefs.getString(ThemePreviewActivity.this, SharedPrefs.All_THEME_DETAILS, "null");
                                        if (!value.isEmpty() && !value.equalsIgnoreCase("null")) {
                                            Type type = new TypeToken<ArrayList<CatagotyVideoListModel>>() {
                                            }.getType();
                                            Gson gson = new Gson();
                                            mCategoryFavouritList = gson.fromJson(value, type);
                                            SharedPrefs.removeKey(ThemePreviewActivity.this, SharedPrefs.All_THEME_DETAILS);
                                        }
                                    } catch (JsonSyntaxException e1) {
                                        e1.printStackTrace();
                                    }

                                    // Removes only the first entry whose title exactly equals the
                                    // theme name.
                                    for (int remove = 0; remove < mCategoryFavouritList.size(); remove++) {
                                        if (theme_name.equals(mCategoryFavouritList.get(remove).getTitle())) {
                                            mCategoryFavouritList.remove(remove);
                                            break;
                                        }
                                    }
                                    if (mCategoryFavouritList != null
                                            && mCategoryFavouritList.size() > 0) {
                                        String json_string = new Gson().toJson(mCategoryFavouritList);
                                        Log.e(TAG, "ResponseSuccessCallBack:1 " + json_string);
                                        SharedPrefs.save(ThemePreviewActivity.this, SharedPrefs.All_THEME_DETAILS, json_string);
                                    }
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();

                                }
                            });
                    builder.show();
                } else {
                    // The boolean flag and the spark state change before the list is updated, so
                    // they hold even if parsing the stored list fails.
                    like = true;
                    SharedPrefs.save(this, theme_name, true);
                    fav_spark_btn.setChecked(true);
                    fav_spark_btn.playAnimation();
                    try {
                        // Same read-and-remove step as the unlike path. The new entry is then
                        // appended without checking for an existing one with the same title, and
                        // the whole list is written back.
                        String value = SharedPrefs.getString(this, SharedPrefs.All_THEME_DETAILS, "null");
                        if (!value.isEmpty() && !value.equalsIgnoreCase("null")) {
                            Type type = new TypeToken<ArrayList<CatagotyVideoListModel>>() {
                            }.getType();
                            mCategoryFavouritList = new Gson().fromJson(value, type);
                            SharedPrefs.removeKey(this, SharedPrefs.All_THEME_DETAILS);
                            Log.i(TAG, "onClickonClickSize: " + mCategoryFavouritList.size());

                        }
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                    CatagotyVideoListModel model = new CatagotyVideoListModel();
                    model.setImage(theme.getSmall_image_url());
                    model.setVideo(theme.getVideo_url());
                    model.setTitle(theme_name);

                    mCategoryFavouritList.add(model);

                    if (mCategoryFavouritList != null && mCategoryFavouritList.size() > 0) {
                        String json_string = new Gson().toJson(mCategoryFavouritList);
                        Log.i(TAG, "onClick:_FAV " + json_string);
                        SharedPrefs.save(this, SharedPrefs.All_THEME_DETAILS, json_string);
                    }
                }

                break;
        }
    }

    private void clickApply() {
        // A hidden apply panel means the theme still needs downloading. Offline, the buttons are
        // re-enabled and a retry dialog shown; online, they are locked and the small image is
        // fetched in the background. With the apply panel showing, the buttons are only locked.
        if (ll_bottom.getVisibility() == View.GONE) {
            if (!NetworkManager.isInternetConnected(activity)) {

                noInternetConnection(activity);
                rl_bottom_apply.setClickable(true);
                tv_theme_apply.setClickable(true);
                tv_apply.setClickable(true);
                Log.e(TAG, "clickApply:first ");
            } else {
                rl_bottom_apply.setClickable(false);
                tv_theme_apply.setClickable(false);
                tv_apply.setClickable(false);


                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind
                // other AsyncTasks on the default serial executor. The image URL comes in through
                // the constructor.
                new DownloadThemeImage(theme.getSmall_image_url()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Log.e(TAG, "clickApply:second ");
            }
        } else {
            rl_bottom_apply.setClickable(false);
            tv_theme_apply.setClickable(false);
            tv_apply.setClickable(false);
            Log.e(TAG, "clickApply:third ");
        }
        // The presenter is notified in every branch, including the offline one; onResume unlocks
        // the buttons again.
        mPresenter.buttonClick();
    }

    /**
     * Fetches the theme's small image through Glide and writes it to local storage off the main
     * thread, then hides the progress dialog.
     */
    private class DownloadThemeImage extends AsyncTask<String, Void, Void> {

        String imgPath = "";

        public DownloadThemeImage(String imgPath) {
            this.imgPath = imgPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // FutureTarget.get blocks until Glide has a 300 by 300 bitmap or fails, which is
                // why this runs in doInBackground; any failure is printed and the image is simply
                // not saved.
                FutureTarget<Bitmap> target = Glide.with(activity).asBitmap().load(imgPath).into(300, 300);
                Bitmap bitmap = target.get();
                if (bitmap != null) {
                    saveImage(bitmap, imgPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once the save attempt ends, whether it succeeded or not.
            hideProgressDialog();
        }
    }

    private void saveImage(Bitmap bitmap, String image) {
        // ThemeUtils maps the image URL to a file path; the folder Constants.THEME_PATH_IMAGE is
        // created first if it does not exist.
        String saveImagePath = ThemeUtils.getSaveImagePath(image);
        File file = new File(Constants.THEME_PATH_IMAGE);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(saveImagePath);
        String path = file2.getAbsolutePath();
        Log.e(TAG, "saveImagePath: " + path);
        // The model is pointed at the local path before the write, so it changes even if writing
        // fails. This runs on the background thread, and downloadComplete later copies this URL
        // into the downloaded list.
        theme.setSmall_image_url(path);
        try {
            OutputStream fOut = new FileOutputStream(file2);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void noInternetConnection(final Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(context.getResources().getString(R.string.check_internet))
                .setPositiveButton("retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Retry runs clickApply again, which checks the connection anew and
                        // notifies the presenter a second time.
                        clickApply();
                    }
                }
                )
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private void intentSetting() {
        // Opens the app's permission settings through the helper, then after 200 ms opens
        // PermissionGuideActivityCall on top of it; the Handler posts to the main thread's looper
        // here.
        JumpPermissionManagement.GoToSetting(BaseApplication.getContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activity, PermissionGuideActivityCall.class));
            }
        }, 200);
    }

    private void intentNotification() {


        try {
            // First tries the standard notification-listener settings action; if no activity
            // handles it, it falls back to naming the Settings component directly with a fragment
            // extra. Both start from the application context, which is why FLAG_ACTIVITY_NEW_TASK
            // is added.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
            Log.e(TAG, "intentNotification: 1 >>>> ");
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getContext().startActivity(intent);
                Log.e(TAG, "intentNotification: 2 >>>> ");
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "intentNotification: Exception >>>> ");
            }
        }


        // The guide screen opens after 500 ms whether or not either settings screen started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activity, PermissionGuideActivityCall.class));
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the buttons clickApply may have locked; the null checks guard against views
        // that are not yet bound.
        if (rl_bottom_apply != null) {
            rl_bottom_apply.setClickable(true);
        }

        if (tv_theme_apply != null) {
            tv_theme_apply.setClickable(true);
        }

        if (tv_apply != null) {
            tv_apply.setClickable(true);
        }

        // Registered on each resume; unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the video when the activity becomes visible; onStop pauses it.
        if (video_view != null && !video_view.isPlaying()) {
            video_view.start();
        }
    }

    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsCONTACT(int PermissionType) {
        // Returns true only when both contact permissions are granted; otherwise it requests both
        // with the given code and returns false, leaving the outcome to
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS}, PermissionType);
        return false;
    }

    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsCALL(int PermissionType) {

        // Returns true when CALL_PHONE is granted; otherwise it requests it with the given code
        // and returns false.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, PermissionType);
            return false;
        }

        return true;
    }

    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsSTORAGE(int PermissionType) {

        // Returns true only when both storage permissions are granted; otherwise it requests both
        // with the given code and returns false.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionType);
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array means the request was interrupted, so there is nothing to
        // handle.
        if (permissions.length == 0) {
            return;
        }

        boolean allPermissionsGranted = true;
        // With empty grant results the flag stays true and nothing else happens.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            // A denied permission that still allows a rationale is requested again at once with
            // the same code, so the system prompt reappears. One with no rationale and no grant is
            // treated as set to never ask again.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Log.e("denied", permission);
                    if (requestCode == 1) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS,
                                android.Manifest.permission.WRITE_CONTACTS}, 1);
                    }

                    if (requestCode == 2) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, 2);
                    }

                    if (requestCode == 3) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    }

                } else {
                    if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // Only the contacts request (code 1) shows the settings dialog. The message checks run
            // in order and later ones override earlier ones, so with both contact permissions and
            // CALL_PHONE denied but storage granted, the text ends as the call message.
            if (somePermissionsForeverDenied && requestCode == 1) {
                String ermissionText = "";

                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ermissionText = "Please allow permission for contact.";
                } else {
                    ermissionText = "Please allow permission for contacts & call.";
                }

                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ermissionText = "Please allow permission for call.";
                }

                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ermissionText = "Please allow permission for contact.";
                }


                // The positive button is labelled Cancel and does nothing; the negative one,
                // labelled Ok, opens this app's details page in system settings.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage(ermissionText)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // CONNECTIVITY_ACTION broadcasts carry the affected NetworkInfo in EXTRA_NETWORK_INFO;
            // only a DISCONNECTED state triggers the reset below.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    // connection lost: cancel a running download and reset the button
                    Log.e(TAG, "onReceive: DISCONNECTED >>>>> ");
                    // The local downloading flag decides whether the panel is reset. The shared
                    // Share.downloadRunning flag decides whether the presenter's download is
                    // actually stopped, and it is cleared either way.
                    if (downloading) {
                        if (Share.downloadRunning) {
                            mPresenter.unbindView();
                            mPresenter.stopDownload();
                        }
                        Share.downloadRunning = false;
                        rl_bottom_apply.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.GONE);
                        tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
                        progressBar.setVisibility(View.GONE);
                        rl_bottom_apply.setClickable(true);
                        tv_theme_apply.setText("Download");
                    }
                }
            }


        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
    }

    public void onBackPress() {
        // Stops a running download through the presenter and clears the shared flag, then finishes
        // with an OK result and a slide-back transition.
        if (Share.downloadRunning) {
            mPresenter.unbindView();
            mPresenter.stopDownload();
        }
        Share.downloadRunning = false;

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same download cleanup.
        onBackPress();
    }

    /**
     * Starts the prepared video looping and attaches a listener that clears the video view's
     * background once the first frame renders, so whatever background the view had covers it until
     * then.
     */
    public class prepare implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnInfoListener(new infoListner());
            mp.setLooping(true);
            mp.start();
        }

        public class infoListner implements MediaPlayer.OnInfoListener {

            infoListner() {
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        video_view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        // Returning true marks the rendering-start event as handled; every other
                        // info event returns false.
                        return true;
                }
                return false;
            }
        }
    }

    @Override
    protected boolean checkFlag() {
        return true;
    }
}

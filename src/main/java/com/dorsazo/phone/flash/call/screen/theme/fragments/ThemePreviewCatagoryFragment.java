/*
 * Previews one video theme from the list held by the hosting ThemeCategoryPreviewActivity: a
 * looping video plays over the theme's background image, with a bottom bar that either downloads
 * the theme or applies it. onAttach stores the host activity, findViews binds the views, initViews
 * copies the list position and wires the click listener, and initData loads the image and hands
 * that position to the presenter. The presenter then drives the screen through the contract
 * callbacks setText, setDownProgress, downloadError, downloadComplete and startVideo. Two panels
 * take turns at the bottom, rl_bottom_apply for downloading and ll_bottom for applying, and the
 * downloading flag lets the connectivity receiver reset a download that was in flight.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.ThemeCategoryPreviewActivity;
import com.dorsazo.phone.flash.call.screen.theme.animation.SparkButton;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewCategoryContract;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewCategoryPresenter;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewCategoryVideoDown;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;
import com.dorsazo.phone.flash.call.screen.theme.view.CustomVideoView;

import java.io.IOException;
import java.util.Objects;

/**
 * One listener, this fragment, serves every clickable view, and onClick tells them apart by view
 * id; the contract interface is how the presenter updates this screen.
 */
public class ThemePreviewCatagoryFragment extends BaseFragment<ThemePreviewCatagoryFragment, ThemePreviewCategoryPresenter> implements ThemePreviewCategoryContract.IThemePreviewViewCategoryVideoView, View.OnClickListener {

    private TextView tv_apply;
    private ImageView iv_call_up;
    /**
     * Tag used by every Log.e call in this class.
     */
    private String TAG = "TAG";
    private CustomVideoView video_view;
    private RelativeLayout rl_overlay, rl_bottom_apply;
    private LinearLayout ll_bottom, ll_back;
    private TextView tv_name;
    private CircleImageView circleview;
    private ImageView iv_contact;
    private TextView tv_theme_apply;
    /**
     * Index into the host activity's mCategoryVideoListModelArrayList, copied once in initViews;
     * the image lookup and every presenter call use it.
     */
    private int mVideoPos;
    private View mView;
    private ProgressBar progressBar;
    private SparkButton fav_spark_btn;
    /**
     * Set in onAttach and read before any view work, including by createPresenter to build the
     * downloader.
     */
    public ThemeCategoryPreviewActivity mThemeCategoryPreviewActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        mThemeCategoryPreviewActivity = ((ThemeCategoryPreviewActivity) context);
    }

    @Override
    public void onClick(View view) {
        // mView is shared with findViews and initViews; here it is replaced by whichever view was
        // clicked.
        mView = view;
        switch (mView.getId()) {
            case R.id.fav_spark_btn:
                Log.e(TAG, "onClick: fav_spark_btn:: like >> " + like);
                // Unfavoriting asks for confirmation first, while favoriting happens at once with
                // the spark animation; the state lives only in the like field, so it resets
                // whenever the fragment is recreated.
                if (like) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setMessage("Are you sure you want to unfavorite this theme?");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    like = false;
                                    fav_spark_btn.setChecked(false);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();


                } else {
                    like = true;
                    fav_spark_btn.setChecked(true);
                    fav_spark_btn.playAnimation();
                }
                break;

            case R.id.ll_back:
                onBackPress();
                break;

            case R.id.iv_contact:
                // Each permission helper returns false after starting a request, and
                // onRequestPermissionsResult does not resume the action, so after granting the
                // user has to tap again.
                if (checkAndRequestPermissionsCONTACT(1)) {
                    Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

            case R.id.tv_apply:
                // Applying from the apply panel needs CALL_PHONE and uses request code 2, which
                // the result handler uses to re-request the same permission.
                if (checkAndRequestPermissionsCALL(2)) {
                    clickApply();
                }
                break;

            case R.id.rl_bottom_apply:
                // The download panel calls clickApply directly, without a permission check.
                clickApply();
                break;
            case R.id.tv_theme_apply:
                // Request code 3 asks for both storage permissions before the theme-apply text
                // triggers clickApply.
                if (checkAndRequestPermissionsSTORAGE(3)) {
                    clickApply();
                }
                break;
        }
    }


    @Override
    protected void initData(Bundle bundle) {

        // The parity of the activity's mImagePos picks the caller shown in the mock call screen:
        // for example, 4 gives ic_user1 with user_name, and 5 gives ic_user2 with user_name_girl.
        if (((mThemeCategoryPreviewActivity.mImagePos % 2) == 0)) {
            circleview.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
            tv_name.setText(R.string.user_name);
        } else {
            circleview.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
            tv_name.setText(R.string.user_name_girl);
        }

        // Loads the item's image as the rl_overlay background. On failure the overlay falls back
        // to the blue_bg colour. Both listener callbacks return false, so Glide still delivers the
        // result to the SimpleTarget, which sets the same drawable again.
        Glide.with(Objects.requireNonNull(getActivity())).asDrawable()
                .load(mThemeCategoryPreviewActivity.mCategoryVideoListModelArrayList.get(mVideoPos).getImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        rl_overlay.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        rl_overlay.setBackground(resource);
                        return false;
                    }
                }).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                rl_overlay.setBackground(resource);
            }
        });

        // Both presenter calls receive the same position used for the image above, so the video,
        // animation and text match the item whose background was just loaded.
        mPresenter.initThemeVideoAndAnimation(mVideoPos);
        mPresenter.initText(mVideoPos);

    }

    @Override
    protected void initViews(View view) {
        mView = view;
        // clickApply can leave the three buttons unclickable, so they are re-enabled here and the
        // download flag is cleared each time the views are set up.
        downloading = false;
        mVideoPos = mThemeCategoryPreviewActivity.mVideoPos;
        rl_bottom_apply.setClickable(true);
        tv_theme_apply.setClickable(true);
        tv_apply.setClickable(true);

        // The screen opens on the download panel; setText and the download callbacks decide later
        // whether the apply panel replaces it.
        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
        rl_bottom_apply.setOnClickListener(this);
        tv_theme_apply.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        iv_contact.setOnClickListener(this);
        fav_spark_btn.setOnClickListener(this);
    }

    @Override
    protected void findViews(View view) {
        // Every view field stays null until this runs, so it has to come before initViews and any
        // click handling; onResume null-checks for that reason.
        mView = view;
        rl_overlay = mView.findViewById(R.id.rl_overlay);
        rl_bottom_apply = mView.findViewById(R.id.rl_bottom_apply);
        ll_back = mView.findViewById(R.id.ll_back);
        tv_name = mView.findViewById(R.id.tv_name);
        tv_theme_apply = mView.findViewById(R.id.tv_theme_apply);
        iv_call_up = mView.findViewById(R.id.iv_call_up);
        circleview = mView.findViewById(R.id.circleview);
        video_view = mView.findViewById(R.id.video_view);
        progressBar = mView.findViewById(R.id.progressBar);
        ll_bottom = mView.findViewById(R.id.ll_bottom);
        tv_apply = mView.findViewById(R.id.tv_apply);
        iv_contact = mView.findViewById(R.id.iv_contact);
        fav_spark_btn = mView.findViewById(R.id.fav_spark_btn);
    }

    @Override
    public void back() {
        // A back request from the presenter goes through the same cleanup as the back arrow:
        // stopping the download and finishing with a result.
        onBackPress();
    }

    @Override
    public void requestPermission() {
        // Uses request code 0; in onRequestPermissionsResult that code neither triggers a
        // re-request nor opens the settings dialog, so a denial here is only logged.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE}, 0);
    }

    @Override
    public void showPermissionDialog(int requestCode) {

    }

    /**
     * True while a download is mid-progress; networkReceiver resets the download UI on disconnect
     * only when this is set.
     */
    boolean downloading = false;

    @SuppressLint("SetTextI18n")
    @Override
    public void setDownProgress(final int progress) {
        // Every progress update forces the download panel to show and hides the apply panel.
        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
        Log.e(TAG, "setDownProgress: progress >>>>> " + progress);

        // When online, only progress strictly between 0 and 100 counts as in progress: the button
        // background turns transparent, the bar shows and the panel stops taking taps. Progress of
        // 0 or 100 restores the idle button look. For example, 45 shows the bar with "Loading
        // 45%", while 100 hides the bar but still sets "Loading  100%".
        if (NetworkManager.isInternetConnected(Objects.requireNonNull(getActivity()))) {
            progressBar.setProgress(progress);
            if (progress < 100 && progress > 0) {
                downloading = true;
                rl_bottom_apply.setClickable(false);
                tv_theme_apply.setBackgroundColor(0x00000000);//transparent
                progressBar.setVisibility(View.VISIBLE);
            } else {
                downloading = false;
                tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
                progressBar.setVisibility(View.GONE);
                rl_bottom_apply.setClickable(true);
            }

            if (NetworkManager.isInternetConnected(getActivity())) {
                Runnable downloadingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tv_theme_apply.setText("Loading  " + progress + "%");
                        System.gc();
                    }
                };
                // run() is called directly rather than posted, so the text update and System.gc()
                // happen at once on the calling thread.
                downloadingRunnable.run();
            } else {
                tv_theme_apply.setText("Download");
            }
        }
        else {
            // With no connection, a progress of 100 or more counts as finished and switches to the
            // apply panel with "Set of All"; any lower value resets to the idle Download button.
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
        // Puts the bottom back to the idle Download button with the bar hidden, so a tap on the
        // panel starts clickApply again.
        Log.e(TAG, "downloadError: ");
        downloading = true;
        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
        tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
        progressBar.setVisibility(View.GONE);
        rl_bottom_apply.setClickable(true);
        tv_theme_apply.setText("Download");

    }

    @Override
    public void downloadComplete() {
        downloading = false;
        // Sets the static Share.isNeedToRefresh flag, then swaps to the apply panel with a
        // clickable "Set of All" button.
        Share.isNeedToRefresh = true;
        rl_bottom_apply.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        tv_apply.setText("Set of All");
        tv_apply.setClickable(true);
    }


    @Override
    public void setText(String text) {
        // The text picks the panel, ignoring case. "Download" shows the download panel with the
        // bar reset to 0 of 100. "Applied" shows the apply panel with the button disabled, since
        // the theme is already set. Any other text, such as "Set of All", shows the apply panel
        // with a clickable button.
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
    public void startAnimation(Animation process_anim) {
        // The presenter supplies the animation; it runs on the call-up icon of the mock call
        // screen.
        iv_call_up.startAnimation(process_anim);

    }

    @Override
    public void visibilityCallButtonview(boolean visible) {

    }

    @Override
    public void startVideo(Uri uri) {
        mThemeCategoryPreviewActivity.mCategoryVideoListModelArrayList.get(mVideoPos).getVideo();
        uri.toString();
        // Only the URI and the listeners are set here; playback starts in prepare.onPrepared once
        // the player is ready.
        video_view.setVideoURI(uri);
        video_view.setOnPreparedListener(new prepare());
        // On error the player is reset; only after a media server restart is the same uri prepared
        // again. Returning true marks the error as handled, so MediaPlayer does not also report
        // completion.
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: ThemePriviewActivity:: video_view >>>>>> ");
                mp.reset();
                if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    return true;
                }
                try {
                    mp.setDataSource(Objects.requireNonNull(getActivity()), uri);
                    mp.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

    }


    /**
     * When the player is ready, installs the info listener, turns on looping so the preview
     * repeats endlessly, and starts playback.
     */
    public class prepare implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mp) {
            mp.setOnInfoListener(new infoListner());
            mp.setLooping(true);
            mp.start();
        }

        public class infoListner implements MediaPlayer.OnInfoListener {
            infoListner() {
            }

            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                // When the first video frame renders, the view's background is cleared so the
                // frame shows through. Only that code returns true; every other info code returns
                // false, which leaves it unhandled.
                int videoStatus = what;
                switch (videoStatus) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        video_view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        return true;
                }
                return false;
            }
        }
    }

    @Override
    public void visibilityVideoview(boolean visibility) {
        // Switches the video between VISIBLE and GONE, so a hidden video also takes up no layout
        // space.
        if (visibility) {
            video_view.setVisibility(View.VISIBLE);
        } else {
            video_view.setVisibility(View.GONE);
        }
    }

    /**
     * Favourite state for this screen only, toggled by the spark button; it starts false, so the
     * first tap favourites without a dialog.
     */
    boolean like = false;


    /**
     * Uses the platform AlertDialog with the check_internet message. "retry" runs clickApply
     * again, which re-checks the connection and can show this dialog once more.
     */
    public void noInternetConnection(final Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(context.getResources().getString(R.string.check_internet)).setPositiveButton("retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                clickApply();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    private void clickApply() {

        // A GONE ll_bottom means the download panel is showing. When online, the buttons are
        // disabled to block repeat taps until setDownProgress, setText, initViews or onResume
        // re-enables them. When offline, the no-internet dialog is shown and the buttons stay
        // clickable.
        if (ll_bottom.getVisibility() == View.GONE) {
            if (NetworkManager.isInternetConnected(Objects.requireNonNull(getActivity()))) {
                rl_bottom_apply.setClickable(false);
                tv_theme_apply.setClickable(false);
                tv_apply.setClickable(false);
                Log.e(TAG, "clickApply:second ");
            } else {
                noInternetConnection(getActivity());
                rl_bottom_apply.setClickable(true);
                tv_theme_apply.setClickable(true);
                tv_apply.setClickable(true);
                Log.e(TAG, "clickApply:first ");
            }
        } else {
            // The apply panel is showing, so the buttons are disabled while the presenter applies
            // the theme.
            rl_bottom_apply.setClickable(false);
            tv_theme_apply.setClickable(false);
            tv_apply.setClickable(false);
            Log.e(TAG, "clickApply:third ");
        }

        // Reached from every branch, including the offline one, so the presenter gets the click
        // for this position even after the no-internet dialog has been shown.
        mPresenter.buttonClick(mVideoPos);
    }

    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsCONTACT(int requestCode) {
        // Both contact permissions must be granted; if either is missing, both are requested
        // together under the caller's request code.
        if ((ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, requestCode);
            return false;
        }
    }

    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsCALL(int requestCode) {
        // Only CALL_PHONE is checked and requested.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            return false;
        }
        return true;
    }

    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsSTORAGE(int requestCode) {
        // Read and write storage are checked and requested as a pair, like the contact pair above.
        if ((ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
    }


    public void onBackPress() {

        // The presenter is unbound and the download stopped only while Share.downloadRunning is
        // set; the flag is then cleared either way, before the activity finishes with RESULT_OK
        // and a slide-out transition.
        if (Share.downloadRunning) {
            mPresenter.unbindView();
            mPresenter.stopDownload();
        }
        Share.downloadRunning = false;

        Intent intent = new Intent();
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Empty arrays mean the request was interrupted before the user answered, so there is
        // nothing to handle.
        if (permissions.length == 0) {
            return;
        }
        // An empty grantResults leaves allPermissionsGranted true, so nothing further happens.
        boolean allPermissionsGranted = true;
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
            for (String permission : permissions) {
                // When Android would show a rationale, the permission was denied without "never
                // ask again", and the group for this request code is asked for again at once. When
                // there is no rationale and the permission is still missing, it is counted as
                // permanently denied.
                if (shouldShowRequestPermissionRationale(permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 1)
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
                    if (requestCode == 2)
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                    if (requestCode == 3)
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                // The settings dialog appears only for request code 1. The message ends up as the
                // last check that matches: for example, with contacts and storage both missing,
                // the storage message replaces the contact message.
                if (requestCode == 1) {
                    String ms = "";
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED &&
                            (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED))
                        ms = "Please allow permission for contact.";
                    else
                        ms = "Please allow permission for contacts & call.";
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        ms = "Please allow permission for call.";
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
                        ms = "Please allow permission for storage.";

                    // The positive button, labelled "Cancel", does nothing. The negative "Ok"
                    // opens this app's details page in Settings. Because the dialog is not
                    // cancelable, one of the two must be pressed.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Permissions Required")
                            .setMessage(ms)
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", Objects.requireNonNull(getActivity()).getPackageName(), null));
                                    // Starting an Activity from a Context outside an Activity's
                                    // task requires FLAG_ACTIVITY_NEW_TASK; here it launches
                                    // Settings in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the buttons that clickApply may have disabled; the null checks cover a resume
        // before findViews has bound them.
        if (rl_bottom_apply != null)
            rl_bottom_apply.setClickable(true);

        if (tv_theme_apply != null)
            tv_theme_apply.setClickable(true);

        if (tv_apply != null)
            tv_apply.setClickable(true);


        // CONNECTIVITY_ACTION broadcasts carry the EXTRA_NETWORK_INFO that networkReceiver reads.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Objects.requireNonNull(getActivity()).registerReceiver(networkReceiver, intentFilter);
    }


    /**
     * Acts only on a DISCONNECTED state while a download is in progress: it stops the download the
     * same way onBackPress does and returns the bar to the idle Download button. Other states, and
     * a missing NetworkInfo, are ignored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                        Log.e(TAG, "onReceive: DISCONNECTED >>>>> ");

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
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            Objects.requireNonNull(getActivity()).unregisterReceiver(networkReceiver);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Pauses only a video that is actually playing; video_view may be null if the views were
        // never bound.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected int setLayout() {
        // Layout inflated for this fragment; findViews looks every view up in it.
        return R.layout.activity_theme_preview;
    }


    @Override
    public ThemePreviewCategoryPresenter createPresenter() {

        // The downloader is built over the host activity's list, so onAttach must have run first;
        // the presenter uses the same list that mVideoPos indexes.
        return new ThemePreviewCategoryPresenter(getActivity(),
                new ThemePreviewCategoryVideoDown(mThemeCategoryPreviewActivity.mCategoryVideoListModelArrayList));
    }
}

/*
 * Shows a full-screen mock incoming call for one theme picked from a serialized list passed in the
 * launching Intent, using the caller font, colour, icon shape and accept/reject buttons read from
 * saved settings. findViews reads the Intent extras and settings and binds the views, initViews
 * wires the click handlers, and initData fills the screen and asks the presenter to set up the
 * theme video, text and button animations. The presenter reports back through setDownProgress,
 * downloadError, downloadComplete, setText and startVideo, which switch between a download bar
 * (rl_bottom_apply) and an apply bar (ll_bottom). Favourites are kept in SharedPrefs both as a
 * per-title boolean and as a JSON list of models. A connectivity receiver registered in onResume
 * resets the download bar when the network drops mid-download, and back navigation stops any
 * running download before finishing.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.animation.SparkButton;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewCategoryContract;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewCategoryPresenter;
import com.dorsazo.phone.flash.call.screen.theme.main.ThemePreviewCategoryVideoDown;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.dorsazo.phone.flash.call.screen.theme.view.CustomVideoView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.DiamondImageView;
import com.github.siyamed.shapeimageview.HeartImageView;
import com.github.siyamed.shapeimageview.HexagonImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.StarImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * View side of the preview contract: the presenter calls back into the overridden contract methods
 * below, and every click on this screen is routed through the single onClick switch.
 */
public class ThemeCategoryPreviewActivity extends BaseActivity<ThemeCategoryPreviewActivity, ThemePreviewCategoryPresenter> implements ThemePreviewCategoryContract.IThemePreviewViewCategoryVideoView, View.OnClickListener {
    private View mView;
    private RelativeLayout rl_bottom_apply, rl_overlay;
    private LinearLayout ll_back, ll_bottom;
    private TextView tv_name, tv_number, tv_apply;
    private LottieAnimationView btnReject, btnAccept;
    private ImageView iv_call_up, iv_call_end,iv_contact;
    private TextView tv_theme_apply;
    /**
     * Log tag shared by every Log call in this class and its inner listeners.
     */
    private String TAG = "ThemeCategoryPreviewActivity";
    /**
     * theme_path is set only in startVideo; until then the apply and contact clicks pass a null
     * path on.
     */
    private String fontStyle, theme_small_image_path, theme_path, theme_name;
    private SparkButton fav_spark_btn;

    /**
     * Indices from the "ImagePos" and "VideoPos" Intent extras, 0 when absent; mVideoPos selects
     * the theme in mCategoryVideoListModelArrayList and mImagePos only picks the sample caller.
     */
    public int mImagePos, mVideoPos;
    private SP sp;
    private Typeface typeface;
    private int color;
    /**
     * From how buttons is used, entries 0 and 1 go to the presenter's accept/reject animations and
     * entries 2 and 3 are loaded as asset images, so the list needs at least four entries.
     */
    private ArrayList<String> buttons, fonts = new ArrayList<>();
    private boolean swap_left;
    private CustomVideoView video_view;
    private ProgressBar progressBar;
    /**
     * True while a download is in progress or has failed; the network receiver reads it to decide
     * whether a disconnect must reset the download bar.
     */
    boolean downloading = false;
    /**
     * Mirrors the SharedPrefs boolean stored under the theme title, and decides whether a tap on
     * the favourite button adds or removes the theme.
     */
    boolean like = false;
    // imageview
    private CircularImageView circleview;
    private DiamondImageView diamond_view;
    private StarImageView star_view;
    private HexagonImageView hexagone_view;
    private HeartImageView heart_view;
    private RoundedImageView rounded_view;
    /**
     * Replaced in findViews by the list from the Intent; the favourite list is replaced whenever
     * the stored JSON is read in onClick.
     */
    public ArrayList<CatagotyVideoListModel> mCategoryVideoListModelArrayList = new ArrayList<>();
    public ArrayList<CatagotyVideoListModel> mCategoryFavouritList = new ArrayList<>();

    /**
     * Relies on the fields set in findViews (typeface, color, buttons, the list and positions),
     * then builds the static parts of the call screen before handing the video and animations to
     * the presenter.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        tv_number.setTypeface(typeface);
        tv_name.setTypeface(typeface);
        tv_name.setTextColor(color);
        tv_number.setTextColor(color);
        setProfileStyle(mImagePos);

        // With swap_left set, the two button images trade places, so entry 3 appears on top and
        // entry 2 below; the animations further down are swapped in the same way.
        if (!swap_left) {
            Glide.with(this).load(Uri.parse("file:///android_asset/" + buttons.get(2))).into(iv_call_up);
            Glide.with(this).load(Uri.parse("file:///android_asset/" + buttons.get(3))).into(iv_call_end);
        } else {
            Glide.with(this).load(Uri.parse("file:///android_asset/" + buttons.get(3))).into(iv_call_up);
            Glide.with(this).load(Uri.parse("file:///android_asset/" + buttons.get(2))).into(iv_call_end);
        }
        // The thumbnail and title of the chosen theme are kept because the contact screen and the
        // favourite flag are both keyed on them.
        theme_small_image_path = mCategoryVideoListModelArrayList.get(mVideoPos).getImage();
        theme_name = mCategoryVideoListModelArrayList.get(mVideoPos).getTitle();
        // The title doubles as the SharedPrefs key for this theme's favourite flag, so two themes
        // with the same title share one flag.
        like = SharedPrefs.getBoolean(ThemeCategoryPreviewActivity.this, theme_name, false);
        if (like) {
            fav_spark_btn.setChecked(true);
        } else {
            fav_spark_btn.setChecked(false);
        }

        // The thumbnail becomes the overlay background; on a failed load the listener falls back
        // to the blue_bg colour, and returning false lets Glide continue its normal handling.
        Glide.with(this).asDrawable().load(mCategoryVideoListModelArrayList.get(mVideoPos).getImage()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                rl_overlay.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The listener and the SimpleTarget both set the same drawable, so on success the
                // background is assigned twice with the same resource.
                rl_overlay.setBackground(resource);
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                rl_overlay.setBackground(resource);
            }
        });
        // The presenter takes the position, not the model, and looks the theme up in the list it
        // was given in createPresenter.
        mPresenter.initThemeVideoAndAnimation(mVideoPos);
        mPresenter.initText(mVideoPos);
        // Entry 0 goes to the accept animation and entry 1 to the reject one unless swap_left is
        // set, matching the image swap above.
        if (!swap_left) {
            mPresenter.buttonCallAnimation(this, btnAccept, buttons.get(0), mVideoPos);
            mPresenter.buttonEndAnimation(this, btnReject, buttons.get(1), mVideoPos);
        } else {
            mPresenter.buttonCallAnimation(this, btnAccept, buttons.get(1), mVideoPos);
            mPresenter.buttonEndAnimation(this, btnReject, buttons.get(0), mVideoPos);
        }

    }

    /**
     * Resets the screen to the download state: the download bar is shown, the apply bar hidden,
     * and every tappable view is clickable and routed to onClick.
     */
    @Override
    protected void initViews() {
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


    /**
     * Reads all inputs before binding views; the positions, fonts, buttons and colour read here
     * are consumed later by initData.
     */
    @Override
    protected void findViews() {
        // The "PreviewVideoList" extra must be present, because the size log below dereferences
        // the list straight away.
        mCategoryVideoListModelArrayList = (ArrayList<CatagotyVideoListModel>) getIntent().getSerializableExtra("PreviewVideoList");
        mImagePos = getIntent().getIntExtra("ImagePos", 0);
        mVideoPos = getIntent().getIntExtra("VideoPos", 0);
        sp = new SP(this);
        fonts = AssetsHelper.listOfFiles(this, "font_style");
        // The saved font index, 0 by default, picks a file from the font_style asset folder, so it
        // has to be smaller than the number of font files found there.
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));
        typeface = Typeface.createFromAsset(getAssets(), fontStyle);
        buttons = AcceptRejectAssetsHelper.getAcceptReject(this);
        // The colour defaults to -1 when CALLER_FONT_COLOR was never saved.
        color = sp.get("CALLER_FONT_COLOR", -1);
        // The "swap" flag decides which of the two button assets goes on top in initData.
        swap_left = SharedPrefs.getBoolean(this, "swap", false);

        Log.e(TAG, "findViews:Pos "+mVideoPos );
        Log.e(TAG, "findViews:List "+mCategoryVideoListModelArrayList.size() );

        rl_overlay = findViewById(R.id.rl_overlay);
        rl_bottom_apply = findViewById(R.id.rl_bottom_apply);
        ll_back = findViewById(R.id.ll_back);
        tv_name = findViewById(R.id.tv_name);
        tv_number = findViewById(R.id.tv_number);
        tv_theme_apply = findViewById(R.id.tv_theme_apply);
        btnReject = findViewById(R.id.lav_reject);
        btnAccept = findViewById(R.id.lav_accept);
        iv_call_up = findViewById(R.id.iv_call_up);
        iv_call_end = findViewById(R.id.iv_call_end);
        // imageview
        circleview = findViewById(R.id.circleview);
        diamond_view = findViewById(R.id.diamond_view);
        star_view = findViewById(R.id.star_view);
        hexagone_view = findViewById(R.id.hexagone_view);
        heart_view = findViewById(R.id.heart_view);
        rounded_view = findViewById(R.id.rounded_view);
        video_view = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progressBar);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_apply = findViewById(R.id.tv_apply);
        iv_contact = findViewById(R.id.iv_contact);
        fav_spark_btn = findViewById(R.id.fav_spark_btn);

    }

    /**
     * Sets the fullscreen window flag and returns the layout resource id that this screen
     * inflates.
     */
    @Override
    protected int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_theme_category_preview;
    }

    @Override
    protected boolean checkFlag() {
        return true;
    }

    @Override
    public void startAnimation(Animation animation) {

    }

    // Icon style: 1 circle, 2 rounded, 3 star, 4 diamond, 5 hexagon, 6 heart
    private void setProfileStyle(int pos) {

        // Style 1 is used when CALLER_ICON_STYLE is unset; each case hides the other five shape
        // views and shows one, and a value outside 1 to 6 leaves the views as the layout declares
        // them.
        switch (sp.get("CALLER_ICON_STYLE", 1)) {
            case 1:
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                circleview.setVisibility(View.VISIBLE);
                // The parity of mImagePos picks the sample caller: position 4 gives ic_user1 with
                // user_name, while position 3 gives ic_user2 with user_name_girl; the other five
                // cases repeat this rule.
                if (pos % 2 == 0) {
                    circleview.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    circleview.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;
            case 2:
                circleview.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.VISIBLE);
                if (pos % 2 == 0) {
                    rounded_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    rounded_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;
            case 3:
                circleview.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.VISIBLE);
                if (pos % 2 == 0) {
                    star_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    star_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;
            case 4:
                circleview.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.VISIBLE);
                if (pos % 2 == 0) {
                    diamond_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    diamond_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;
            case 5:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.VISIBLE);
                if (pos % 2 == 0) {
                    hexagone_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    hexagone_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;
            case 6:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.VISIBLE);
                if (pos % 2 == 0) {
                    heart_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user1));
                    tv_name.setText(R.string.user_name);
                } else {
                    heart_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_user2));
                    tv_name.setText(R.string.user_name_girl);
                }
                break;
        }
    }

    /**
     * The view is kept in mView, and its id selects the action; an id with no case does nothing.
     */
    @Override
    public void onClick(View view) {
        mView = view;
        switch (mView.getId()) {
            case R.id.ll_back:
                onBackPress();
                break;
            case R.id.rl_bottom_apply:
                clickApply();
                break;
            case R.id.tv_apply:
                // Stores the current video URI under the "theme" key before running the apply
                // flow, so the key holds null if startVideo has not yet run.
                Log.e(TAG, "onClick: theme " + theme_path);
                SharedPrefs.save(this, "theme", theme_path);
                clickApply();
                break;
            case R.id.tv_theme_apply:
                // Storage permissions are requested with code 3 when missing; in that case
                // clickApply is not run now, and the user has to tap again after granting.
                if (checkAndRequestPermissionsSTORAGE(3)) {
                    clickApply();
                }
                break;
            case R.id.iv_contact:
                // Without both contact permissions a request with code 1 is made and the contact
                // screen is not opened; with them, the path, title and thumbnail of this theme are
                // passed on.
                if (checkAndRequestPermissionsCONTACT(1)) {
                    startActivity(new Intent(this, ContactActivity.class)
                            .putExtra("theme_path", theme_path)
                            .putExtra("theme_name", theme_name)
                            .putExtra("theme_image_path", theme_small_image_path));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;
            case R.id.fav_spark_btn:
                Log.e(TAG, "onClick: fav_spark_btn:: like >> "+like );
                // Removing a favourite asks for confirmation first, while adding one happens at
                // once without a dialog.
                if (like) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setMessage("Are you sure you want to unfavorite this theme?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i(TAG, "onClick____ACTIVITY");
                                    // The flag, the button state and the per-title SharedPrefs
                                    // flag are cleared before the JSON list is touched.
                                    like = false;
                                    fav_spark_btn.setChecked(false);
                                    SharedPrefs.save(ThemeCategoryPreviewActivity.this, theme_name, false);
                                    try {
                                        // "null" is the default here, so both a missing key and an
                                        // empty string skip parsing and leave the in-memory
                                        // favourite list as it was.
                                        String output = SharedPrefs.getString(ThemeCategoryPreviewActivity.this, SharedPrefs.All_THEME_DETAILS, "null");
                                        if (!output.isEmpty() && !output.equalsIgnoreCase("null")) {
                                            Type type = new TypeToken<ArrayList<CatagotyVideoListModel>>() {
                                            }.getType();
                                            Gson gson = new Gson();
                                            // The stored key is removed right after parsing; it is
                                            // written again below only if the list still has
                                            // entries.
                                            mCategoryFavouritList = gson.fromJson(output, type);
                                            SharedPrefs.removeKey(ThemeCategoryPreviewActivity.this, SharedPrefs.All_THEME_DETAILS);
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    // Only the first entry whose title equals theme_name is
                                    // removed, so with [A, B, B] and theme B the list becomes [A,
                                    // B].
                                    for (int i = 0; i < mCategoryFavouritList.size(); i++) {
                                        if (theme_name.equals(mCategoryFavouritList.get(i).getTitle())) {
                                            mCategoryFavouritList.remove(i);
                                            break;
                                        }
                                    }

                                    Log.e(TAG, "onClick: " + mCategoryFavouritList);
                                    // Null entries that came out of the JSON are dropped before
                                    // the size check, so a list holding only nulls counts as
                                    // empty.
                                    mCategoryFavouritList.removeAll(Collections.singleton(null));
                                    Log.e(TAG, "onClick: " + mCategoryFavouritList);
                                    if (mCategoryFavouritList != null && mCategoryFavouritList.size() > 0) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(mCategoryFavouritList);
                                        Log.e(TAG, "ResponseSuccessCallBack:1 " + json);
                                        SharedPrefs.save(ThemeCategoryPreviewActivity.this, SharedPrefs.All_THEME_DETAILS, json);
                                    } else {
                                        // An empty list is saved as an empty string and then its
                                        // key is removed, so the key ends up absent either way.
                                        SharedPrefs.save(ThemeCategoryPreviewActivity.this, SharedPrefs.All_THEME_DETAILS, "");
                                        SharedPrefs.removeKey(ThemeCategoryPreviewActivity.this, SharedPrefs.All_THEME_DETAILS);
                                    }

                                    dialog.dismiss();
                                }
                            }
                    );
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // The per-title flag is written and the button animates before the list is
                    // updated.
                    like = true;
                    Log.e(TAG, "onClick: " + theme_name);
                    SharedPrefs.save(this, theme_name, true);
                    fav_spark_btn.setChecked(true);
                    fav_spark_btn.playAnimation();
                    try {
                        // Parsing works as in the remove branch; a JsonSyntaxException is only
                        // printed, leaving the list as it was before the call.
                        String output = SharedPrefs.getString(this, SharedPrefs.All_THEME_DETAILS, "null");
                        if (!output.isEmpty() && !output.equalsIgnoreCase("null")) {
                            Type type = new TypeToken<ArrayList<CatagotyVideoListModel>>() {
                            }.getType();
                            Gson gson = new Gson();
                            mCategoryFavouritList = gson.fromJson(output, type);
                            SharedPrefs.removeKey(this, SharedPrefs.All_THEME_DETAILS);
                            Log.i(TAG, "onClickonClickSize: " + mCategoryFavouritList.size());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // A new model copies only image, video and title from the current theme; no
                    // duplicate check is made, so tapping again after an unfavourite appends a
                    // fresh entry.
                    CatagotyVideoListModel mCategoryVideoModel = new CatagotyVideoListModel();
                    mCategoryVideoModel.setImage(mCategoryVideoListModelArrayList.get(mVideoPos).getImage());
                    mCategoryVideoModel.setVideo(mCategoryVideoListModelArrayList.get(mVideoPos).getVideo());
                    mCategoryVideoModel.setTitle(mCategoryVideoListModelArrayList.get(mVideoPos).getTitle());
                    mCategoryFavouritList.add(mCategoryVideoModel);
                    // The key is cleared again before saving; since an entry was just added, the
                    // size check always passes and the JSON is written back.
                    SharedPrefs.removeKey(this, SharedPrefs.All_THEME_DETAILS);
                    if (mCategoryFavouritList != null && mCategoryFavouritList.size() > 0) {
                        Gson gson = new Gson();
                        String json = gson.toJson(mCategoryFavouritList);
                        Log.i(TAG, "onClick:_FAV " + json);
                        SharedPrefs.save(this, SharedPrefs.All_THEME_DETAILS, json);
                    }
                }
                break;
        }

    }

    /**
     * The presenter receives a download helper built on whatever list the field holds when this is
     * called.
     */
    @Override
    public ThemePreviewCategoryPresenter createPresenter() {
        return new ThemePreviewCategoryPresenter(this, new ThemePreviewCategoryVideoDown(mCategoryVideoListModelArrayList));
    }

    /**
     * Both the presenter's back request and the system back key run the same onBackPress, which
     * stops downloads and sets the result.
     */
    @Override
    public void back() {
        onBackPress();
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Override
    public void showPermissionDialog(int requestCode) {

    }

    /**
     * Requests phone state, contacts and call permissions with code 0, which none of the
     * code-specific branches in onRequestPermissionsResult handle.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 0);
    }

    /**
     * Progress updates always show the download bar first; what follows depends on whether the
     * device is online at the moment of the call.
     */
    @Override
    public void setDownProgress(final int progress) {
        rl_bottom_apply.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
        Log.e(TAG, "setDownProgress: progress >>>>> " + progress);
        // Online, a value strictly between 0 and 100, such as 45, marks a download as running,
        // locks the bar and shows the progress; 0 or 100 and above unlock it and hide the progress
        // bar.
        if (NetworkManager.isInternetConnected((Objects.requireNonNull(this)))) {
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
            if (NetworkManager.isInternetConnected(ThemeCategoryPreviewActivity.this)) {
                // The Runnable is invoked directly with run(), so the label update happens at once
                // on the calling thread.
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
            // Offline, 100 or more is treated as finished and the apply bar shows "Set of All";
            // any lower value falls back to the Download button with downloading set true.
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

    /**
     * Restores the Download button after a failure, leaving downloading true so that a later
     * disconnect still resets the bar in the network receiver.
     */
    @Override
    public void downloadError() {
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
        // Share.isNeedToRefresh is a static flag read elsewhere; here it is only raised once a
        // download completes.
        Share.isNeedToRefresh = true;
        rl_bottom_apply.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        tv_apply.setText("Set of All");
        tv_apply.setClickable(true);
        // The animations are rebound with entries 0 and 1 in this fixed order, regardless of the
        // swap_left setting.
        mPresenter.buttonCallAnimation(this, btnAccept, buttons.get(0), mVideoPos);
        mPresenter.buttonEndAnimation(this, btnReject, buttons.get(1), mVideoPos);
    }

    /**
     * Matching is case-insensitive: "Download" shows a reset download bar, "Applied" shows the
     * apply bar as not clickable, and any other text is shown on a clickable apply bar.
     */
    @Override
    public void setText(String apply) {
        if (apply.equalsIgnoreCase("Download")) {
            rl_bottom_apply.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            tv_theme_apply.setText(apply);
            rl_bottom_apply.setClickable(true);
            tv_theme_apply.setBackground(getResources().getDrawable(R.drawable.bg_dlt_btns));
            progressBar.setMax(100);
            progressBar.setProgress(0);
        } else if (apply.equalsIgnoreCase("Applied")) {
            rl_bottom_apply.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_apply.setText(apply);
            tv_apply.setClickable(false);
        } else {
            rl_bottom_apply.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_apply.setText(apply);
            tv_apply.setClickable(true);
        }
    }

    /**
     * Records the URI as theme_path for the apply and contact actions, then starts loading it;
     * playback begins only from the prepare listener.
     */
    @Override
    public void startVideo(final Uri path) {
        theme_path = path.toString();
        video_view.setVideoURI(path);
        video_view.setOnPreparedListener(new prepare());
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog.
                // The player is reset, and prepared again from the same URI only after a media
                // server restart.
                Log.e(TAG, "onError: ThemePriviewActivity:: video_view >>>>>> ");
                mp.reset();
                if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    return true;
                }
                try {
                    mp.setDataSource(ThemeCategoryPreviewActivity.this, path);
                    mp.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * true shows the video view and false removes it from layout.
     */
    @Override
    public void visibilityVideoview(boolean video) {
        if (video) {
            video_view.setVisibility(View.VISIBLE);
        } else {
            video_view.setVisibility(View.GONE);
        }
    }

    /**
     * Only false has an effect, hiding both button images; true leaves their current visibility
     * unchanged.
     */
    @Override
    public void visibilityCallButtonview(boolean call) {
        if (!call) {
            iv_call_up.setVisibility(View.GONE);
            iv_call_end.setVisibility(View.GONE);
        }
    }

    /**
     * Once the player is prepared it gets the info listener, loops and starts, so the preview
     * video repeats until onStop pauses it.
     */
    public class prepare implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnInfoListener(new infoListner());
            mp.setLooping(true);
            mp.start();
        }

        /**
         * Listens for the first rendered frame to drop the placeholder background.
         */
        public class infoListner implements MediaPlayer.OnInfoListener {
            infoListner() {
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false for any other info code leaves it unhandled, while the
                // rendering-start case returns true.
                if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    return false;

                } else {
                    // ColorDrawable(0) is fully transparent, so the view background stops covering
                    // the video once frames are drawn.
                    video_view.setBackground(new ColorDrawable(0));
                }
                return true;
            }
        }
    }

    /**
     * "retry" simply calls clickApply again, which checks the connection once more and may show
     * this dialog again.
     */
    public void noInternetConnection(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(context.getResources().getString(R.string.check_internet))
                .setPositiveButton("retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clickApply();
                            }
                        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The check depends on which bar is showing: ll_bottom hidden means the download bar is
     * active, so the network matters only in that case.
     */
    private void clickApply() {
        if (ll_bottom.getVisibility() == View.GONE) {
            // Offline, the dialog is shown and the buttons stay clickable; online, they are
            // disabled so repeated taps cannot start the action twice before the presenter
            // responds.
            if (!NetworkManager.isInternetConnected((Objects.requireNonNull(this)))) {
                noInternetConnection(this);
                rl_bottom_apply.setClickable(true);
                tv_theme_apply.setClickable(true);
                tv_apply.setClickable(true);
                Log.e(TAG, "clickApply:first ");
            } else {
                rl_bottom_apply.setClickable(false);
                tv_theme_apply.setClickable(false);
                tv_apply.setClickable(false);
                Log.e(TAG, "clickApply:second ");
            }
        } else {
            // In the apply state the buttons are disabled without any network check; onResume
            // makes them clickable again.
            rl_bottom_apply.setClickable(false);
            tv_theme_apply.setClickable(false);
            tv_apply.setClickable(false);
            Log.e(TAG, "clickApply:third ");
        }
        // buttonClick is reached in all three branches, including the offline one that has just
        // shown the dialog.
        mPresenter.buttonClick(mVideoPos);
    }

    /**
     * Returns true only when both contact permissions are already granted; otherwise it fires a
     * request with the given code and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsCONTACT(final int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, type);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for CALL_PHONE alone; request code 2 is the one the result handler re-requests
     * with this permission.
     */
    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsCALL(final int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, type);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for both storage permissions, with code 3 as passed by the tv_theme_apply
     * click.
     */
    @SuppressLint("InlinedApi")
    private boolean checkAndRequestPermissionsSTORAGE(final int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
            return false;
        }
        return true;
    }

    /**
     * Re-asks for denied permissions that may still be shown a rationale, and for code 1 points
     * the user to the app settings when a permission can no longer be requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, so nothing is evaluated.
        if (permissions.length == 0) {
            return;
        } else {
            boolean allPermissionsGranted = true;
            // With empty grantResults the flag stays true and no follow-up happens.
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
                    // A rationale being allowed means the permission was denied but may still be
                    // requested, so the group for the request code is asked for again, once per
                    // such permission in the array.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        //denied
                        Log.e("denied", permission);
                        if (requestCode == 1) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                    1);
                        }
                        if (requestCode == 2) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    2);
                        }
                        if (requestCode == 3) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    3);
                        }
                    } else {
                        // No rationale plus not granted is taken as the permanently denied case; a
                        // granted permission is only logged.
                        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                            //allowed
                            Log.e("allowed", permission);
                        } else {
                            //set to never ask again
                            Log.e("set to never ask again", permission);
                            somePermissionsForeverDenied = true;
                        }
                    }
                }
                // Only request code 1 shows the settings dialog; permanent denials for codes 2 and
                // 3 end silently.
                if (somePermissionsForeverDenied) {
                    if (requestCode == 1) {
                        String permisssion = "Please allow permission for contacts & call.";
                        // These checks run in order and each overwrites the message, so the last
                        // failing check decides it: with contacts and call both denied, the call
                        // text wins.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            permisssion = "Please allow permission for contact.";
                        }
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            permisssion = "Please allow permission for call.";
                        }
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permisssion = "Please allow permission for contact.";
                        }
                        new AlertDialog.Builder(this)
                                .setTitle("Permissions Required")
                                .setMessage(permisssion)
                                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The package Uri targets this app's details screen, and
                                        // NEW_TASK starts it in its own task.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                , Uri.fromParts("package", getPackageName(), null));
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
        }
    }

    /**
     * Re-enables the three buttons that clickApply may have disabled, then starts listening for
     * connectivity changes until onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The null checks guard against the views not having been bound yet when this runs.
        if (rl_bottom_apply != null) {
            rl_bottom_apply.setClickable(true);
        }
        if (tv_theme_apply != null) {
            tv_theme_apply.setClickable(true);
        }
        if (tv_apply != null) {
            tv_apply.setClickable(true);
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Unregisters the receiver registered in onResume; the receiver field is set at construction,
     * so the null check always passes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            Objects.requireNonNull(this).unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Pauses the looping preview whenever the screen is no longer visible; nothing here resumes
     * it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (video_view != null) {
            if (video_view.isPlaying()) {
                video_view.pause();
            }
        }
    }

    /**
     * Acts only on a DISCONNECTED state carried in the CONNECTIVITY_ACTION extra; connects and
     * other states are ignored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                        Log.e(TAG, "onReceive: DISCONNECTED >>>>> ");
                        // Without an active or failed download there is nothing to reset;
                        // otherwise the presenter is unbound and told to stop if Share reports a
                        // running download, and the bar goes back to Download.
                        if (downloading) {
                            if (Share.downloadRunning) {
                                mPresenter.unbindView();
                                mPresenter.stopDownload();
                            }
                            // The static running flag is cleared even when no download was
                            // stopped, so other screens reading it see no running download.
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

    /**
     * Stops a running download through the presenter before leaving, so the download does not keep
     * reporting to a finished screen.
     */
    public void onBackPress() {

        if (Share.downloadRunning) {
            mPresenter.unbindView();
            mPresenter.stopDownload();
        }
        Share.downloadRunning = false;
        // -1 equals Activity.RESULT_OK, so the caller always sees success on return, with an empty
        // Intent.
        setResult(-1, new Intent());
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}

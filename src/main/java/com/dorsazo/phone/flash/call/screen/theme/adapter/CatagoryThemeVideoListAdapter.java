/*
 * Binds a list of video call-screen themes into half-screen cards, each mocking an incoming call
 * with the user's saved caller font, font color, avatar shape and button assets. The constructor
 * reads these settings once, so later changes show only in a new adapter. onBindViewHolder fills
 * the text and avatar and loads the thumbnail through Glide. Only for a theme whose saved video
 * file exists and matches the application's default path does it play that file on a loop and tag
 * the button row true. onViewAttachedToWindow reads that tag to swap the static call icons for
 * Lottie animations, and tapping a card opens the preview activity and may show an interstitial
 * ad.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.ThemeCategoryPreviewActivity;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.AnimationUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.LottieHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.DiamondImageView;
import com.github.siyamed.shapeimageview.HeartImageView;
import com.github.siyamed.shapeimageview.HexagonImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.StarImageView;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class CatagoryThemeVideoListAdapter extends RecyclerView.Adapter<CatagoryThemeVideoListAdapter.ViewHolder> {

    /**
     * Replaced at once by the constructor's list, which is kept by reference, so binding, counting
     * and the click handler all read the caller's own list.
     */
    private ArrayList<CatagotyVideoListModel> mCatagotyVideoListModelArrayList = new ArrayList<>();

    private Context mContext;
    private int colorBg;
    private int itemHeight;
    private TranslateAnimation animation;
    String fontStyle;
    private Typeface typeface;
    private int color;
    private ArrayList<String> fonts, buttons;
    private SP sp;
    private boolean swap_left;

    public CatagoryThemeVideoListAdapter(Context mContext, ArrayList<CatagotyVideoListModel> mCatagotyVideoListModelArrayList) {
        this.mContext = mContext;
        this.mCatagotyVideoListModelArrayList = mCatagotyVideoListModelArrayList;
        // Each card takes half the display height in pixels; on a screen 1920 px tall itemHeight
        // is 960, applied to every card in onCreateViewHolder.
        itemHeight = mContext.getResources().getDisplayMetrics().heightPixels / 2;
        animation = AnimationUtil.animationAnswerImg(false);
        // Fallback background used wherever a thumbnail fails to load.
        colorBg = mContext.getResources().getColor(R.color.blue_bg);
        sp = new SP(mContext);
        fonts = AssetsHelper.listOfFiles(mContext, "font_style");
        // The stored font index picks an entry from the asset list, defaulting to the first font;
        // a stored index past the end of the list throws IndexOutOfBoundsException here.
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));
        // The stored font color defaults to -1, which as an ARGB int is opaque white.
        color = sp.get("CALLER_FONT_COLOR", -1);
        // Later code reads indices 0 to 3 of this list, so the helper must return at least four
        // entries or binding throws.
        buttons = AcceptRejectAssetsHelper.getAcceptReject(mContext);
        typeface = Typeface.createFromAsset(mContext.getAssets(), fontStyle);
        // When this flag is true, every accept/reject pair of assets below is loaded in reversed
        // order.
        swap_left = SharedPrefs.getBoolean(mContext, "swap", false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catagory_theme_video_adapter, parent, false);
        // Replacing the inflated params forces a full-width card of itemHeight pixels, whatever
        // the layout file sets.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        v.setLayoutParams(layoutParams);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // A non-recyclable holder is never reused for another position, so the VideoView and the
        // listeners set up below stay with one theme, and RecyclerView inflates new holders
        // instead.
        holder.setIsRecyclable(false);
        final CatagotyVideoListModel catagotyVideoListModel = mCatagotyVideoListModelArrayList.get(position);
        // capitalize needs at least one character, which this check guarantees; an empty title
        // leaves the layout's own text.
        if (!TextUtils.isEmpty(catagotyVideoListModel.getTitle())) {
            String resultString = capitalize(catagotyVideoListModel.getTitle());
            Log.e("TAG", "onBindViewHolder: " + resultString);
            holder.tv_theme_name.setText(resultString);
        }
        holder.tv_name.setTypeface(typeface);
        holder.tv_number.setTypeface(typeface);
        holder.tv_name.setTextColor(color);
        holder.tv_number.setTextColor(color);

        // The avatar shape comes from settings, while the avatar image and sample name alternate
        // with the position's parity.
        setProfileStyle(holder, position);

        // indices 2 and 3 hold the call-up / call-end button backgrounds
        if (!swap_left) {
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + buttons.get(2))).into(holder.iv_call_up);
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + buttons.get(3))).into(holder.iv_call_end);
        } else {
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + buttons.get(3))).into(holder.iv_call_up);
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + buttons.get(2))).into(holder.iv_call_end);
        }

        // The false tag means no animated button preview; only the active theme sets it to true
        // below. Both the listener and the target put the loaded drawable on iv_default, and on
        // failure the blue fallback is set instead.
        if (!TextUtils.isEmpty(catagotyVideoListModel.getImage())) {
            holder.ll_button_preview.setTag(false);
            Glide.with(mContext)
                    .asDrawable()
                    .load(catagotyVideoListModel.getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.iv_default.setBackgroundColor(colorBg);
                            Log.e("TAG", "onLoadFailed:Default " + catagotyVideoListModel.getTitle());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.iv_default.setBackground(resource);
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.iv_default.setBackground(resource);
                }
            });
        }

        // isExists runs first and throws NullPointerException if the save path is null, before the
        // path comparison is reached.
        if (isExists(catagotyVideoListModel) && (BaseApplication.getDefaultUriPath().equals(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo())))) {
            holder.iv_checked.setVisibility(View.VISIBLE);
            // Reads a fresh asset list that shadows the field, with the same index layout and swap
            // rule as onViewAttachedToWindow.
            ArrayList<String> buttons = AcceptRejectAssetsHelper.getAcceptReject(mContext);
            // indices 0 and 1 hold the accept / reject animations
            if (!swap_left) {
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnAccept, buttons.get(0));
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnReject, buttons.get(1));
            } else {
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnAccept, buttons.get(1));
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnReject, buttons.get(0));
            }
            holder.ll_button_preview.setTag(true);
            // The video view is shown and given the thumbnail as its background, so the card is
            // not blank while the file prepares.
            holder.video_view.setVisibility(View.VISIBLE);
            try {

                Glide.with(mContext).load(catagotyVideoListModel.getImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                holder.video_view.setBackgroundColor(colorBg);
                                holder.iv_default.setBackgroundColor(colorBg);
                                Log.e("TAG", "onLoadFailed: " + catagotyVideoListModel.getTitle());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Once the thumbnail loads it moves onto the video view, and
                                // iv_default behind it turns transparent.
                                holder.iv_default.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                                holder.video_view.setBackground(resource);

                                return false;
                            }
                        }).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.iv_default.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        holder.video_view.setBackground(resource);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setting the URI only starts asynchronous preparation; playback begins in onPrepared
            // below.
            holder.video_view.setVideoURI(Uri.parse(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo())));
            Log.e("TAG", "setVideoURI: " + Uri.parse(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo())));
            holder.video_view.requestFocus();
            holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setOnInfoListener(new infoListner());
                    // Looping keeps the preview repeating for as long as the card is shown.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }

                class infoListner implements MediaPlayer.OnInfoListener {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // When the first video frame renders, the thumbnail background is cleared
                        // so it no longer covers the video; every other info code returns false as
                        // unhandled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //here we set BG Transperent again at the time video playing
                            holder.video_view.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            return true;

                        }
                        return false;
                    }
                }
            });
            // On a playback error the player is reset; only after a media server restart is the
            // same saved file prepared again, since a file that fails would fail again. Returning
            // true marks the error as handled. The VideoView then shows no error
            // dialog and does not call its completion listener.
            holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    mediaPlayer.reset();
                    if (i != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        return true;
                    }
                    try {
                        mediaPlayer.setDataSource(mContext,
                                Uri.parse(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo())));
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } else {
            // For an inactive theme, any playback is paused and the video view hidden, leaving the
            // thumbnail in iv_default visible.
            if (holder.video_view.isPlaying()) {
                holder.video_view.pause();
            }
            if (animation != null) {
                holder.iv_call_up.clearAnimation();
            }
            holder.video_view.setVisibility(View.GONE);
            try {
                // Here iv_checked acts as a download badge: hidden when the file already exists
                // and showing the download icon otherwise. An exception from the null check inside
                // leaves the badge as it was.
                if (isThemeAlreadyDownload(catagotyVideoListModel)) {
                    holder.iv_checked.setVisibility(View.GONE);
                } else {
                    holder.iv_checked.setVisibility(View.VISIBLE);
                    holder.iv_checked.setImageResource(R.drawable.ic_download);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * The stored icon style, default 1, picks which of six shaped image views is shown, and each
     * case hides the other five. A value outside 1 to 6 matches no case, so visibility and the
     * name text stay as inflated. Even positions get ic_user1 and the first sample name, odd ones
     * ic_user2 and the second; position 3 gives 3 % 2 = 1 and so the second avatar.
     */
    private void setProfileStyle(ViewHolder holder, int position) {
        switch (sp.get("CALLER_ICON_STYLE", 1)) {
            case 1:
                holder.diamond_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.GONE);
                holder.circle_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    holder.circle_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.circle_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }
                break;

            case 2:
                holder.circle_view.setVisibility(View.GONE);
                holder.diamond_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    holder.rounded_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.rounded_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }
                break;

            case 3:
                holder.circle_view.setVisibility(View.GONE);
                holder.diamond_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    holder.star_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.star_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }
                break;

            case 4:
                holder.circle_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.GONE);
                holder.diamond_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    holder.diamond_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.diamond_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }
                break;

            case 5:
                holder.circle_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.GONE);
                holder.diamond_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    holder.hexagone_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.hexagone_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }
                break;

            case 6:
                holder.circle_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.GONE);
                holder.diamond_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    holder.heart_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.heart_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }
                break;

        }
    }

    /**
     * Runs each time a card comes on screen. Only a holder tagged true in onBindViewHolder gets
     * its static call icons hidden and its Lottie row shown. A tag that is false, or was never set
     * because the image was empty, changes nothing, since Boolean.TRUE.equals(null) is false. The
     * animations are loaded again with the same swap rule as in binding.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (Boolean.TRUE.equals(holder.ll_button_preview.getTag())) {
            holder.iv_call_end.setVisibility(View.GONE);
            holder.iv_call_up.setVisibility(View.GONE);
            holder.ll_button_preview.setVisibility(View.VISIBLE);
            if (!swap_left) {
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnAccept, buttons.get(0));
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnReject, buttons.get(1));
            } else {
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnAccept, buttons.get(1));
                LottieHelper.getInstance().loadFromAssets(mContext, holder.btnReject, buttons.get(0));
            }
        }
    }

    /**
     * Returns true only when the video name is non-empty and a file exists at its save path. The
     * outer test also passes on a non-empty save path alone, but the inner test needs a non-empty
     * video name, so an empty name gives false. A null save path throws NullPointerException,
     * which the caller catches.
     */
    private boolean isThemeAlreadyDownload(CatagotyVideoListModel catagotyVideoListModel) {
        boolean isAlreadyDown = false;
        if (!TextUtils.isEmpty(catagotyVideoListModel.getVideo()) || !TextUtils.isEmpty(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo()))) {
            File file;
            if (!TextUtils.isEmpty(catagotyVideoListModel.getVideo())) {
                file = new File(Objects.requireNonNull(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo())));
                if (file.exists()) {
                    isAlreadyDown = true;
                } else {
                    isAlreadyDown = false;

                }
            }

        }
        return isAlreadyDown;
    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so the caller must call a notify method after changing it for
        // new rows to appear.
        return mCatagotyVideoListModelArrayList.size();
    }

    /**
     * Upper-cases only the first character: "summer" becomes "Summer". charAt(0) would throw on an
     * empty string, which the caller's check rules out.
     */
    private String capitalize(final String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Unlike isThemeAlreadyDownload, this does not check the video name first, and a null save
     * path throws NullPointerException from requireNonNull.
     */
    private boolean isExists(CatagotyVideoListModel catagotyVideoListModel) {
        File file = new File(Objects.requireNonNull(ThemeUtils.getSavePath(catagotyVideoListModel.getVideo())));
        return file.exists();
    }

    /**
     * Holds the views of one card; as an inner class it reaches the adapter's context and list
     * from its click handler.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRelative;
        private VideoView video_view;
        private ImageView mCollection;
        private RoundedImageView rounded_view;
        private StarImageView star_view;
        private DiamondImageView diamond_view;
        private HexagonImageView hexagone_view;
        private HeartImageView heart_view;
        private LottieAnimationView btnReject, btnAccept;
        private RelativeLayout video_relative;
        private ImageView iv_checked, iv_call_up, iv_call_end;
        private ImageView iv_default;
        private TextView tv_name, tv_number, tv_theme_name;
        LinearLayout ll_button_preview;
        private CircularImageView circle_view;

        ViewHolder(final View itemView) {
            super(itemView);

            video_relative = itemView.findViewById(R.id.video_relative);
            video_view = itemView.findViewById(R.id.video_view);
            diamond_view = itemView.findViewById(R.id.diamond_view);
            rounded_view = itemView.findViewById(R.id.rounded_view);
            star_view = itemView.findViewById(R.id.star_view);
            hexagone_view = itemView.findViewById(R.id.hexagone_view);
            heart_view = itemView.findViewById(R.id.heart_view);
            btnReject = itemView.findViewById(R.id.lav_reject);
            btnAccept = itemView.findViewById(R.id.lav_accept);
            iv_call_up = itemView.findViewById(R.id.iv_call_up);
            iv_call_end = itemView.findViewById(R.id.iv_call_end);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            iv_default = itemView.findViewById(R.id.iv_default);
            circle_view = itemView.findViewById(R.id.circle_view);
            ll_button_preview = itemView.findViewById(R.id.ll_button_preview);
            // Starts with the same blue as colorBg, so a card shows a solid color until its
            // thumbnail loads.
            iv_default.setBackgroundColor(mContext.getResources().getColor(R.color.blue_bg));
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_theme_name = itemView.findViewById(R.id.tv_theme_name);


            // The preview activity starts before any ad is set up. ImagePos is the position's
            // parity, matching the avatar choice in setProfileStyle, and VideoPos is the position
            // itself. If the holder is no longer bound, getAdapterPosition returns -1, and
            // ImagePos is then -1 because Java's remainder keeps the sign.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    int itemPosition = getAdapterPosition();
                    Log.e("PreviewItem", "onClick: " + mCatagotyVideoListModelArrayList.size());
                    Intent intent = new Intent(mContext, ThemeCategoryPreviewActivity.class);
                    intent.putExtra("PreviewVideoList", mCatagotyVideoListModelArrayList);
                    intent.putExtra("ImagePos", itemPosition % 2);
                    intent.putExtra("VideoPos", itemPosition);
                    mContext.startActivity(intent);

                    // A listener is attached only when requestNewInterstitial returns true. On
                    // close it detaches itself, clears the shared ad and request, and calls
                    // LoadAds to prepare another. The failed and loaded callbacks only call super.
                    if (BaseApplication.getInstance().requestNewInterstitial()) {
                        BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
                                BaseApplication.getInstance().mInterstitialAd = null;
                                BaseApplication.getInstance().ins_adRequest = null;
                                BaseApplication.getInstance().LoadAds();

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });

                    }

                }
            });
        }
    }
}

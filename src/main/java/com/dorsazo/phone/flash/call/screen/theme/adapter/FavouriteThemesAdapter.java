/*
 * Shows saved call-screen themes as cards, each half the screen tall, that look like an incoming
 * call: a theme image or video, a sample caller with an avatar, a caller name and number, and
 * answer and decline buttons. The constructor reads the caller font, text colour and button-swap
 * settings once and loads the button asset list; the avatar shape is read again for every row.
 * onBindViewHolder fills each card, and only the card whose downloaded video path equals the
 * application's default path plays a looping video with animated Lottie buttons. Binding stores a
 * Boolean tag on the button row, which onViewAttachedToWindow reads later to switch that card to
 * the animated buttons. Tapping a card opens the preview activity and may show an interstitial ad;
 * tapping the favourite icon goes to the OnItemClickListener.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

/**
 * Adapter over CatagotyVideoListModel items; the list passed in is used as given, so the caller
 * must notify the adapter after changing it.
 */
public class FavouriteThemesAdapter extends RecyclerView.Adapter<FavouriteThemesAdapter.ViewHolder> {
    /**
     * Font file name picked from the font_style asset list by the saved CALLER_FONT_STYLE index.
     */
    String fontStyle;
    private Context context;
    private ArrayList<CatagotyVideoListModel> arrayList = new ArrayList<>();
    private Typeface typeface;
    /**
     * Text colour for the sample caller name and number, from CALLER_FONT_COLOR, defaulting to
     * white.
     */
    private int color;

    private OnItemClickListener onItemClickListener;
    /**
     * When true, the answer and decline assets are swapped between the two button slots, in the
     * static images and in the Lottie animations alike.
     */
    private boolean swap_left;

    /**
     * Row height in pixels, half the screen height at construction time; for example, a
     * 1920-pixel-tall display gives 960-pixel rows.
     */
    private int itemHeight;


    /**
     * Reads every preference and asset list once here, so settings changed later only show up when
     * a new adapter is created.
     */
    public FavouriteThemesAdapter(Context context, ArrayList<CatagotyVideoListModel> arrayList, OnItemClickListener onItemClickListener) {

        this.context = context;
        this.arrayList = arrayList;

        final Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Integer division drops the odd pixel; a 1921-pixel height still gives 960.
        itemHeight = metrics.heightPixels / 2;
        animation = AnimationUtil.animationAnswerImg(false);
        colorBg = context.getResources().getColor(R.color.blue_bg);
        sp = new SP(context);
        fonts = AssetsHelper.listOfFiles(context, "font_style");
        // The saved index must lie within the asset list, or get throws; index 0 is used when
        // nothing is saved.
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));

        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);

        // Asset path list in which positions 0 and 1 hold the Lottie answer and decline animations
        // and positions 2 and 3 hold the static button images, as the bind methods use them.
        buttons = AcceptRejectAssetsHelper.getAcceptReject(context);
        typeface = Typeface.createFromAsset(context.getAssets(), fontStyle);

        this.onItemClickListener = onItemClickListener;
        // Read from SharedPrefs under "swap", defaulting to false.
        swap_left = SharedPrefs.getBoolean(context, "swap", false);

    }

    /**
     * Overrides the inflated layout params so that every row fills the parent's width and is
     * exactly itemHeight tall.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_themes, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new ViewHolder(view);
    }

    /**
     * Preference reader shared by the constructor and setProfileStyle, which reads the icon style
     * on each bind.
     */
    private SP sp;

    private ArrayList<String> buttons;
    private int colorBg;
    private ArrayList<String> fonts;
    /**
     * Answer-image animation from AnimationUtil; the bind path only checks it for null before
     * clearing the call-up image's animation.
     */
    private TranslateAnimation animation = null;

    /**
     * Fills one card in this order: theme title and caller text style, avatar, static buttons,
     * theme image, then either the video and Lottie setup or the video shutdown, and finally the
     * favourite click.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final CatagotyVideoListModel themeDownloadModel = arrayList.get(position);

        Log.e("TAG", "onBindViewHolder: adapter::getVideo_url " + themeDownloadModel.getVideo());
        Log.e("TAG", "onBindViewHolder: adapter::getTheme_name " + themeDownloadModel.getTitle());

        final String name = arrayList.get(position).getTitle();
        holder.tv_theme_name.setText(name);
        holder.tv_name.setTypeface(typeface);
        holder.tv_number.setTypeface(typeface);
        holder.tv_name.setTextColor(color);
        holder.tv_number.setTextColor(color);


        // Chooses the avatar shape and the sample caller name from the row's parity.
        setProfileStyle(holder, position);


        // Static images 2 and 3 go to the call-up and call-end slots, in reverse order when
        // swap_left is set.
        if (!swap_left) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + buttons.get(2))).into(holder.iv_call_up);
            Glide.with(context).load(Uri.parse("file:///android_asset/" + buttons.get(3))).into(holder.iv_call_end);
        } else {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + buttons.get(3))).into(holder.iv_call_up);
            Glide.with(context).load(Uri.parse("file:///android_asset/" + buttons.get(2))).into(holder.iv_call_end);
        }

        // The image and the tag are only set when the model has an image; with an empty image the
        // tag keeps whatever value it had before.
        if (!TextUtils.isEmpty(arrayList.get(position).getImage())) {
            holder.ll_button_preview.setTag(false);


            Glide.with(context)
                    .asDrawable()
                    .load(arrayList.get(position).getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the theme area falls back to the blue background colour;
                            // returning false lets Glide carry on with its normal failure
                            // handling.
                            holder.iv_theme.setBackgroundColor(context.getResources().getColor(R.color.blue_bg));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The drawable is set as the background, so the scale type set here
                            // does not affect how it is laid out.
                            holder.iv_theme.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.iv_theme.setBackground(resource);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        // Target that receives the same drawable once loading completes; it
                        // repeats what the listener does.
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            holder.iv_theme.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.iv_theme.setBackground(drawable);
                        }
                    });
        }


        // The video path is taken only when the downloaded file exists and its save path equals
        // BaseApplication.getDefaultUriPath(); every other row goes to the else branch and has its
        // video stopped and hidden.
        if (isExists(themeDownloadModel) && BaseApplication.getDefaultUriPath().equals(ThemeUtils.getSavePath(themeDownloadModel.getVideo()))) {
            // Reloads the asset list instead of using the buttons field, then applies the same
            // index 0/1 order and the same swap rule.
            ArrayList<String> acceptReject = AcceptRejectAssetsHelper.getAcceptReject(context);

            if (!swap_left) {
                LottieHelper.getInstance().loadFromAssets(context, holder.btnAccept, acceptReject.get(0));
                LottieHelper.getInstance().loadFromAssets(context, holder.btnReject, acceptReject.get(1));
            } else {
                LottieHelper.getInstance().loadFromAssets(context, holder.btnAccept, acceptReject.get(1));
                LottieHelper.getInstance().loadFromAssets(context, holder.btnReject, acceptReject.get(0));
            }

            // A true tag tells onViewAttachedToWindow to replace the static buttons with the
            // Lottie ones for this card.
            holder.ll_button_preview.setTag(true);

            holder.video_view.setVisibility(View.VISIBLE);

            // Puts the theme image as the VideoView background, so the card shows a still frame
            // until the first video frame is rendered.
            try {
                Glide.with(context)
                        .load(themeDownloadModel.getImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.video_view.setBackgroundColor(colorBg);
                                holder.iv_theme.setBackgroundColor(colorBg);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // With a poster available, iv_theme is made transparent so the
                                // poster on the video view shows through; on failure both views
                                // get colorBg.
                                holder.iv_theme.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                holder.video_view.setBackground(resource);

                                return false;
                            }
                        })
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                holder.iv_theme.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                holder.video_view.setBackground(drawable);
                            }
                        });


            } catch (Exception e) {
                e.printStackTrace();
            }


            // The same save path that passed the exists check is played directly as the video
            // source.
            holder.video_view.setVideoURI(Uri.parse(ThemeUtils.getSavePath(themeDownloadModel.getVideo())));

            Log.e("TAG", "setVideoURI: " + Uri.parse(ThemeUtils.getSavePath(themeDownloadModel.getVideo())));

            // Focus is requested on the video view after its URI is set.
            holder.video_view.requestFocus();

            // Looping and start happen only once the player is prepared; the info listener is
            // attached here because the MediaPlayer only exists after preparation.
            holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.setOnInfoListener(new infoListner());
                    mp.setLooping(true);
                    mp.start();
                }

                // Local listener class whose only job is to drop the poster background once real
                // video frames appear.
                class infoListner implements MediaPlayer.OnInfoListener {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            // A background on the VideoView covers the video frames, so it is
                            // replaced with a transparent drawable at the first rendered frame;
                            // returning true marks this info event as handled.
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                holder.video_view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                                return true;
                        }
                        return false;
                    }
                }

            });


            // On a playback error the player is reset; only after a media server restart is the
            // same file prepared again, and the onPrepared listener restarts it. Returning true
            // marks the error as handled, so VideoView shows no error dialog and does not report
            // completion.
            holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        return true;
                    }
                    try {
                        mp.setDataSource(context, Uri.parse(ThemeUtils.getSavePath(themeDownloadModel.getVideo())));
                        mp.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

        } else {

            // Rows that are not the active theme pause any video still playing in this holder
            // before it is hidden.
            if (holder.video_view.isPlaying()) {
                holder.video_view.pause();
            }


            // Clears any animation on the call-up image when the shared animation field is
            // non-null.
            if (animation != null) {
                holder.iv_call_up.clearAnimation();

            }
            // GONE takes the video out of the layout, so only the theme image and the static
            // buttons remain visible.
            holder.video_view.setVisibility(View.GONE);
        }


        // Captures the bind-time position; since holders are not recycled this listener stays tied
        // to the row it was bound for.
        holder.iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });

    }

    /**
     * Runs each time the card is attached; Boolean.TRUE.equals makes a false tag and a missing tag
     * behave the same, and in both cases the static buttons stay as they are.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The tag stays unset when the theme has no image and no downloaded video
        if (Boolean.TRUE.equals(holder.ll_button_preview.getTag())) {
            // Both static images are hidden so only the animated buttons show in the preview row.
            holder.iv_call_end.setVisibility(View.GONE);
            holder.iv_call_up.setVisibility(View.GONE);
            holder.ll_button_preview.setVisibility(View.VISIBLE);
            if (!swap_left) {
                LottieHelper.getInstance().loadFromAssets(context, holder.btnAccept, buttons.get(0));
                LottieHelper.getInstance().loadFromAssets(context, holder.btnReject, buttons.get(1));
            } else {
                LottieHelper.getInstance().loadFromAssets(context, holder.btnAccept, buttons.get(1));
                LottieHelper.getInstance().loadFromAssets(context, holder.btnReject, buttons.get(0));
            }

        }

    }


    /**
     * The saved icon style picks one of six shaped image views: 1 circle (the default), 2 rounded,
     * 3 star, 4 diamond, 5 hexagon, 6 heart. Any other value matches no case and leaves visibility
     * and name unchanged. Each case hides the other five shapes before showing its own.
     */
    private void setProfileStyle(ViewHolder holder, int pos) {


        switch (sp.get("CALLER_ICON_STYLE", 1)) {
            case 1:

                holder.diamond_view.setVisibility(View.GONE);
                holder.hexagone_view.setVisibility(View.GONE);
                holder.heart_view.setVisibility(View.GONE);
                holder.rounded_view.setVisibility(View.GONE);
                holder.star_view.setVisibility(View.GONE);
                holder.circle_view.setVisibility(View.VISIBLE);

                    // Even positions get ic_user1 and the first sample name, odd positions get
                    // ic_user2 and the second, so rows 0, 2, 4 share one avatar and rows 1, 3, 5
                    // the other.
                    if (pos % 2 == 0) {
                        holder.circle_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
                        holder.tv_name.setText("Rohit");
                    } else {
                        holder.circle_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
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
                if (pos % 2 == 0) {
                    holder.rounded_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.rounded_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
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

                if (pos % 2 == 0) {
                    holder.star_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.star_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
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

                if (pos % 2 == 0) {
                    holder.diamond_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.diamond_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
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
                if (pos % 2 == 0) {
                    holder.hexagone_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.hexagone_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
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
                if (pos % 2 == 0) {
                    holder.heart_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
                    holder.tv_name.setText("Rohit");
                } else {
                    holder.heart_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
                    holder.tv_name.setText("Alexa");
                }

                break;

        }


    }


    /**
     * One card per model in the list the adapter was built with.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds every view of a card and handles the tap on the whole card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout video_relative;
        VideoView video_view;
        LinearLayout ll_button_preview;


        DiamondImageView diamond_view;
        RoundedImageView rounded_view;
        StarImageView star_view;
        HexagonImageView hexagone_view;
        HeartImageView heart_view;

        LottieAnimationView btnReject, btnAccept;
        ImageView iv_call_up, iv_call_end;


        CircularImageView circle_view;
        TextView tv_theme_name, tv_name, tv_number;
        ImageView iv_favourite, iv_theme;


        /**
         * Finds all the views once per holder; the casts on the Lottie views match the field
         * types.
         */
        public ViewHolder(@NonNull View view) {
            super(view);

            video_relative = view.findViewById(R.id.video_relative);
            video_view = view.findViewById(R.id.video_view);
            ll_button_preview = view.findViewById(R.id.ll_button_preview);

            diamond_view = view.findViewById(R.id.diamond_view);
            rounded_view = view.findViewById(R.id.rounded_view);
            star_view = view.findViewById(R.id.star_view);
            hexagone_view = view.findViewById(R.id.hexagone_view);
            heart_view = view.findViewById(R.id.heart_view);

            btnReject = (LottieAnimationView) view.findViewById(R.id.lav_reject);
            btnAccept = (LottieAnimationView) view.findViewById(R.id.lav_accept);

            iv_call_up = view.findViewById(R.id.iv_call_up);
            iv_call_end = view.findViewById(R.id.iv_call_end);


            circle_view = view.findViewById(R.id.circle_view);
            tv_theme_name = view.findViewById(R.id.tv_theme_name);
            tv_name = view.findViewById(R.id.tv_name);
            tv_number = view.findViewById(R.id.tv_number);
            iv_favourite = view.findViewById(R.id.iv_favourite);
            iv_theme = view.findViewById(R.id.iv_theme);


            // Opens ThemeCategoryPreviewActivity with the whole list and the tapped position,
            // waiting for a result with request code 1; context must be an Activity or the cast
            // throws.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at click time from the holder, not the position captured at
                    // bind time.
                    int mPosition = getAdapterPosition();

                    Log.e("PreviewItem", "onClick: " + arrayList.size());
                    Intent intent = new Intent(context, ThemeCategoryPreviewActivity.class);
                    intent.putExtra("PreviewVideoList", arrayList);
                    // Position modulo 2 gives the same avatar index setProfileStyle used; for
                    // example, position 5 gives 1, which is ic_user2.
                    intent.putExtra("ImagePos", mPosition % 2);
                    intent.putExtra("VideoPos", mPosition);
                    ((Activity) context).startActivityForResult(intent, 1);

                    // The ad listener is only attached when requestNewInterstitial returns true;
                    // the preview activity is started either way.
                    if (BaseApplication.getInstance().requestNewInterstitial()) {
                        BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // On close the listener and the ad and request fields are cleared
                                // before LoadAds, so the next interstitial starts from a new
                                // request.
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
            // The holder is kept out of the recycled pool, so each row keeps its own VideoView and
            // listeners rather than sharing them with other positions.
            setIsRecyclable(false);


        }
    }

    /**
     * True when a file exists at the save path ThemeUtils derives from the model's video value,
     * which shows the video has been downloaded.
     */
    private boolean isExists(CatagotyVideoListModel themeDownloadModel) {
        File file = new File(ThemeUtils.getSavePath(themeDownloadModel.getVideo()));
        return file.exists();
    }


    /**
     * Callback for taps on a card's favourite icon, given the tapped view and the row position
     * from bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


}

/*
 * Turns a list of theme records into half-screen-tall cards that mimic an incoming call, each with
 * a thumbnail loaded by Glide as the card background. A theme counts as active when its video file
 * exists and its save path equals the application's default URI path. Only the active theme plays
 * its video on a loop and runs the shared answer-icon animation. Inactive themes hide the video
 * and show a download badge when the file is missing. The iv_call_up tag records whether a card
 * should animate, so onViewAttachedToWindow can restart the animation. A tap asks the application
 * for an interstitial first and opens ThemePreviewActivity either at once or from the ad
 * listener's callbacks.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.ThemePreviewActivity;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.utils.AnimationUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class ThemesRecyclerAdapter extends RecyclerView.Adapter<ThemesRecyclerAdapter.ViewHolder> {

    /**
     * One TranslateAnimation instance is shared by every card, so starting it on one holder and
     * clearing it on another acts on the same object.
     */
    private TranslateAnimation animation;
    private Context context;
    private ArrayList<ThemeDownloadModel> themesList = new ArrayList<>();
    /**
     * Fallback background color, used when a thumbnail fails to load.
     */
    private int colorBg;
    private int itemHeight;

    public ThemesRecyclerAdapter(Context context, ArrayList<ThemeDownloadModel> list) {
        this.context = context;
        this.themesList = list;
        // Computed once per adapter; for example, a 1920-pixel-tall display gives cards 960 pixels
        // high.
        itemHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        // May be null; the bind path recreates it when null and the attach path skips it.
        animation = AnimationUtil.animationAnswerImg(false);
        colorBg = context.getResources().getColor(R.color.blue_bg);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recycler, parent, false);
        // Replaces the inflated layout params so each card is exactly itemHeight tall, whatever
        // height the XML declares.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Boolean.TRUE.equals treats a tag that was never set (null) the same as false, so only
        // cards marked active in onBindViewHolder get the animation restarted.
        if (Boolean.TRUE.equals(holder.iv_call_up.getTag()) && animation != null) {
            holder.iv_call_up.startAnimation(animation);
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as is, so "neon glow" becomes "Neon
     * glow"; an empty string would throw, which is why the caller checks for emptiness first.
     */
    private String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    
    @SuppressLint({"LogNotTimber", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A non-recyclable holder is never handed to another position, so its running video and
        // animation stay with this item.
        holder.setIsRecyclable(false);
        final ThemeDownloadModel themeDownloadModel = themesList.get(position);
        Log.e("TAG", "onBindViewHolder: adapter::getVideo_url " + themeDownloadModel.getVideo_url());
        Log.e("TAG", "onBindViewHolder: adapter::getSmall_image_url " + themeDownloadModel.getSmall_image_url());
        Log.e("TAG", "onBindViewHolder: adapter::getTheme_name " + themeDownloadModel.getTheme_name());
        // With an empty name the text view keeps whatever text it already had.
        if (!TextUtils.isEmpty(themeDownloadModel.getTheme_name())) {
            String str = capitalize(themeDownloadModel.getTheme_name());
            holder.tv_theme_name.setText(str);
        }

        // Avatar and caller name alternate by position parity: even positions get the first avatar
        // and name, odd positions the second.
        if (position % 2 == 0) {
            holder.circle_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user1));
            holder.tv_name.setText("Marcus");
        } else {
            holder.circle_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user2));
            holder.tv_name.setText("Nora");
        }


        // The tag is reset to false before the load, so a later reattach does not animate an
        // inactive card. Both listener callbacks return false, which lets Glide also deliver the
        // drawable to the SimpleTarget below. Without a URL, iv_default keeps the blue background
        // set in the holder constructor.
        if (!TextUtils.isEmpty(themeDownloadModel.getSmall_image_url())) {
            holder.iv_call_up.setTag(false);
            Glide.with(context)
                    .asDrawable()
                    .load(themeDownloadModel.getSmall_image_url())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.iv_default.setBackgroundColor(colorBg);
                            Log.e("TAG", "onLoadFailed:Default " + themeDownloadModel.getTheme_name());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.iv_default.setBackground(resource);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            holder.iv_default.setBackground(resource);
                        }
                    });

        }
        // isExists runs first and throws NullPointerException if the save path is null. The
        // default-path comparison then picks out the single theme currently in use.
        if (isExists(themeDownloadModel) && BaseApplication.getDefaultUriPath().equals(ThemeUtils.getSavePath(themeDownloadModel.getVideo_url()))) {
            holder.iv_checked.setVisibility(View.VISIBLE);
            // A null shared animation is rebuilt here, so later cards and onViewAttachedToWindow
            // reuse the new instance.
            if (animation != null) {
                holder.iv_call_up.startAnimation(animation);

            } else {
                animation = AnimationUtil.animationAnswerImg(false);
                holder.iv_call_up.startAnimation(animation);
            }
            // Marks the card so onViewAttachedToWindow restarts the animation when the card
            // scrolls back on screen.
            holder.iv_call_up.setTag(true);
            holder.video_view.setVisibility(View.VISIBLE);

            try {
                // The thumbnail becomes the VideoView background and iv_default is made
                // transparent, so the still image covers the video area until the first frame
                // renders. On failure both views fall back to colorBg.
                Glide.with(context)
                        .load(themeDownloadModel.getSmall_image_url())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                holder.video_view.setBackgroundColor(colorBg);
                                holder.iv_default.setBackgroundColor(colorBg);
                                Log.e("TAG", "onLoadFailed: " + themeDownloadModel.getTheme_name());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.iv_default.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                holder.video_view.setBackground(resource);
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                holder.iv_default.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                holder.video_view.setBackground(resource);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Plays the downloaded file from the same save path used in the active-theme check.
            holder.video_view.setVideoURI(Uri.parse(ThemeUtils.getSavePath(themeDownloadModel.getVideo_url())));
            Log.e("TAG", "setVideoURI: " +Uri.parse(ThemeUtils.getSavePath(themeDownloadModel.getVideo_url())) );
            holder.video_view.requestFocus();
            holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The player loops and starts as soon as it is prepared; the info listener
                    // waits for the first video frame.
                    mp.setOnInfoListener(new infoListner());
                    mp.setLooping(true);
                    mp.start();
                }

                class infoListner implements MediaPlayer.OnInfoListener {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what,
                                          int extra) {
                        switch (what) {
                            // When the first frame renders, the thumbnail background is replaced
                            // with a transparent ColorDrawable so it no longer covers the video;
                            // returning true marks the event handled.
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                holder.video_view.setBackground(new ColorDrawable(0));
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                }
            });
            // On an error the player is reset; only after a media server restart is the same file
            // prepared again. Returning true tells VideoView the error is handled, so it shows no
            // error dialog.
            holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        return true;
                    }
                    try {
                        // An IOException here is only logged, and the call still returns true.
                        mp.setDataSource(context, Uri.parse(ThemeUtils.getSavePath(themeDownloadModel.getVideo_url())));
                        mp.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } else {
            // Inactive path: stops any playback and animation left on this card and hides the
            // video so only the thumbnail shows.
            if (holder.video_view.isPlaying()) {
                holder.video_view.pause();
            }
            if (animation != null) {
                holder.iv_call_up.clearAnimation();
            }

            holder.video_view.setVisibility(View.GONE);


            try {
                // The badge is hidden for downloaded themes and shows the download icon otherwise;
                // any exception from the path checks is logged and leaves the badge unchanged.
                if (isThemeAlreadyDownload(themeDownloadModel)) {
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
     * With a non-empty video URL, the result is whether a file exists at its save path. With an
     * empty URL, it is true only when the save path equals one of the two default theme path
     * constants. When both the URL and the save path are empty, it is false.
     */
    public boolean isThemeAlreadyDownload(ThemeDownloadModel themesModel) {
        if (TextUtils.isEmpty(themesModel.getVideo_url()) && TextUtils.isEmpty(ThemeUtils.getSavePath(themesModel.getVideo_url()))) {
            return false;
        }
        if (!TextUtils.isEmpty(themesModel.getVideo_url())) {
            File savePathFile = new File(ThemeUtils.getSavePath(themesModel.getVideo_url()));
            return savePathFile.exists();
        } else {
            return Constants.DEFAULT_THEME_PATH_1.equals(ThemeUtils.getSavePath(themesModel.getVideo_url()))
                    || Constants.DEFAULT_THEME_PATH_2.equals(ThemeUtils.getSavePath(themesModel.getVideo_url()));
        }

    }

    @Override
    public int getItemCount() {
        return themesList.size();
    }


    /**
     * Unlike isThemeAlreadyDownload, this does not treat an empty URL specially; it checks the
     * file at whatever path getSavePath returns.
     */
    private boolean isExists(ThemeDownloadModel themeDownloadModel) {
        File file = new File(Objects.requireNonNull(ThemeUtils.getSavePath(themeDownloadModel.getVideo_url())));
        return file.exists();
    }

    /**
     * Holds the card's views. The constructor registers the click handling that opens the preview,
     * and the holder is marked non-recyclable there too.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        VideoView video_view;
        TextView tv_name;
        TextView tv_number;
        TextView tv_theme_name;
        ImageView mCollection;
        CircleImageView circle_view;
        RelativeLayout mRelative;
        RelativeLayout video_relative;
        ImageView iv_call_up;
        ImageView iv_checked;
        ImageView iv_default;

        public ViewHolder(View itemView) {
            super(itemView);
            video_relative = itemView.findViewById(R.id.video_relative);
            video_view = itemView.findViewById(R.id.video_view);
            iv_call_up = itemView.findViewById(R.id.iv_call_up);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            iv_default = itemView.findViewById(R.id.iv_default);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            circle_view = itemView.findViewById(R.id.circle_view);
            tv_theme_name = itemView.findViewById(R.id.tv_theme_name);
            // Gives every card a color before, or without, a thumbnail load.
            iv_default.setBackgroundColor(context.getResources().getColor(R.color.blue_bg));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When requestNewInterstitial returns false the preview opens at once and
                    // image_pos carries the full adapter position. When it returns true, opening
                    // waits for the ad listener below.
                    if (!BaseApplication.getInstance().requestNewInterstitial()) {
                        int position = getAdapterPosition();
                        Log.e("TOTAL LIST", "onClick: " + themesList.size());

                        // getAdapterPosition returns -1 when the holder is no longer bound to an
                        // item, so the bounds check skips the launch instead of throwing.
                        if (position > -1 && position < themesList.size()) {
                            ThemeDownloadModel thModel = themesList.get(getAdapterPosition());
                            Log.e("ADAPTER1", "themesList Pos: " + themesList.get(getAdapterPosition()));
                            Intent i = new Intent(context, ThemePreviewActivity.class);
                            i.putExtra("theme", thModel);
                            Log.e("ADAPTER2", "themesList Pos: " + thModel.getVideo_url());
                            i.putExtra("image_pos", getAdapterPosition());
                            // The context is cast to Activity for the transition, so the adapter
                            // must be built with an Activity context or this throws
                            // ClassCastException.
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.enter,
                                    R.anim.exit);


                        }
                    } else {
                        // Both the close and load-failure callbacks open the preview with
                        // image_pos set to position % 2, so position 5 sends 1 and position 4
                        // sends 0.
                        BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // The listener, ad and request are cleared and LoadAds is called
                                // before the preview opens, so the next tap works with a freshly
                                // loaded interstitial.
                                BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
                                BaseApplication.getInstance().mInterstitialAd = null;
                                BaseApplication.getInstance().ins_adRequest = null;
                                BaseApplication.getInstance().LoadAds();

                                int position = getAdapterPosition();
                                Log.e("TOTAL LIST", "onClick: " + themesList.size());

                                if (position > -1 && position < themesList.size()) {
                                    ThemeDownloadModel thModel = themesList.get(getAdapterPosition());
                                    Log.e("ADAPTER1", "themesList Pos: " + themesList.get(getAdapterPosition()));
                                    Intent i = new Intent(context, ThemePreviewActivity.class);
                                    i.putExtra("theme", thModel);
                                    i.putExtra("image_pos", getAdapterPosition() % 2);
                                    context.startActivity(i);
                                    ((Activity) context).overridePendingTransition(R.anim.enter,
                                            R.anim.exit);
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                int position = getAdapterPosition();
                                if (position > -1 && position < themesList.size()) {
                                    ThemeDownloadModel thModel = themesList.get(getAdapterPosition());
                                    Log.e("ADAPTER1", "themesList Pos: " + themesList.get(getAdapterPosition()));
                                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                                    intent.putExtra("theme", thModel);
                                    intent.putExtra("image_pos", getAdapterPosition() % 2);
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.enter,
                                            R.anim.exit);
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });

                    }
                }


            });
            setIsRecyclable(false);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_default:

                    int position = getAdapterPosition();
                    Log.e("onClick Default", "onClick Default: " + themesList.size());
                    if (position > -1 && position < themesList.size()) {
                        ThemeDownloadModel thModel = themesList.get(getAdapterPosition());
                        Log.e("ADAPTER2", "themesList Pos: " + themesList.get(getAdapterPosition()));
                        Intent i = new Intent(context, ThemePreviewActivity.class);
                        i.putExtra("theme", thModel);
                        i.putExtra("image_pos", getAdapterPosition() % 2);
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.enter,
                                R.anim.exit);
                    }


                    break;
            }
        }
    }
}

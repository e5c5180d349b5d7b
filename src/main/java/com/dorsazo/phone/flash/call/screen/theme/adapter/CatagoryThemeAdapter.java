/*
 * Shows category tiles, each with a styled name over a background image, and opens a video list
 * screen for the tapped category. Each bind sets the card height to a fifth of the display height
 * and stores that value in the shared GlobalData.screenHeight. It then loads the category image
 * with Glide into the tile's background, using a fixed colour when loading fails. A tap sends the
 * category's video list and name to CatagoryThemeVideoList in an Intent and applies a custom
 * transition.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.CatagoryThemeVideoList;
import com.dorsazo.phone.flash.call.screen.theme.common.GlobalData;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagoryModel;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;

import java.util.ArrayList;

public class CatagoryThemeAdapter extends RecyclerView.Adapter<CatagoryThemeAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CatagoryModel> mCatagoryModelArrayList;
    private int colorBg;
    private Typeface typeface;
    /**
     * Replaced with the tapped category's list on each click, before it is put into the Intent, so
     * the initial empty list is never sent.
     */
    private ArrayList<CatagotyVideoListModel> mVideoArrayList=new ArrayList<>();

    private String catagory_name;
    public CatagoryThemeAdapter(Context mContext,ArrayList<CatagoryModel> mCatagoryModelArrayList) {
        this.mContext = mContext;
        this.mCatagoryModelArrayList = mCatagoryModelArrayList;
        // The fallback colour and the typeface are loaded once per adapter and shared by every
        // row; the font comes from the asset "BauhausStd-Bold.otf".
        colorBg=mContext.getResources().getColor(R.color.blue_bg);
        typeface = Typeface.createFromAsset(mContext.getAssets(), "BauhausStd-Bold.otf");
    }
    @NonNull
    @Override
    public CatagoryThemeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.catagory_theme_adapter,parent,false);
        return new CatagoryThemeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CatagoryThemeAdapter.ViewHolder holder, int position) {
       final CatagoryModel mCatagoryModel=mCatagoryModelArrayList.get(position);
        String mcatagory=mCatagoryModel.getName();
        Log.e("Image", "onBindViewHolder: "+mCatagoryModel.getImage());
        holder.tv_catagory_name.setTypeface(typeface);
        holder.tv_catagory_name.setText(mcatagory);
        // Recomputed on every bind from the default display; for a display 1920 pixels high, the
        // integer division gives 384. The value lands in a static field that other code reading
        // GlobalData shares.
        GlobalData.screenHeight = (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight())/5;
        Log.e("HIght", "onBindViewHolder: "+GlobalData.screenHeight );
        ViewGroup.LayoutParams lp = holder.cardView.getLayoutParams();
        // Only the height is changed, on the card's existing params object; the width and other
        // params stay as inflated.
        lp.height = GlobalData.screenHeight;
        Glide.with(mContext)
                .asDrawable()
                .load(mCatagoryModel.getImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the tile shows the fallback colour instead of an image.
                        holder.frameLayout.setBackgroundColor(colorBg);
                        Log.e("TAG", "onLoadFailed:Default "+mCatagoryModel.getName());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.frameLayout.setBackground(resource);
                        return false;
                    }
                })

                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.frameLayout.setBackground(resource);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mCatagoryModelArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_catagory_name;
        CardView cardView;
        FrameLayout frameLayout;


        ViewHolder(View view) {
            super(view);
            tv_catagory_name=view.findViewById(R.id.catagory_name);
            cardView=view.findViewById(R.id.cardView);
            frameLayout=view.findViewById(R.id.frame);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The position is read at tap time. If the row is no longer in the
                        // adapter, the position is -1 and the get throws; the catch below absorbs
                        // that and any other failure, such as the cast to Activity.
                        int adapterpos=getAdapterPosition();
                        CatagoryModel mCatagoryModel=mCatagoryModelArrayList.get(adapterpos);
                        mVideoArrayList=mCatagoryModel.getVideoList();
                        catagory_name=mCatagoryModel.getName();
                        Log.e("ArrayList", "onClick: "+mVideoArrayList.toString());
                        Intent intent=new Intent(mContext, CatagoryThemeVideoList.class);
                        // The list and the name travel under the keys "videoList" and
                        // "catagoryname".
                        intent.putExtra("videoList",mVideoArrayList);
                        intent.putExtra("catagoryname",catagory_name);
                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.enter, R.anim.exit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Holders built here are never recycled, so each row keeps its own views and its own
            // Glide target.
            setIsRecyclable(false);
        }
    }
}

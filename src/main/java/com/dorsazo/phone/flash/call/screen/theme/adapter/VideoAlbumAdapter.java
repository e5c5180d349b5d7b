/*
 * Shows video gallery albums as cards sized from the screen width stored in the application's
 * Bean. Each card shows the bucket name, the item count in parentheses and a Glide thumbnail
 * loaded from the album's data file path. A tap forwards the bound position to the onAlbumClick
 * callback.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.model.Bean;
import com.dorsazo.phone.flash.call.screen.theme.model.GalleryVideoAlbum;

import java.io.File;
import java.util.ArrayList;

public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * May be null, in which case card taps do nothing.
     */
    onAlbumClick albumClick;
    private Bean mBean;
    ArrayList<GalleryVideoAlbum> songList;

    /**
     * Callback that receives the adapter position of a tapped album card.
     */
    public interface onAlbumClick {
        void onClickofAlbum(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        /**
         * This initializer can use itemView because Java runs field initializers after the
         * super(view) call in the constructor.
         */
        ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        private TextView albumName, albumCount;
        RelativeLayout relative_album;
        private int position;

        public MyViewHolder(View view) {
            super(view);
            albumName = (TextView) view.findViewById(R.id.gallery_title);
            albumCount = (TextView) view.findViewById(R.id.gallery_count);
            imgThumb = (ImageView) view.findViewById(R.id.galleryImage);
            relative_album = (RelativeLayout) view.findViewById(R.id.rel_main);

        }

    }

    public VideoAlbumAdapter(Context mContext, ArrayList<GalleryVideoAlbum> albumList, BaseApplication application, onAlbumClick albumClick) {
        this.mContext = mContext;
        this.songList = albumList;
        this.albumClick = albumClick;
        // The Bean is fetched once, but its screen dimensions are read again on every bind.
        mBean = application.getmBean();

    }

    @NonNull
    @Override
    public VideoAlbumAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_gallery_album, parent, false);

        return new VideoAlbumAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        Log.e("TAF===>>", "onBindViewHolder: " + mBean.getScreenHeight());
        Log.e("TAF===>>", "onBindViewHolder: " + mBean.getScreenWeight());
        // Width is the screen width divided by 2.1 and height the width divided by 2.8, truncated
        // to int; for example, a 1080-pixel width gives 514 by 385.
        holder.relative_album.getLayoutParams().width = (int) (mBean.getScreenWeight() / 2.1);
        holder.relative_album.getLayoutParams().height = (int) (mBean.getScreenWeight() / 2.8);
        holder.albumName.setText(songList.get(position).getBucketName());

        // Shows the count in parentheses followed by a space; a total of 12 is shown as "(12) ".
        holder.albumCount.setText(String.valueOf("(" + songList.get(position).getTotalCount()) + ") ");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumClick != null) {
                    // Reports the position captured when this card was bound.
                    albumClick.onClickofAlbum(position);
                }


            }
        });
        // The thumbnail is read from the album's data path as a file URI.
        Glide.with(mContext)
                .asBitmap()
                .load(Uri.fromFile(new File(songList.get(position).getData())))
                .apply(new RequestOptions()
                        .centerCrop()
                        .fitCenter())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imgThumb.setImageResource(R.drawable.ic_action_broken);
                        holder.imgThumb.setColorFilter(mContext.getResources().getColor(R.color.transparent));
                        Log.e("onLoadFailed", "onLoadFailed: " + e.getMessage());
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imgThumb.setImageBitmap(resource);
                        holder.albumCount.setVisibility(View.VISIBLE);
                        holder.albumName.setVisibility(View.VISIBLE);
                        holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.imgThumb.setColorFilter(mContext.getResources().getColor(R.color.transparent));
                        return true;
                    }
                }).into(holder.imgThumb);

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }
}

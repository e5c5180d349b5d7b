/*
 * Binds each Video in a list to a row of a RecyclerView and reports taps through the ClickOnItem
 * callback given at construction. The adapter keeps the caller's list itself, so getItemCount and
 * every bind read that shared list. For each row, onBindViewHolder shows the stored thumbnail at
 * once, then asks Glide to load a frame from the video file, with a progress bar until it
 * finishes. It also fills the title, the file's last-modified date and time, and the size and
 * duration text from the static helpers of AddAudioToVideoAlbumWiseVideos.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.dorsazo.phone.flash.call.screen.theme.activity.AddAudioToVideoAlbumWiseVideos;
import com.dorsazo.phone.flash.call.screen.theme.model.Bean;
import com.dorsazo.phone.flash.call.screen.theme.model.Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    Context context;
    ArrayList<Video> videoList;
    private Bean mBean;
    private ClickOnItem clickOnItem;

    /**
     * Callback for a tapped row; it receives the video's path and its adapter position.
     */
    public interface ClickOnItem {
        void onclickForAdpter(String str, int i);
    }

    public VideoListAdapter(Context context, ArrayList<Video> users, BaseApplication baseApplication, ClickOnItem clickOnItem) {
        this.context = context;
        this.videoList = users;
        this.mBean = baseApplication.getmBean();
        this.clickOnItem = clickOnItem;
    }

    public VideoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_wise_video_single, parent, false));
    }

    public void onBindViewHolder(final VideoListAdapter.MyViewHolder holder, final int position) {
        Video model = this.videoList.get(position);
        // The position comes from this bind, but the item is looked up in videoList again when the
        // row is tapped.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoListAdapter.this.clickOnItem.onclickForAdpter(VideoListAdapter.this.videoList.get(position).getMoviePath(), position);
            }
        });
        // With no path, no Glide request is made, so the thumbnail and progress bar keep whatever
        // state the recycled holder had.
        if (model.getMoviePath() != null) {
            // The stored bitmap stays visible until Glide delivers or fails.
            holder.thumbnail.setImageBitmap(model.getThumb());
            holder.progressBar.setVisibility(View.VISIBLE);
            // Both listener methods return true, so Glide does not set the image on the target
            // itself. The listener hides the progress bar and sets the image, or the broken-image
            // icon on failure.
            Glide.with(this.context).load(Uri.fromFile(new File(model.getMoviePath()))).apply(new RequestOptions().centerCrop().fitCenter()).listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.thumbnail.setImageResource(R.drawable.ic_action_broken);
                    return true;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.thumbnail.setImageDrawable(resource);
                    return true;
                }
            }).into(holder.thumbnail);
        }

        holder.title.setText(model.getTitle());
        // A null path (see the check above) reads as "null", a file that does not exist.
        String moviePath = String.valueOf(model.getMoviePath());
        String name = moviePath.substring(moviePath.lastIndexOf("/") + 1);
        // The split uses only the last dot, e.g. "/sdcard/clip.v2.mp4" gives name "clip.v2.mp4"
        // and tokens ["clip.v2", "mp4"].
        String[] tokens = name.split("\\.(?=[^\\.]+$)");
        holder.title.setText(model.getTitle());
        // File.lastModified returns 0 for a missing file, so the row then shows the epoch date and
        // time.
        Date lastModDate = new Date(new File(moviePath).lastModified());
        // Full month name, two-digit day and four-digit year, in the default locale and time zone.
        String date = new SimpleDateFormat("MMMM dd, yyyy").format(lastModDate);
        // Twelve-hour clock with an AM/PM marker.
        String times = new SimpleDateFormat("hh:mm aaa").format(lastModDate);
        String size = AddAudioToVideoAlbumWiseVideos.readableFileSize(model.getSize());
        holder.size.setText(size);
        String duration = AddAudioToVideoAlbumWiseVideos.timeconvert(model.getDuration());
        holder.title.setText(model.getTitle());
        holder.date.setText(date);
        holder.time.setText(times);
        holder.durations.setText(duration);
    }

    /**
     * Follows the shared list, so a change to it shows only after the adapter is notified.
     */
    public int getItemCount() {
        return this.videoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView chotatick;
        TextView format;
        int id;
        RelativeLayout ll;
        TextView title;
        ProgressBar progressBar;
        TextView durations;
        TextView date;
        TextView size;
        TextView time;
        ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            // itemView was set by super(view) to this same view.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.durations = (TextView) view.findViewById(R.id.durations);
            this.date = (TextView) view.findViewById(R.id.date);
            this.size = (TextView) view.findViewById(R.id.size);
            this.time = (TextView) view.findViewById(R.id.time);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbimage);
            this.ll = (RelativeLayout) view.findViewById(R.id.ll1);
        }
    }
}

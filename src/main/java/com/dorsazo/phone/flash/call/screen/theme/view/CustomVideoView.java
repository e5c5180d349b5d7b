/*
 * A VideoView that fills whatever size its parent offers and can drive playback of a second
 * VideoView passed in at construction.
 */
package com.dorsazo.phone.flash.call.screen.theme.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private VideoView videoContainer;

    public CustomVideoView(Context context, VideoView videoView) {
        super(context);
        this.videoContainer = videoView;
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Take the full size offered by the parent instead of the video's aspect ratio.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with a zero minimum returns the spec size under EXACTLY or AT_MOST and 0
        // under UNSPECIFIED, so a 1080x1920 exact spec measures 1080x1920 whatever the video's
        // shape.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Acts on the VideoView given to the two-argument constructor, not on this view; the other
     * constructors leave that field unset, so only that constructor supports startVideo and
     * stopVideo.
     */
    public void startVideo(){
        this.videoContainer.start();
    }

    public void stopVideo(){
        this.videoContainer.stopPlayback();
        this.videoContainer.resume();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener){
        super.setOnPreparedListener(listener);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Wraps a VideoView and passes its prepared and completion callbacks, plus its own stopPlayback,
 * on to every registered listener in the order they were added. It also holds a scale type, which
 * defaults to FIT_XY; setting it requests a new layout.
 */
package com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view that tells its listeners when the video is prepared, completes or stops.
 */
public class VideoPlayerView extends VideoView {

    /**
     * Listeners have no removal and no duplicate check, so a listener added twice is told twice.
     */
    private final List<SimpleMainThreadMediaPlayerListener> listeners = new ArrayList<>();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView holds one prepared listener and one completion listener; any later call to
        // these setters replaces the fan-out below.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for (SimpleMainThreadMediaPlayerListener listener : listeners) {
                    listener.onVideoPreparedMainThread();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (SimpleMainThreadMediaPlayerListener listener : listeners) {
                    listener.onVideoCompletionMainThread();
                }
            }
        });
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void addMediaPlayerListener(SimpleMainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void stopPlayback() {
        // The superclass stops playback first, so listeners hear about the stop only once the
        // player has already stopped.
        super.stopPlayback();
        for (SimpleMainThreadMediaPlayerListener listener : listeners) {
            listener.onVideoStoppedMainThread();
        }
    }
}

package com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.ui;

/**
 * Player events, heard on the main thread; override the ones wanted.
 */
public class SimpleMainThreadMediaPlayerListener {

    public void onVideoPreparedMainThread() {
    }

    public void onVideoCompletionMainThread() {
    }

    public void onVideoStoppedMainThread() {
    }
}

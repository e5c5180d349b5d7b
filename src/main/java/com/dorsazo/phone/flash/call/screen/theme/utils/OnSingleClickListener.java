package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within 600 ms of the last one.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 600;
    private long lastClick;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }
}

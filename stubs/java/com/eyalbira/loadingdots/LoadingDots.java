/*
 * Stand-in for the loading-dots view library, which no registry here serves: three dots, one of
 * them drawn larger in turn while the view is attached.
 */
package com.eyalbira.loadingdots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoadingDots extends View {

    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int active;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            active = (active + 1) % DOTS;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public LoadingDots(Context context, AttributeSet attrs) {
        // The layout attributes set no dot colour or count here, unlike the library's view, which
        // reads them from attrs.
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(step, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) DOTS;
        float radius = Math.min(slot, getHeight()) / 6f;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(slot * i + slot / 2, getHeight() / 2f, i == active ? radius * 1.6f : radius, paint);
        }
    }
}

/*
 * Stand-in for the colour picker library, which no registry here serves: a hue/saturation disc
 * picked by touch; the LightnessSlider and AlphaSlider found in the same layout set its lightness
 * and alpha.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * updateViews is ignored in this stub, so no slider moves to the new colour. The library
     * instead sets its attached lightness and alpha sliders from the colour when the flag is true.
     */
    public void setInitialColor(int color, boolean updateViews) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /** Lightness from 0 (black) to 1 (full colour), as the LightnessSlider sets it. */
    public void setLightness(float lightness) {
        hsv[2] = Math.max(0f, Math.min(1f, lightness));
        invalidate();
    }

    /** Alpha from 0 (transparent) to 1 (opaque), as the AlphaSlider sets it. */
    public void setAlphaValue(float value) {
        alpha = Math.round(Math.max(0f, Math.min(1f, value)) * 255);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dx = event.getX() - cx, dy = event.getY() - cy;
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = radius == 0 ? 0 : Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        for (int angle = 0; angle < 360; angle += 10) {
            for (int ring = 1; ring <= 5; ring++) {
                paint.setColor(Color.HSVToColor(new float[]{angle, ring / 5f, hsv[2]}));
                double a = Math.toRadians(angle);
                canvas.drawCircle(cx + (float) Math.cos(a) * radius * ring / 5.5f,
                        cy + (float) Math.sin(a) * radius * ring / 5.5f, radius / 12f, paint);
            }
        }
        paint.setColor(getSelectedColor());
        canvas.drawCircle(cx, cy, radius / 8f, paint);
    }

    public static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ColorPickerView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

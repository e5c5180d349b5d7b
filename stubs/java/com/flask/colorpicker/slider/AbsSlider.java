/*
 * Stand-in for the colour picker library's sliders: a horizontal bar whose touch position, from 0
 * at the left to 1 at the right, goes to the ColorPickerView of the same layout.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public abstract class AbsSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value = 1f;

    public AbsSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void apply(ColorPickerView picker, float value);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        value = getWidth() == 0 ? 1f : Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        ColorPickerView picker = ColorPickerView.find(getRootView());
        if (picker != null) {
            apply(picker, value);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(value * getWidth(), getHeight() / 2f, getHeight() / 3f, paint);
    }
}

/*
 * Stand-in for the colour picker library's lightness slider: it sets the picker's lightness.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;

public class LightnessSlider extends AbsSlider {

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void apply(ColorPickerView picker, float value) {
        picker.setLightness(value);
    }
}

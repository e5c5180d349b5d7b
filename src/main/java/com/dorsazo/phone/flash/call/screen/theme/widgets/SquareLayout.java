/*
 * Measures as a square by passing the width spec as the height spec too, so the height follows
 * whatever width the parent allows.
 */
package com.dorsazo.phone.flash.call.screen.theme.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout as high as it is wide.
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are also measured against this square spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

/*
 * Clips an ImageView to an oval through its outline. The provider draws an oval over the view's
 * current bounds, and outline clipping makes drawing follow it, so a view that is not square is
 * clipped to an ellipse.
 */
package com.dorsazo.phone.flash.call.screen.theme.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image (or a colour set with setImageResource) clipped to a circle.
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP fills the whole bounds, so the oval has no empty edges.
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The bounds are read each time the outline is asked for, so the oval follows size
                // changes.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}

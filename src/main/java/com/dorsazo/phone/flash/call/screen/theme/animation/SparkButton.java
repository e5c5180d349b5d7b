/*
 * An ImageView that swaps between a filled and an outlined heart drawable, starting outlined. It
 * can also grow and shrink back in a short animation.
 */
package com.dorsazo.phone.flash.call.screen.theme.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorsazo.phone.flash.call.screen.theme.R;

/**
 * The favourite heart: filled when checked, outlined when not; playAnimation makes it pop.
 */
public class SparkButton extends ImageView {

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        // The checked state is not stored anywhere; only the drawable shown records it.
        setImageResource(checked ? R.drawable.new_favourite_fill : R.drawable.new_favourite);
    }

    public void playAnimation() {
        AnimatorSet set = new AnimatorSet();
        // Both axes run 1 to 1.4 and back to 1 together over 400 ms, so the view ends at its
        // original size; each call starts a new set, even if one is still running.
        set.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 1.4f, 1f));
        set.setDuration(400);
        set.start();
    }
}

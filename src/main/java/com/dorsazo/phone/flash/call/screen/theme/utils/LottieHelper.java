package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class LottieHelper {

    private static final LottieHelper INSTANCE = new LottieHelper();

    public static LottieHelper getInstance() {
        return INSTANCE;
    }

    /** Plays the Lottie animation at an asset path in a loop. */
    public void loadFromAssets(Context context, LottieAnimationView view, String assetPath) {
        view.setAnimation(assetPath);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}

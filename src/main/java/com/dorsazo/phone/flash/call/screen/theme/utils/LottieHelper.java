package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

public class LottieHelper {

    private static final LottieHelper INSTANCE = new LottieHelper();

    public static LottieHelper getInstance() {
        return INSTANCE;
    }

    /** Plays the Lottie animation at an asset path in a loop; an unreadable one leaves the view as it is. */
    public void loadFromAssets(Context context, LottieAnimationView view, String assetPath) {
        LottieComposition composition = LottieCompositionFactory.fromAssetSync(context, assetPath).getValue();
        if (composition == null) {
            return;
        }
        view.setComposition(composition);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}

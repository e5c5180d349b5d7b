package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * Converts dp to pixels at the display density, rounding half up; 3 dp at density 1.5 gives
     * 4.5 + 0.5, so 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

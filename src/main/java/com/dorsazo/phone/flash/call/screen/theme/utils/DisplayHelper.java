/*
 * Converts dp to pixels through ScreenUtil.dp2px, so both round the same way.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

public class DisplayHelper {

    public static int dpToPx(Context context, int dp) {
        return ScreenUtil.dp2px(context, dp);
    }
}

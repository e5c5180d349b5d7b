package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * The call-button assets of a style: each style is a folder of caller_buttons/ holding the accept
 * and reject Lottie animations and images.
 */
public class AcceptRejectAssetsHelper {

    public static final String FOLDER = "caller_buttons";

    /** The buttons of the style saved under SP "CALLER_BUTTON". */
    public static ArrayList<String> getAcceptReject(Context context) {
        SP sp = new SP(context);
        return getAcceptReject(context, sp.get(sp.CALLER_BUTTON, sp.DEFAULT_CALLER_BUTTON));
    }

    /** [0] accept animation, [1] reject animation, [2] accept image, [3] reject image. */
    public static ArrayList<String> getAcceptReject(Context context, int style) {
        ArrayList<String> styles = AssetsHelper.listOfFiles(context, FOLDER);
        String folder = styles.get(style < styles.size() && style >= 0 ? style : 0);
        ArrayList<String> buttons = new ArrayList<>();
        buttons.add(folder + "/accept.json");
        buttons.add(folder + "/reject.json");
        buttons.add(folder + "/accept.png");
        buttons.add(folder + "/reject.png");
        return buttons;
    }
}

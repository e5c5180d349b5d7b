/*
 * Turns a theme file URL into a local path: the name between the last slash and the last dot,
 * placed under the theme directory, or under the image directory with an _img suffix.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.text.TextUtils;

import com.dorsazo.phone.flash.call.screen.theme.share.Constants;

public class ThemeUtils {

    public static String getSavePath(String fileUrl){
        try {
            if(TextUtils.isEmpty(fileUrl)){
                return null;
            }
            // E.g. .../neon.mp4 gives neon; with no dot after the last slash, substring throws and
            // the catch yields an empty string, not the null given for empty input.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1,fileUrl.lastIndexOf("."));
            return Constants.THEME_PATH + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSaveImagePath(String fileUrl){
        try {
            if(TextUtils.isEmpty(fileUrl)){
                return null;
            }
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1,fileUrl.lastIndexOf("."));
            return Constants.THEME_PATH_IMAGE + "/" + fileName + "_img";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}

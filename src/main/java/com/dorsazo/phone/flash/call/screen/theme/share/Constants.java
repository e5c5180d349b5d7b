/*
 * Holds shared string constants: intent extra keys, call-state action names with the permission
 * they travel under, event names, and file-system paths for theme media. The paths are built once,
 * when the class loads, from the external storage root. A later change of that root is not
 * reflected in them. For a root R, THEME_PATH is R/ColorPhoneFlash, and DEFAULT_THEME_PATH_1 is
 * that folder plus /hexagone_vid.mp4.
 */
package com.dorsazo.phone.flash.call.screen.theme.share;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String PHONE_CALL_FLASH_USE = "Color_Phone_Flash";
    public static final String EXTRA_PHOTO_BYTES = "phonePhoto";
    public static final String EXTRA_PHONE_NUM = "phoneNum";
    public static final String EXTRA_PHONE_NAME = "phoneName";
    public static final String ACTION_FINISH = "ACTION_FINISH";
    public static final String PHONE_CALL_ACTION = "color_phone_flash_action";
    public static final String ACTION_INCOMING_CALL = "ACTION_INCOMING_CALL";
    public static final String ACTION_OFFHOOK_CALL = "ACTION_OFFHOOK_CALL";
    public static final String ACTION_END_CALL = "ACTION_END_CALL";
    /**
     * Signature permission that the call-state broadcasts above are sent and received under, so
     * no other app can send or read them.
     */
    public static final String CALL_STATE_PERMISSION = "com.dorsazo.phone.flash.call.screen.theme.permission.CALL_STATE";
    public static final String PHONE_CALL_FLASH_OPEN_SETTING_SUCCESS = "color_phone_open_setting_success";
    public static final String PHONE_CALL_FLASH_DOWNLOAD_THEME = "color_phone_flash_download_theme";
    public static final String PHONE_CALL_FLASH_APPLY_THEME = "color_phone_apply_theme";

    public static final String FOLDER_NAME = "ColorPhoneFlash";
    /**
     * Both segments start with a dot, which Unix listings and common file browsers treat as a
     * hidden name.
     */
    public static final String FOLDER_NAME2 = ".ColorPhoneFlash/.theme";
    public static final String FOLDER_NAME_IMAGE = "ColorPhoneFlash/Image";
    /**
     * BASE_PATH1 ends with a separator, so folder names can be appended to it directly. BASE_PATH2
     * has no trailing separator and already includes FOLDER_NAME2.
     */
    public static final String COLOR_PHONE_FLASH_BASE_PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static final String COLOR_PHONE_FLASH_BASE_PATH2 = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + FOLDER_NAME2;

    /**
     * The image folder and the default theme files below all hang off this folder, or off
     * BASE_PATH1 with a folder name.
     */
    public static final String THEME_PATH = COLOR_PHONE_FLASH_BASE_PATH1 + FOLDER_NAME;
    public static final String THEME_PATH_IMAGE = COLOR_PHONE_FLASH_BASE_PATH1 + FOLDER_NAME_IMAGE;
    public static final String DEFAULT_THEME_PATH_1 = THEME_PATH + File.separator + "hexagone_vid.mp4";
    public static final String DEFAULT_THEME_PATH_2 = THEME_PATH + File.separator + "snowfalls_vid.mp4";
    /**
     * The theme background and item background constants resolve to the same two paths: names
     * without an extension inside THEME_PATH.
     */
    public static final String DEFAULT_THEME_BG_1 = THEME_PATH + File.separator + "hexagone";
    public static final String DEFAULT_THEME_BG_2 = THEME_PATH + File.separator + "snowfalls";
    public static final String DEFAULT_ITEM_BG_1 = THEME_PATH + File.separator + "hexagone";
    public static final String DEFAULT_ITEM_BG_2 = THEME_PATH + File.separator + "snowfalls";

}

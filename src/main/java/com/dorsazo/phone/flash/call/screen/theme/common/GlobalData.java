package com.dorsazo.phone.flash.call.screen.theme.common;

import java.util.ArrayList;

/**
 * Process-wide data: the more-apps lists and the category tile height.
 */
public class GlobalData {

    public static ArrayList<Object> al_app_center_data = new ArrayList<>();
    public static ArrayList<Object> al_app_center_home_data = new ArrayList<>();
    public static int screenHeight;
}

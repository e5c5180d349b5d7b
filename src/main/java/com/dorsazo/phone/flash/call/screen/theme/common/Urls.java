package com.dorsazo.phone.flash.call.screen.theme.common;

/**
 * The developer pages the exit and more-apps actions open in turn.
 */
public class Urls {

    public static String[] EXIT_URLs = {
            "https://play.google.com/store/apps/developer?id=Example+Developer",
            "https://play.google.com/store/apps/developer?id=Example+Developer+Two"
    };
    public static String EXIT_URL = EXIT_URLs[0];
}

package com.dorsazo.phone.flash.call.screen.theme.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with a cleared task to close the app's screens: it finishes at once.
 */
public class Exitclass extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

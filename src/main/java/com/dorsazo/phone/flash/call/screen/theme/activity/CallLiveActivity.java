/*
 * Opens an activity whose window is one pixel square, pinned to the top-left corner, and hands it
 * to ScreenManager so that ScreenManager can finish it later. The static starter may be called
 * from any context, because it starts the activity in a new task.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorsazo.phone.flash.call.screen.theme.common.ScreenManager;

/**
 * A one-pixel screen shown while the display is off, so the process keeps running; ScreenManager
 * finishes it when the display comes on.
 */
public class CallLiveActivity extends Activity {

    public static void actionToLiveActivity(Context context) {
        Intent intent = new Intent(context, CallLiveActivity.class);
        // Starting an activity from a context that is not an activity, such as a service or
        // receiver, requires NEW_TASK, or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Start-top gravity with x and y at 0 puts the one-pixel window in the screen's corner.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Registers this instance with ScreenManager, which holds it from here on.
        ScreenManager.getInstance(this).setActivity(this);
    }
}

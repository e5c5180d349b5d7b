/*
 * Tells whether a service class is among the running services the ActivityManager lists, by
 * comparing class names. The one-argument form uses the application context from BaseApplication.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;

public class ServiceUtil {

    public static boolean isServiceRunning(Class<?> serviceClass) {
        return isServiceRunning(BaseApplication.getContext(), serviceClass);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no limit on the list. Since Android 8.0 the list holds only the
        // caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Fully qualified names are compared, so a same-named class in another package does
            // not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

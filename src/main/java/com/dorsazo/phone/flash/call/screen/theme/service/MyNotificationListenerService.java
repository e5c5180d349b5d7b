/*
 * A notification listener that only logs postings and removals. CallReceivedService passes its
 * component name to getActiveSessions, so granting it notification access is what lets that call
 * reach the telecom media session.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MyNotificationListenerService extends NotificationListenerService {

    private static final String TAG = "TAG";

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.e(TAG, "MyNotificationListenerService:: Notification removed");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e(TAG, "MyNotificationListenerService:: Notification posted");

    }

}

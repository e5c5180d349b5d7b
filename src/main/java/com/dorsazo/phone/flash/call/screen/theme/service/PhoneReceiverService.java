/*
 * Keeps a PhoneCallReceiverMain registered at runtime for phone-state and outgoing-call broadcasts
 * for as long as the service lives. onCreate promotes the service to the foreground from Android O
 * and registers the receiver. onDestroy unregisters it.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.receiver.PhoneCallReceiverMain;

public class PhoneReceiverService extends Service {

    /**
     * Holds the single registered receiver. It is null until the first registration.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG", "PhoneReceiverService:: oncreate");
        startServiceOreoCondition();
        registerPhoneListener();
    }

    /**
     * Unregisters any earlier receiver before registering a new one, so repeated calls never leave
     * two receivers registered.
     */
    private void registerPhoneListener() {
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);

        broadcastReceiver = new PhoneCallReceiverMain();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // High priority places this receiver early in the delivery order of ordered broadcasts
        // such as the outgoing-call one.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        registerReceiver(broadcastReceiver, filter);
    }


    /**
     * Uses the same "my_service" channel and notification id 101 as CallReceivedService, so both
     * services share one channel.
     */
    private void startServiceOreoCondition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "My Background Service",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.appicon)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();

            startForeground(101, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system may recreate the service after killing it; onCreate then registers
        // the receiver again.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "PhoneReceiverService:: ondestroy");
        stopSelf();
        // The null check skips unregistering when onCreate never reached registration.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }
}

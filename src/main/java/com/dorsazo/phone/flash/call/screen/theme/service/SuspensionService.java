/*
 * Keeps a background thread alive that starts ScheduleService every ten minutes, and reacts to
 * screen state. onCreate registers a receiver for screen-on, screen-off and user-present
 * broadcasts. On screen off the receiver asks ScreenManager to start its activity, and on screen
 * on it asks ScreenManager to finish it. The first onStartCommand of each created instance spawns
 * one ScheduleLoop thread, guarded by isInstantiate under a lock. onDestroy resets that guard,
 * stops the loop through the volatile sPower flag and unregisters the receiver.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.common.ScreenManager;

public class SuspensionService extends Service {

    //用来接收广播用的
    private ScreenBroadcastReceiver receiver;
    //注意！需要防止单例模式的服务执行两次启动指令！
    private boolean isInstantiate = false;
    /**
     * Keeps the loop in ScheduleLoop running. The loop clears it once the wall clock reaches its
     * cutoff constant, and onDestroy clears it so a dead service's loop ends.
     */
    private volatile boolean sPower = true;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Unregisters any receiver this instance already holds, so that only one receiver stays
        // registered and each broadcast is handled once.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        receiver = new ScreenBroadcastReceiver();
        Log.e("TAG", "onCreate: SuspensionService");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG", "onStartCommand: SuspensionService >> ");
        // Every startService call reaches onStartCommand again; the lock and the flag let only the
        // first call on this instance spawn a loop thread.
        synchronized (this) {//如果没有创建实例，则创建一个
            if (!isInstantiate) {
                startLoop();
                isInstantiate = true;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance gets a fresh isInstantiate, so its first start launches a new loop; the intent
        // may be null then, and this method never reads it.
        return START_STICKY;
    }


    private void startLoop() {
        new Thread(new ScheduleLoop()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestroy: SuspensionService >> ");
        // Lets the first start after a new onCreate run startLoop again.
        isInstantiate = false;
        // sPower is volatile, so the loop thread sees this write, but a thread in its ten-minute
        // sleep only notices it after waking.
        sPower = false;
        unregisterReceiver(receiver);
    }


    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG", "SuspensionService:: onReceive: ScreenBroadcastReceiver >> ");
            action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.e("TAG", "SuspensionService:: onReceive: ACTION_SCREEN_ON");
                // Screen on finishes the activity that a screen-off broadcast started through
                // ScreenManager; user-present takes an empty branch and does nothing.
                ScreenManager.getInstance(SuspensionService.this).finishActivity();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.e("TAG", "SuspensionService:: onReceive: ACTION_SCREEN_OFF");
                ScreenManager.getInstance(SuspensionService.this).startActivity();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {


            } else {
                Log.e("TAG", "SuspensionService:: onReceive: ACTION_USER_PRESENT");
            }
        }
    }

    public class ScheduleLoop implements Runnable {
        @Override
        public void run() {
            // Reads sPower on each pass, so the loop ends once onDestroy or the cutoff check below
            // clears it.
            while (sPower) {
                // The check comes before startService, so the pass that clears sPower still starts
                // ScheduleService once before the loop exits.
                if (System.currentTimeMillis() >= 123456789000000L) {
                    sPower = false;
                }
                startService(new Intent(
                        SuspensionService.this,
                        ScheduleService.class));
                // 600000 ms is ten minutes between ScheduleService starts.
                SystemClock.sleep(600000);
            }
        }
    }
}

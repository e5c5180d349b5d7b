/*
 * Keeps the app's services coming back. On creation it schedules either a periodic persisted job
 * or, below Lollipop, a repeating wake-up alarm that restarts this service. It also starts a loop
 * that every 10 minutes sends a broadcast and starts SuspensionService when ServiceUtil reports it
 * is not running. The job runs JobSchedulerService, which starts this service again. The flag
 * mIsAddAliveAlarm, checked under synchronized(this), makes scheduling happen once per instance,
 * and onDestroy ends the loop by clearing isRunning.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.utils.ServiceUtil;

public class ScheduleService extends Service {

    /**
     * Reset in onDestroy, so a recreated instance schedules again.
     */
    private boolean mIsAddAliveAlarm = false;
    /**
     * Volatile so the loop thread sees the false written by onDestroy on the main thread.
     */
    private volatile boolean isRunning = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG", "onCreate: ScheduleService >> ");

        synchronized (this) {
            if (!mIsAddAliveAlarm) {
                addAliveAlarm();
                mIsAddAliveAlarm = true;
            }
            // A new loop thread starts on each onCreate; onStartCommand never starts one.
            Thread th = new Thread(new KeepAliveLoop());
            th.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            Log.e("TAG", "ScheduleService:: onStartCommand: ");
            if (!mIsAddAliveAlarm) {
                addAliveAlarm();
                mIsAddAliveAlarm = true;
            }
        }
        return START_STICKY;
    }

    public class KeepAliveLoop implements Runnable {
        public void run() {
            // Checked only between sleeps, so the loop may keep going for up to 10 minutes after
            // onDestroy.
            while (isRunning) {
                try {
                    Log.e("TAG", "run: ScheduleService >> ");
                    // Sends a broadcast with the action string as written, including stopped
                    // packages.
                    Intent intent = new Intent("androld.net.conn.CONNECTIVTY_CHANGE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                    // SuspensionService is started only when ServiceUtil does not report it
                    // running, so running copies are not restarted.
                    if (!ServiceUtil.isServiceRunning(SuspensionService.class)) {
                        startService(new Intent(ScheduleService.this, SuspensionService.class));
                    }
                    // 600000 ms is 10 minutes. A failed check or an interrupt lands in the catch,
                    // which waits the same 10 minutes before the next check.
                    Thread.sleep(600000);
                } catch (Exception e) {
                    SystemClock.sleep(600000);
                }
            }
        }
    }


    /**
     * 2400000 ms is 40 minutes. From Lollipop, scheduling job id 0 replaces any earlier job with
     * that id, and setPersisted keeps it across reboots. Any failure is swallowed, and the flag is
     * still set by the caller.
     */
    private void addAliveAlarm() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(getApplication(), JobSchedulerService.class));
                builder.setPeriodic(2400000);
                builder.setPersisted(true);
                ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
                return;
            }

            // Cancelling the matching pending intent first replaces any older alarm. The first
            // trigger comes 40 minutes from now and then every 40 minutes, waking the device.
            PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, ScheduleService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2400000, 2400000, pi);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets a later instance schedule again; clearing isRunning ends the loop
        // at its next check.
        isRunning = false;
        mIsAddAliveAlarm = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Follows the same call-state flow as PhoneCallReceiverMain but opens activities instead of
 * services, keeping the call's data in static fields between broadcasts. On the first ringing
 * broadcast it stores the time and number, posts the caller overlay activity and may start a
 * flashing thread. Off-hook stamps the answer time and stops the flash. Idle sends
 * ACTION_END_CALL, stamps the end time and, if ringing or off-hook came since the last idle, shows
 * the home screen and then CallEndActivity. Preferences are read through SharedPrefs.
 */
package com.dorsazo.phone.flash.call.screen.theme.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallEndActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallOverlayActivity;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.FlashlightUtil;

public class PhoneStateReceiver extends BroadcastReceiver {
    public String TAG = "TAG PhoneStateReceiver";
    private TelephonyManager telMgr = null;
    /**
     * The call's state is static: the system makes a new receiver for each broadcast, and the
     * idle branch needs what the ring and off-hook branches set.
     */
    private static long mFirstCallTime, mAnswerCallTime, mEndCallTime;
    /**
     * Replaced by each broadcast's context; the overlay task, flash thread and dialog all use the
     * last one set.
     */
    private static Context sContext = BaseApplication.getContext();
    private boolean incomingCall = false;
    private static boolean isAcceptCall = false;
    private static boolean isFirstRing = true;
    private static boolean showDialog = false;

    private static String incomingNumber;
    private Bitmap photo;
    /**
     * The flash thread loops while this is true; off-hook and idle set it false.
     */
    private static volatile boolean sCanFlash;
    private long callTime;
    private String name;

    @Override
    public void onReceive(Context context, Intent intent) {
        sContext = context;
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.e(TAG, "onReceive: ");
        if (telMgr != null) {
            // The branch comes from TelephonyManager's current state, not from the intent.
            switch (telMgr.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e(TAG, "onReceive: CALL_STATE_RINGING isFirstRing >>> " + isFirstRing);

                    showDialog = true;

                    // Repeated ringing broadcasts for one call skip this; off-hook and idle set
                    // isFirstRing back to true.
                    if (isFirstRing) {

                        sContext.sendBroadcast(new Intent("ACTION_INCOMING_CALL"));
                        isFirstRing = false;
                        isAcceptCall = false;
                        mFirstCallTime = System.currentTimeMillis();
                        // Set only on the first ring, and null when the extra is absent; it stays
                        // until the next call's first ring.
                        incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        sCanFlash = true;
                        new Handler().postDelayed(new ShowCallerScreen(), 10);

                        try {
                            if (SharedPrefs.getBoolean(context, SharedPrefs.FLASH_ENABLE, true)) {
                                flashLight();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e(TAG, "onReceive: CALL_STATE_OFFHOOK >>> ");

                    mAnswerCallTime = System.currentTimeMillis();
                    // Only receivers holding CALL_STATE_PERMISSION get this.
                    sContext.sendBroadcast(new Intent("ACTION_OFFHOOK_CALL"), Constants.CALL_STATE_PERMISSION);
                    sCanFlash = false;
                    isAcceptCall = true;
                    isFirstRing = true;
                    showDialog = true;

                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e(TAG, "onReceive: CALL_STATE_IDLE >>> ");

                    // Sent on every idle broadcast, whether or not a call came before it.
                    sContext.sendBroadcast(new Intent("ACTION_END_CALL"), Constants.CALL_STATE_PERMISSION);

                    // Stamped whether or not the call was answered; mAnswerCallTime is not reset
                    // here, and isAcceptCall false marks an unanswered call.
                    mEndCallTime = System.currentTimeMillis();
                    sCanFlash = false;
                    isFirstRing = true;

                    if (showDialog) {
                        showDialog = false;

                        Log.e(TAG, "onReceive: COLOR_PHONE_ENABLE >> " + SharedPrefs.getBoolean(context, SharedPrefs.COLOR_PHONE_ENABLE, false));
                        Log.e(TAG, "onReceive: CALL_ASSISTANT >> " + SharedPrefs.getBoolean(context, SharedPrefs.CALL_ASSISTANT, true));

                        try {
                            // Shows only when COLOR_PHONE_ENABLE is off and CALL_ASSISTANT is on.
                            // COLOR_PHONE_ENABLE defaults to false here but to true in
                            // ShowCallerScreen, so with nothing stored both the overlay and this
                            // dialog appear.
                            if (!SharedPrefs.getBoolean(context, SharedPrefs.COLOR_PHONE_ENABLE, false) && SharedPrefs.getBoolean(context, SharedPrefs.CALL_ASSISTANT, true)) {
                                showDialogActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Starts the home screen in a new task before opening CallEndActivity with the number, answer
     * flag and three timestamps. When sContext is not an Activity the cast throws
     * ClassCastException, which is caught, so the dialog still opens.
     */
    public void showDialogActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
        try {
            ((Activity) sContext).moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent dialogIntent = new Intent(sContext, CallEndActivity.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("phoneNum", incomingNumber);
        dialogIntent.putExtra("isAcceptCall", isAcceptCall);
        dialogIntent.putExtra("mFirstCallTime", mFirstCallTime);
        dialogIntent.putExtra("mAnswerCallTime", mAnswerCallTime);
        dialogIntent.putExtra("mEndCallTime", mEndCallTime);

        dialogIntent.putExtra("direct", true);
        sContext.startActivity(dialogIntent);
    }

    /**
     * Starts CallOverlayActivity in a new task with the number and ring time when
     * COLOR_PHONE_ENABLE (default true) is on.
     */
    public class ShowCallerScreen implements Runnable {

        @Override
        public void run() {

            if (SharedPrefs.getBoolean(sContext, SharedPrefs.COLOR_PHONE_ENABLE, true)) {
                Intent callerIDintent = new Intent(sContext, CallOverlayActivity.class);
                callerIDintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callerIDintent.putExtra("phoneNum", incomingNumber);
                callerIDintent.putExtra("mFirstCallTime", mFirstCallTime);
                sContext.startActivity(callerIDintent);
            }
        }
    }

    /**
     * The light is on for 10 ms and off for 200 ms per cycle until sCanFlash is false, then it is
     * switched off and released.
     */
    private void flashLight() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flash = true;
                do {
                    if (sCanFlash == false) {
                        break;
                    } else {
                        FlashlightUtil.getInstance(sContext).turnLightWithCheck(flash);
                        if (flash) {
                            SystemClock.sleep(10);
                        } else {
                            SystemClock.sleep(200);
                        }
                    }
                    flash = !flash;
                } while (true);

                FlashlightUtil.getInstance(sContext).turnLightWithCheck(false);
                FlashlightUtil.getInstance(sContext).release();
            }
        }).start();
    }
}

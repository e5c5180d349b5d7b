/*
 * Reacts to phone-state broadcasts by reading the current call state from TelephonyManager and
 * starting the caller-screen and call-end services. On the first ringing broadcast it records the
 * start time and looks up the operator and state for the number's prefix in a bundled JSON asset.
 * It then posts the caller-screen start and may launch a flashing thread. Off-hook stamps the
 * answer time and stops the flash and the announcement. Idle detaches the caller view and, if
 * ringing or off-hook was seen since the last idle, starts the call-end service with the times and
 * lookup results. The volatile sCanFlash flag is the only thing that ends the flash thread's loop.
 */
package com.dorsazo.phone.flash.call.screen.theme.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.announce.AnnounceService;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.model.OperatorModel;
import com.dorsazo.phone.flash.call.screen.theme.service.CallEndServiceMain;
import com.dorsazo.phone.flash.call.screen.theme.service.CallReceivedServiceMain;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.FlashlightUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCallReceiverMain extends BroadcastReceiver {

    public String TAG = "TAG PhoneCallReceiverMain";

    //Variables
    private long mFirstCallTime, mAnswerCallTime, mEndCallTime;
    private String state;
    private String operator;
    /**
     * Starts as the application context; onReceive replaces it with the broadcast's context each
     * time, and the services, handler task and flash thread use whatever was set last.
     */
    private Context sContext = BaseApplication.getContext();
    private boolean incomingCall = false;
    private boolean isAcceptCall = false;
    private boolean isFirstRing = true;
    private boolean showDialog = false;
    private ArrayList<OperatorModel> operatorModelArrayList = new ArrayList<>();
    private String longPrefix, shortPrefix;

    private String incomingNumber;
    private Bitmap photo;
    /**
     * Written on the receiver's thread and polled by the flash thread; volatile makes a false
     * written here visible to that loop.
     */
    private static volatile boolean sCanFlash;
    private TinyDB tinyDB;
    private String number;
    private long callTime;

    /**
     * Copied from the static CallReceivedServiceMain.serviceMain on every broadcast; when that is
     * null, the idle branch skips detaching the view.
     */
    CallReceivedServiceMain callReceivedServiceMain;

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        this.sContext = context;
        callReceivedServiceMain = CallReceivedServiceMain.serviceMain;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Log.e(TAG, "onReceive: ");

        // A new TinyDB per broadcast; ShowCallerScreen reads preferences through whichever
        // instance was made last.
        tinyDB = new TinyDB(context);

        Log.e(TAG, "onReceive: COLOR_PHONE_ENABLE >> " + tinyDB.getBoolean(SharedPrefs.COLOR_PHONE_ENABLE, true));
        Log.e(TAG, "onReceive: CALL_ASSISTANT >> " + tinyDB.getBoolean(SharedPrefs.CALL_ASSISTANT, true));
        Log.e(TAG, "onReceive: FLASH >> " + tinyDB.getBoolean(SharedPrefs.FLASH_ENABLE, true));

        if (telephony != null) {

            // Read on every broadcast, not only the first ring, so a broadcast without the extra
            // leaves number null; both services receive this field as "phoneNum".
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Log.e("STATE", "onReceive:===> " + incomingNumber);

            // The branch comes from TelephonyManager's current state, not from a state extra in
            // the intent.
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e(TAG, "onReceive: CALL_STATE_RINGING isFirstRing >>> " + isFirstRing);

                    // Set on every ringing broadcast, so an idle that follows an unanswered ring
                    // still reaches the call-end service.
                    showDialog = true;

                    // Repeated ringing broadcasts for one call skip this setup; off-hook and idle
                    // set isFirstRing back to true for the next call.
                    if (isFirstRing) {

                        sContext.sendBroadcast(new Intent("ACTION_INCOMING_CALL"));
                        isFirstRing = false;
                        isAcceptCall = false;
                        mFirstCallTime = System.currentTimeMillis();
                        Share.answerTime = System.currentTimeMillis();
                        incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                        // Reads and logs the whole asset; loadData reads it again.
                        Log.e(TAG, "onReceive: " + getAssetJsonData(context));

                        // Both start as "UNKNOWN"; only a number whose prefix the lookup knows
                        // replaces them, so no value stays from the previous caller.
                        operator = "UNKNOWN";
                        state = "UNKNOWN";
                        // With no number extra the lookup is skipped and both values stay
                        // "UNKNOWN".
                        if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
                            loadData(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                        }

                        sCanFlash = true;
                        // Runs 10 ms later on the calling thread's looper; ShowCallerScreen reads
                        // the number field at that moment.
                        new Handler().postDelayed(new ShowCallerScreen(), 10);

                        try {
                            // Flashing needs FLASH_ENABLE (default true) and CallReceiver.block
                            // false; a throw here is logged and does not stop the ringing setup.
                            if (tinyDB.getBoolean(SharedPrefs.FLASH_ENABLE, true) && !CallReceiver.block) {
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

                    // Only receivers that hold CALL_STATE_PERMISSION get this broadcast.
                    sContext.sendBroadcast(new Intent("ACTION_OFFHOOK_CALL"), Constants.CALL_STATE_PERMISSION);
                    // Clearing the flag makes the flash thread leave its loop, switch the light
                    // off and release it.
                    sCanFlash = false;
                    isAcceptCall = true;
                    isFirstRing = true;
                    showDialog = true;

                    stopAnnounce(context);

                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e(TAG, "onReceive: CALL_STATE_IDLE >>> " + intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

                    if (callReceivedServiceMain != null) {
                        callReceivedServiceMain.dettachView();
                    }

                    // Answered call: end time is now and the flag is cleared. Unanswered: end and
                    // answer times are both sent as 0.
                    if (isAcceptCall) {
                        isAcceptCall = false;
                        mEndCallTime = System.currentTimeMillis();
                    } else {
                        mEndCallTime = 0;
                        mAnswerCallTime = 0;
                    }

                    stopAnnounce(context);

                    sCanFlash = false;
                    isFirstRing = true;

                    // True only if ringing or off-hook came since the previous idle, so an idle
                    // with no call before it starts nothing.
                    if (showDialog) {
                        showDialog = false;

                        try {
                            if (tinyDB.getBoolean(SharedPrefs.CALL_ASSISTANT, true) && !CallReceiver.block) {
                                Log.e(TAG, "BLOCK: " + CallReceiver.block);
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
     * First, if CallReceivedServiceMain appears among running services, it is sent an intent with
     * "stop" = 10 on Android O and later, or stopped outright below O. Any exception there is
     * swallowed so the call-end service still starts. That service then gets the number, answer
     * flag, three timestamps and the operator lookup results.
     */
    public void showDialogActivity() {

        try {

            if (isMyServiceRunning(sContext, CallReceivedServiceMain.class)) {

                Intent first = new Intent(sContext, CallReceivedServiceMain.class);
                first.putExtra("stop", 10);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    sContext.startForegroundService(first);
                    Log.e(TAG, "showDialogActivity: Oreo ==>");
                } else {
                    Log.e(TAG, "showDialogActivity: Not Oreo ==>");
                    sContext.stopService(first);
                }

            }

        } catch (Exception e) {

        }

        Intent dialogIntent = new Intent(sContext, CallEndServiceMain.class);

        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        dialogIntent.putExtra("phoneNum", number);
        dialogIntent.putExtra("isAcceptCall", isAcceptCall);
        dialogIntent.putExtra("mFirstCallTime", mFirstCallTime);
        dialogIntent.putExtra("mAnswerCallTime", mAnswerCallTime);
        dialogIntent.putExtra("mEndCallTime", mEndCallTime);
        dialogIntent.putExtra("direct", true);
        dialogIntent.putExtra("state", state);
        dialogIntent.putExtra("operator", operator);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a service started from the background must use startForegroundService
            // and then call startForeground itself.
            sContext.startForegroundService(dialogIntent);
        } else {
            sContext.startService(dialogIntent);
        }

    }

    /**
     * Runs on the looper of the thread that posted it. It starts CallReceivedServiceMain with the
     * number and ring time only when COLOR_PHONE_ENABLE (default true) is on and
     * CallReceiver.block is false.
     */
    public class ShowCallerScreen implements Runnable {

        @Override
        public void run() {

            if (tinyDB.getBoolean(SharedPrefs.COLOR_PHONE_ENABLE, true)) {
                Intent callerIDintent = new Intent(sContext, CallReceivedServiceMain.class);
                callerIDintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                callerIDintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callerIDintent.putExtra("phoneNum", number);
                callerIDintent.putExtra("mFirstCallTime", mFirstCallTime);

                if (!CallReceiver.block) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sContext.startForegroundService(callerIDintent);
                    } else {
                        sContext.startService(callerIDintent);
                    }
                }
            }
        }
    }

    /**
     * Parses the asset on every call and builds an OperatorModel from each entry's "oprator",
     * "state" and "digit" keys. It compares that entry's digits with the number's two prefixes and
     * writes operator and state on a match.
     */
    private void loadData(String incomingNumber) {

        try {
            JSONObject jsonObjectMain = new JSONObject(getAssetJsonData(sContext));
            JSONArray jsonArray = jsonObjectMain.getJSONArray("data");

            String checkNumber = incomingNumber;

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                OperatorModel operatorModel = new OperatorModel();
                operatorModel.setOprator(jsonObject.getString("oprator"));
                operatorModel.setLocattion(jsonObject.getString("state"));
                operatorModel.setNumber(jsonObject.getString("digit"));

                // Only the first entry finds a '+'; the stripped number is reused for the rest of
                // the loop.
                if (checkNumber.contains("+")) {
                    checkNumber = checkNumber.replace("+", "");
                }

                // A 12-character number starting with 91 drops those two digits first.
                // "+919876543210" gives the prefixes "9876" and "987"; "9876543210" gives "98765"
                // and "9876". A number shorter than 5 characters makes substring throw
                // StringIndexOutOfBoundsException, which ends the lookup like a JSONException.
                if (checkNumber.length() == 12 && checkNumber.substring(0, 2).equals("91")) {
                    longPrefix = checkNumber.substring(2, 6);
                    shortPrefix = checkNumber.substring(2, 5);
                } else {
                    longPrefix = checkNumber.substring(0, 5);
                    shortPrefix = checkNumber.substring(0, 4);
                }

                // Cleared per entry, so the list holds at most the current match and get(0) is
                // that entry.
                if (operatorModelArrayList != null) {
                    operatorModelArrayList.clear();
                }

                // contains() matches the digit string anywhere in the prefix, longer prefix first.
                // Each later match overwrites operator and state, so the last match in the file
                // wins; with no match both stay "UNKNOWN".
                if (longPrefix.contains(operatorModel.getNumber())) {
                    operatorModelArrayList.add(operatorModel);

                    Log.e(TAG, "loadData: " + operatorModelArrayList.get(0).getOprator());
                    Log.e(TAG, "loadData: " + operatorModelArrayList.get(0).getLocattion());
                    Log.e(TAG, "loadData: " + operatorModelArrayList.get(0).getNumber());

                    operator = operatorModelArrayList.get(0).getOprator();
                    state = operatorModelArrayList.get(0).getLocattion();

                } else if (shortPrefix.contains(operatorModel.getNumber())) {
                    operatorModelArrayList.add(operatorModel);

                    Log.e(TAG, "loadData: " + operatorModelArrayList.get(0).getOprator());
                    Log.e(TAG, "loadData: " + operatorModelArrayList.get(0).getLocattion());
                    Log.e(TAG, "loadData: " + operatorModelArrayList.get(0).getNumber());

                    operator = operatorModelArrayList.get(0).getOprator();
                    state = operatorModelArrayList.get(0).getLocattion();
                }
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8. An
     * IOException returns null instead of text.
     */
    public String getAssetJsonData(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("ColorPhoneFlash/operator_json.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * The light is on for 10 ms and off for 200 ms, so one cycle is 210 ms, about 4.8 flashes a
     * second. It loops until sCanFlash is false, then turns the light off and releases it.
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

    /**
     * Stops AnnounceService only when the running-services list shows it.
     */
    private void stopAnnounce(Context context) {
        if (isMyServiceRunningAnnounce(context, AnnounceService.class)) {
            Intent callerIDintent = new Intent(context, AnnounceService.class);
            context.stopService(callerIDintent);
        }
    }

    /**
     * Compares each running service's class name with the class's full name; Integer.MAX_VALUE
     * puts no cap on how many are listed.
     */
    private boolean isMyServiceRunningAnnounce(Context context, Class<AnnounceService> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isMyServiceRunningAnnounce, but any exception is logged and reported as not
     * running.
     */
    private boolean isMyServiceRunning(Context context, Class<CallReceivedServiceMain> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { // 調べ対象のサービスの最大数を設定
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "isMyServiceRunning: Exception >> " + ex);
            return false;
        }
        return false;
    }

}

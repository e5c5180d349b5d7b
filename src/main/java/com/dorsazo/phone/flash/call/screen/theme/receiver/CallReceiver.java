/*
 * Reacts to the call events that PhoneCallReceiver derives from phone state changes. When a call
 * starts ringing, it checks the number against the block list from BlockDatabaseHandler and ends
 * the call on a match. If announcing is switched on in TinyDB, it then builds a sentence around
 * the contact name and hands it to AnnounceService. The static block flag carries the match result
 * from the first step to the second, so a matched call is not announced. Outgoing call starts and
 * all three call-end events stop AnnounceService if it is running, and ended calls also get an
 * hh:mm:ss duration string.
 */
package com.dorsazo.phone.flash.call.screen.theme.receiver;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.announce.AnnounceService;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallReceiver extends PhoneCallReceiver {
    private String TAG = "TAG CallReceiver";
    TinyDB tinyDB;
    /**
     * Public and static, so the last block decision outlives this instance and can be read from
     * other classes.
     */
    public static boolean  block;
    int contactID;
    BlockDatabaseHandler blockDatabaseHandler;
    public String contactName = null;
    String contactPhone;
    private ArrayList<BlockContactItem> blockContactItems = new ArrayList<>();

    String speech= "";
    /**
     * Times the announcement repeats; stays 15 unless TinyDB's "last_repeat" holds a positive
     * value.
     */
    int noTimesAnnouncer = 15;


    /**
     * Runs once when the state turns to ringing. Blocking is decided first and the announcement
     * second, because the announce step reads the block flag the first step sets.
     */
    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {

        Log.e(TAG, "CallReceiver_2:: onIncomingCallStarted: number >> " + number);
        Log.e(TAG, "CallReceiver_2:: onIncomingCallStarted: Date_start >> " + start);
        Log.e(TAG, "onIncomingCallStarted: OverlayPermission >> " + checkDrawOverlayPermission(context) );
        tinyDB = new TinyDB(context);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
        String convertDate = sdf.format(start);
        Log.e(TAG, "CallReceiver_2:: onIncomingCallStarted: convertDate >> " + convertDate);
        blockDatabaseHandler = new BlockDatabaseHandler(context);
        blockContactItems = new ArrayList<>();
        // The block list is read afresh on every ringing call, so database changes apply from the
        // next call.
        blockContactItems.addAll(blockDatabaseHandler.getAllContacts());

        if (blockContactItems.size() > 0) {
            Log.e(TAG, "onReceive:SIZE NOT 0 ");
            Log.e(TAG, "onReceive: " + blockDatabaseHandler.getAllContacts().toString());
            // Numbers are compared as exact strings, so a stored number written with a different
            // prefix or spacing does not match. Each miss sets block to false, and the first hit
            // sets it to true and leaves the loop.
            for (int i = 0; i < blockContactItems.size(); i++) {
                Log.e(TAG, "onReceive: " + number);
                if (number != null) {
                    if (number.equals(blockContactItems.get(i).getNumber())) {
                        block = true;
                        Log.e(TAG, "IF: "+  block);

                        // Stops any announcement still running before the call is cut.
                        stopAnnounce(context);

                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                // From API 28 the telecom service ends the call; ITelephony no
                                // longer offers endCall to apps.
                                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                            } else {
                            // Below API 28 the ITelephony object is fetched through the non-public
                            // getITelephony method, which is why setAccessible is called before
                            // invoking it.
                            TelephonyManager tm =
                                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            Method m = tm.getClass().getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            Object telephonyService = m.invoke(tm);

                            // Get the silenceRinger and endCall methods from ITelephony
                            Method methodSilence = telephonyService.getClass().getDeclaredMethod("silenceRinger");
                            Method methodEndCall = telephonyService.getClass().getDeclaredMethod("endCall");

                            methodSilence.invoke(telephonyService);
                            methodEndCall.invoke(telephonyService);
                            }


                        } catch (Exception e) {
                            // Any failure here, such as a hidden method not being found or the
                            // call being refused, is only printed. The loop still breaks, so block
                            // stays true and the call is not announced even if it was not ended.
                            e.printStackTrace();

                        }
                        break;
                    } else {
                        block = false;
                    }
                }
            }
        } else {
            // An empty block list means nothing is blocked for this call.
            block = false;
            Log.e(TAG, "onReceive:SIZE 0 ");
        }


        // The whole announcement is skipped unless the "caller_name_announce" flag in TinyDB is
        // true.
        if (tinyDB.getBoolean("caller_name_announce")) {
            Log.e("TAG", "Call ennounce enable");



            try {
                // When a stored text is empty, the call_from and thank_you string resources are
                // used instead.
                String text_caller_before = tinyDB.getString("text_caller_before").equals("") ? context.getText(R.string.call_from) + "" : tinyDB.getString("text_caller_before");
                String text_caller_after = tinyDB.getString("text_caller_after").equals("") ? context.getText(R.string.thank_you) + "" : tinyDB.getString("text_caller_after");
                // A stored repeat count of zero or less keeps the current value.
                if(tinyDB.getInt("last_repeat") > 0)
                    noTimesAnnouncer = tinyDB.getInt("last_repeat");

                // the query here will look up contact info based on the number
                String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                // use the number the system gives us....
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

                ContentResolver resolver = context.getContentResolver();


                // Only the first row returned by the phone lookup is used.
                Cursor cursor = resolver.query(lookupUri, projection, null, null, null);
                //Was anything returned?
                if (cursor != null && cursor.getCount() > 0) {
                    //grab the first result
                    cursor.moveToFirst();
                    //get all the columns
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NORMALIZED_NUMBER));
                    contactID = cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    Log.e("TGA", "contactName--->" + contactName);
                    Log.e("TGA", "contactPhone--->" + contactPhone);
                    Log.e("TGA", "contactID--->" + contactID);



                    // The cursor is closed in both branches once its values have been read.
                    if (cursor != null) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    Log.e("TAG", "Unknown number");
                    // With no matching contact, the name becomes the unknown_number resource text.
                    contactName = context.getText(R.string.unknown_number) + "";
                }
                // The parts are joined by single spaces. For example, with both stored texts empty
                // and no contact found, the sentence is the call_from text, then the
                // unknown_number text, then the thank_you text.
                speech = text_caller_before + " " + contactName + " " + text_caller_after;
                Log.e("TAG", "Speech--->" + speech);

                // The sentence and the repeat count reach AnnounceService as the "speech" and
                // "repeat" extras.
                Intent serviceIntent = new Intent(context, AnnounceService.class);
                serviceIntent.putExtra("speech", speech);
                serviceIntent.putExtra("repeat", noTimesAnnouncer);
                // A blocked call is not announced, although the contact lookup above still runs
                // for it.
                if(!block){
                    // From API 26 a start from the background goes through startForegroundService,
                    // which requires the service to call startForeground shortly afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    }else{
                        context.startService(serviceIntent);
                    }
                }
            } catch (Exception e) {
                // Any failure while building or starting the announcement is logged and ends the
                // method; the blocking step has already run by then.
                Log.e("TAG",e.getMessage() + "");
                e.printStackTrace();
                return;
            }
        } else {
            Log.e("TAG", "Call ennounce disable");
        }
    }

    /**
     * Only logs; answering does not stop the announcement, which keeps going until the call ends.
     */
    @Override
    protected void onIncomingCallAnswered(Context context, String number, Date start) {
        Log.e(TAG, "CallReceiver:: onIncomingCallAnswered: number >> " + number);
        Log.e(TAG, "CallReceiver:: onIncomingCallAnswered: Date_start >> " + start);
    }

    /**
     * An outgoing call stops any announcement that is still running.
     */
    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Log.e(TAG, "CallReceiver:: onOutgoingCallStarted: number >> " + number);
        Log.e(TAG, "CallReceiver:: onOutgoingCallStarted: Date_start >> " + start);
        stopAnnounce(context);

    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Log.e(TAG, "onIncomingCallEnded: ");
        callEnd(context, number, start, end, "IncomingCallEnd");



    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        callEnd(context, number, start, end, "OutgoingCallEnd");


    }

    /**
     * All three end events go through callEnd. A missed call passes a null end, so no duration is
     * worked out for it.
     */
    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        callEnd(context, number, start, null, "MissedCall");


    }


    /**
     * Shared end handler: it logs its inputs, works out an hh:mm:ss duration when end is given and
     * then stops the announcement. The status label is only logged.
     */
    public void callEnd(Context context, String number, Date start, Date end, String status) {

        Log.e(TAG, "CallReceiver:: callEnd: number >> " + number);
        Log.e(TAG, "CallReceiver:: callEnd: Date_start >> " + start);
        Log.e(TAG, "CallReceiver:: callEnd: Date_end >> " + end);
        Log.e(TAG, "CallReceiver:: callEnd: status >> " + status);

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String convertDate = timeFormat.format(start);
        Log.e(TAG, "CallReceiver:: callEnd: convertDate >> " + convertDate);
        String finalEndDate = "";
        if (end != null) {
            try {
                String endCount = timeFormat.format(end);
                // Both times are cut down to time of day by formatting and parsing them back, and
                // the duration is the absolute difference between the two.
                Date startTime = timeFormat.parse(convertDate);
                Date endTime = timeFormat.parse(endCount);

                // Calculate time Duration
                long difference = Math.abs(endTime.getTime() - startTime.getTime());
                // Example: 10:15:30 AM to 10:17:05 AM gives 95000 ms, so hours is 0, min is 1 and
                // sec is 35.
                String hours = String.valueOf((int) (difference / (1000 * 60 * 60)));
                String min = String.valueOf((int) (difference / (1000 * 60)) % 60);
                String sec = String.valueOf((int) (difference / 1000) % 60);


                // Each part is padded to two digits, so 0 becomes "00", 1 becomes "01" and 35
                // stays as it is; the example above gives "00:01:35".
                if (Integer.parseInt(min) <=0){
                    min = "00";
                }else if (Integer.parseInt(min) < 10){
                    min = "0" + min;
                }

                if (Integer.parseInt(sec) <=0){
                    sec = "00";
                }else if (Integer.parseInt(sec) < 10){
                    sec = "0" + sec;
                }

                if (Integer.parseInt(hours) <=0){
                    hours = "00";
                }else if (Integer.parseInt(hours) < 10){
                    hours = "0" + hours;
                }

                finalEndDate = hours + ":" + min + ":" + sec;
                Log.e(TAG, "CallReceiver:: callEnd: finalEndDate >> " + finalEndDate);

            } catch (Exception e) {
                // A parse failure is printed and leaves the duration string empty; the
                // announcement is still stopped below.
                e.printStackTrace();
            }
        }

        stopAnnounce(context);

    }



    /**
     * Returns true below API 23, where drawing over other apps needs no runtime grant, and
     * otherwise whether the user has granted it. Here the result is only logged.
     */
    public boolean checkDrawOverlayPermission(Context context) {
        /* check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            }
            else
                return true;
        }
        return true;
    }


    /**
     * Stops AnnounceService only when it appears among the running services, so calling this with
     * no announcement playing does nothing.
     */
    private void stopAnnounce(Context context) {
        // Stop Announce Service if running
        if(isMyServiceRunning(context,AnnounceService.class)) {
            Intent serviceIntent = new Intent(context, AnnounceService.class);
            context.stopService(serviceIntent);
        }
    }

    // Check if Announce Service is running
    private boolean isMyServiceRunning(Context context,Class<AnnounceService> serviceClass) {
        // Scans every entry that getRunningServices returns and matches on the fully qualified
        // class name. From API 26 that call returns only the app's own services, which is all this
        // check needs.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

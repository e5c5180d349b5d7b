package com.dorsazo.phone.flash.call.screen.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

/**
 * Turns raw phone-state broadcasts into call events. Call state lives in instance fields, so
 * transitions are detected only across broadcasts delivered to the same instance.
 */
public class PhoneCallReceiver extends BroadcastReceiver {

    //The incoming and outgoing phone numbers.
    private String savedNumber;
    public String TAG = "TAG PhoneCallReceiver";

    //The start time of the call.
    private Date callStartTime;

    //The boolean about incoming or outgoing call.
    private boolean isIncoming;

    //It is used to save last call state.
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        //We listen to two intents. The new outgoing call only tells us of an outgoing call. We use it to get the outgoing phone number.

        Log.e(TAG, "PhoneCallReceiver:: onReceive: >>>>>>>>>" );

        // The outgoing-call broadcast only records the number. The call-started event comes later,
        // from the OFFHOOK state.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){

            savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
            Log.e(TAG, "PhoneCallReceiver:: onReceive: savedNumber >>> " + savedNumber);

        }else{

            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // An unrecognised state string is treated as idle.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }

            Log.e(TAG, "PhoneCallReceiver:: onReceive: number >>> " + number);
            onCallStateChanged(context, state, number);
        }
    }

    public void onCallStateChanged(Context context, int state, String number) {
        // The same state is often broadcast more than once, for example with and without the
        // number. Repeats are dropped, so each event fires only once.
        if(lastState == state){
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                // Saved because the answer and end callbacks receive savedNumber, not the number
                // in their own broadcast.
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }else{
                    isIncoming = true;
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                }

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a telephony_call, or the rejection of a incoming telephony_call
                if(lastState == TelephonyManager.CALL_STATE_RINGING){
                    //Ring but no pickup-  a missed telephony_call
                    onMissedCall(context, savedNumber, callStartTime);
                }else if(isIncoming){
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                }else{
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Must stay after the switch, so that each branch compares against the previous state and
        // not the current one.
        lastState = state;
    }

    //Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallStarted(Context ctx, String number, Date start){}
    protected void onOutgoingCallStarted(Context ctx, String number, Date start){}
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onMissedCall(Context ctx, String number, Date start){}

    protected void onIncomingCallAnswered(Context ctx, String number, Date start){}

}

/*
 * Starts PhoneReceiverService whenever a broadcast reaches this receiver; the intent's action is
 * not checked, so every broadcast it is registered for has the same effect.
 */
package com.dorsazo.phone.flash.call.screen.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.service.PhoneReceiverService;

public class CallBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "onReceive: CallBootReceiver >> " );
        context.startService(new Intent(context, PhoneReceiverService.class));
    }


}

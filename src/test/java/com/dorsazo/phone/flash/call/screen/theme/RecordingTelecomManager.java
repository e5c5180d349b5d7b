package com.dorsazo.phone.flash.call.screen.theme;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * The host's telecom service, counting the calls ended and answered through it.
 */
@Implements(TelecomManager.class)
public class RecordingTelecomManager extends ShadowTelecomManager {

    static int ended;
    static int answered;
    /** When set, no call is ended, as on a phone without a call to end. */
    static boolean refuse;

    @Override
    @Implementation
    public boolean endCall() {
        if (refuse) {
            return false;
        }
        ended++;
        return true;
    }

    @Override
    @Implementation
    protected void acceptRingingCall() {
        answered++;
    }

    public static void resetCounts() {
        ended = 0;
        answered = 0;
        refuse = false;
    }
}

package com.dorsazo.phone.flash.call.screen.theme.billing;

import android.content.Intent;

/**
 * Builds the intent that binds the store's in-app billing service (API version 3).
 */
public class InAppBillingHandler {

    public static Intent getBindServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }
}

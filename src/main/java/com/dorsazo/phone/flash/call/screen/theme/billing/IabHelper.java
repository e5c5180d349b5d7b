/*
 * Binds the store's billing service, starts purchases, and turns the store's activity result into
 * a Purchase. startSetup must report success before launchPurchaseFlow can work, because the
 * service field is set only once the connection arrives. launchPurchaseFlow remembers the request
 * code and the listener. The host activity must pass its onActivityResult on to
 * handleActivityResult, which clears the listener so each purchase is reported once. Failures
 * reach the listener as an IabResult holding either the store's code or one of the helper's
 * negative codes.
 */
package com.dorsazo.phone.flash.call.screen.theme.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * In-app purchases through the store's billing service (API version 3). Where no store service
 * answers, setup and purchases fail with BILLING_UNAVAILABLE.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The store's codes are 0 or more, and the helper's own codes start at -1000 and go down, so
     * the two ranges never clash.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The application context keeps the binding independent of whichever activity created the
     * helper.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = InAppBillingHandler.getBindServiceIntent();
        // An empty list means no installed package handles the bind intent, so setup reports
        // unavailable at once, without binding.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The setup listener is called only here, so setup success always arrives
                // asynchronously, once the connection is made.
                mService = IInAppBillingService.Stub.asInterface(service);
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, purchases report unavailable until the service connects
                // again.
                mService = null;
            }
        };
        mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
            return;
        }
        try {
            // Billing API version 3, item type "inapp", with extraData passed as the developer
            // payload; a missing RESPONSE_CODE reads as 0, which is OK.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Saved before launching, so that handleActivityResult can match the result that comes
            // back.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The store's screen runs as its own activity, and its result comes back through the
            // host activity's onActivityResult under requestCode.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR_BASE, "Failed to start the purchase: " + e), null);
        }
    }

    /** Handles the store's answer to launchPurchaseFlow; false for any other request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for another request code, or when no purchase is pending, for example
        // because this result was already handled.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is called, so a repeated result for the same code
        // returns false.
        mPurchaseListener = null;
        // A cancelled result, or an OK result with no data, is reported as a user cancel.
        if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase not completed."), null);
            return true;
        }
        // A missing response code defaults to OK, which leaves the purchase data to decide the
        // outcome.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            // An OK response without purchase data becomes a bad response (-1002); any other store
            // code is passed on unchanged.
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Purchase failed."), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")));
        } catch (JSONException e) {
            // Purchase data that is not valid JSON is reported as a bad response.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }
}

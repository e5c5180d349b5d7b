/*
 * Builds the settings screen: it loads three on/off switches from TinyDB, shows each as an on/off
 * image, and saves every tap back to storage. The other rows open the ringtone, announcer,
 * call-block and auto-download screens, or run the share and rate actions. It also decides whether
 * ads appear. A banner and a gift icon load only while Share.isNeedToAdShow is true, and a
 * purchase query over the bound billing service writes the "is_ads_removed" preference.
 * onCreateView runs setup in a fixed order: it looks up the views first, then wires billing, ads,
 * service binding and listeners, all of which touch those views. Purchases start through IabHelper
 * with request code RC_REQUEST, and onActivityResult and onProductPurchased both hide the ad views
 * through removeAds.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallBlockContactActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.ContactListActivityForSetRigtone;
import com.dorsazo.phone.flash.call.screen.theme.activity.HomePageActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.announce.CallSettingActivity;
import com.dorsazo.phone.flash.call.screen.theme.billing.IabHelper;
import com.dorsazo.phone.flash.call.screen.theme.billing.IabResult;
import com.dorsazo.phone.flash.call.screen.theme.billing.InAppBillingHandler;
import com.dorsazo.phone.flash.call.screen.theme.billing.Purchase;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.service.SuspensionService;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.FlashlightUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.ServiceUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.SharedpreferencesUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick serve every row and switch image.
 * Implementing BillingProcessor.IBillingHandler lets the billingProcessor created in initViews
 * report its purchase events back to this fragment.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Log tag used only by onActivityResult; the other log calls pass their own literal tags.
     */
    private String TAG = "TAG SettingFragment";
    private View view;
    private TinyDB tinyDB;
    private LinearLayout ll_enable, ll_flash, ll_call_assist, ll_share_apps, ll_rate_apps, ll_more_apps, ll_setRingtone
            , ll_Announcer,ll_auto_down,ll_block;
    private ImageView iv_enable, iv_flash, iv_call_assist;
    /**
     * Tracks the gift interstitial: tapping the gift icon or a loaded ad clears it, and onAdClosed
     * sets it again.
     */
    private boolean is_closed = true;
    /**
     * Cached copies of the three stored switches; initViews loads them and onClick flips them and
     * writes them back.
     */
    private boolean phone_enable = false;
    private boolean flash = false;
    private boolean call_assist = false;
    private ImageView iv_purchase;
    AdView adView;
    /**
     * Both keys stay empty until initViews fills them from string resources; ProductKey names the
     * ad-removal product for purchases and for purchase checks.
     */
    private String ProductKey = "";
    private String LicenseKey = "";
    private ImageView iv_blast, iv_more_app;
    private MainActivity activity;
    /**
     * Developer store pages that the "URL_INDEX" preference steps through, one per tap, in the
     * order listed here.
     */
    public static String[] EXIT_URLs = {
            "https://play.google.com/store/apps/developer?id=Example+Studio+One",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Two",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Three",
            "https://play.google.com/store/apps/developer?id=Example%20Studio%20Four",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Five",
            "https://play.google.com/store/apps/dev?id=0000000000000000000"};

    /**
     * Holds the last page chosen from EXIT_URLs. It is static, so every instance shares it, and
     * the ActivityNotFoundException fallbacks reuse it.
     */
    public static String EXIT_URL = EXIT_URLs[0];


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field because findViews and SetAction look up children
        // through it rather than through a parameter.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The host must be a MainActivity, or this cast throws ClassCastException; later dialogs,
        // intents and service binding use this reference.
        activity = (MainActivity) getActivity();
        tinyDB = new TinyDB(activity);
        // Raises the shared Share.viewpager_refresh flag each time this view is created.
        Share.viewpager_refresh = true;
        // findViews must run before initViews, because initViews sets images and listeners on the
        // fields that findViews fills.
        findViews();
        initViews();
        return view;
    }

    /**
     * Looks up every row, switch image, label, the banner AdView and the gift images from the
     * inflated view, so it needs onCreateView to have set view first.
     */
    private void findViews() {
        ll_enable = (LinearLayout) view.findViewById(R.id.ll_enable);
        ll_Announcer = (LinearLayout) view.findViewById(R.id.ll_Announcer);
        ll_flash = (LinearLayout) view.findViewById(R.id.ll_flash);
        ll_call_assist = (LinearLayout) view.findViewById(R.id.ll_call_assist);
        ll_share_apps = (LinearLayout) view.findViewById(R.id.ll_share_apps);
        ll_rate_apps = (LinearLayout) view.findViewById(R.id.ll_rate_apps);
        ll_more_apps = (LinearLayout) view.findViewById(R.id.ll_more_apps);
        ll_setRingtone = (LinearLayout) view.findViewById(R.id.ll_setRingtone);
        ll_auto_down = (LinearLayout) view.findViewById(R.id.ll_auto_down);
        ll_block = (LinearLayout) view.findViewById(R.id.ll_block);
        adView = (AdView)view.findViewById(R.id.adView);
        tv_enable = (TextView) view.findViewById(R.id.tv_enable);
        tv_flash = (TextView) view.findViewById(R.id.tv_flash);
        tv_call_assist = (TextView) view.findViewById(R.id.tv_call_assist);
        tv_share_apps = (TextView) view.findViewById(R.id.tv_share_apps);
        tv_rate_apps = (TextView) view.findViewById(R.id.tv_rate_apps);
        tv_more_apps = (TextView) view.findViewById(R.id.tv_more_apps);
        iv_more_app = (ImageView) view.findViewById(R.id.iv_more_app);
        iv_blast = (ImageView) view.findViewById(R.id.iv_blast);
        iv_enable = (ImageView) view.findViewById(R.id.iv_enable);
        iv_flash = (ImageView) view.findViewById(R.id.iv_flash);
        iv_call_assist = (ImageView) view.findViewById(R.id.iv_call_assist);
        iv_purchase = (ImageView) view.findViewById(R.id.iv_purchase);

    }

    /**
     * Label views for the rows, filled in findViews.
     */
    private TextView tv_enable, tv_flash, tv_call_assist, tv_share_apps, tv_rate_apps, tv_more_apps;

    /**
     * Loads the stored switch states, creates both billing helpers, binds the billing service,
     * starts ads, and attaches the click listeners. Each step depends on the views that findViews
     * has already resolved.
     */
    private void initViews() {
        // All three switches default to true, so on a first run they read as on before anything
        // has been stored.
        phone_enable = tinyDB.getBoolean(SharedPrefs.COLOR_PHONE_ENABLE, true);
        flash = tinyDB.getBoolean(SharedPrefs.FLASH_ENABLE, true);
        call_assist = tinyDB.getBoolean(SharedPrefs.CALL_ASSISTANT, true);
        billingProcessor = new BillingProcessor(getContext(), LicenseKey, this);
        billingProcessor.initialize();

        // These resource values replace the empty field defaults. From here on, checkLoadAds,
        // purchaseItem and the purchase listener compare against ProductKey, and initInAppPurchase
        // hands LicenseKey to IabHelper.
        ProductKey = getString(R.string.ads_product_key);
        LicenseKey = getString(R.string.licenseKey);

        // The order matters here. SetAction needs iv_purchase and the banner. bindServices runs
        // after billingProcessor and ProductKey are set, because its connection callback calls
        // checkLoadAds, which reads both. initInAppPurchase creates mHelper, which the purchase
        // dialog uses later.
        SetAction();
        bindServices();
        initInAppPurchase();

        // When the switch is on, the true value is written back, so the default becomes a stored
        // value after the first view creation.
        if (phone_enable) {
            iv_enable.setImageResource(R.drawable.iv_flash_on);
            iv_enable.setImageResource(R.drawable.iv_flash_on);
            iv_enable.setImageResource(R.drawable.iv_flash_on);
            iv_enable.setImageResource(R.drawable.iv_flash_on);
            tinyDB.putBoolean(SharedPrefs.COLOR_PHONE_ENABLE, true);

        } else {
            iv_enable.setImageResource(R.drawable.iv_flash_off);

        }
        if (flash) {
            iv_flash.setImageResource(R.drawable.iv_flash_on);
        } else {
            iv_flash.setImageResource(R.drawable.iv_flash_off);

        }
        if (call_assist) {
            iv_call_assist.setImageResource(R.drawable.iv_flash_on);
        } else {
            iv_call_assist.setImageResource(R.drawable.iv_flash_off);
        }

         ll_enable.setOnClickListener(this);
        ll_Announcer.setOnClickListener(this);
        ll_flash.setOnClickListener(this);
        ll_call_assist.setOnClickListener(this);
        ll_share_apps.setOnClickListener(this);
        ll_rate_apps.setOnClickListener(this);
        ll_setRingtone.setOnClickListener(this);
        ll_more_apps.setOnClickListener(this);
        ll_auto_down.setOnClickListener(this);
        ll_block.setOnClickListener(this);
        iv_enable.setOnClickListener(this);
        iv_flash.setOnClickListener(this);
        iv_call_assist.setOnClickListener(this);

        // The gift icon is shown and its interstitial prepared only while ads are needed;
        // otherwise the icon is hidden and no interstitial is requested from here.
        if (Share.isNeedToAdShow(getContext())) {
            iv_more_app.setVisibility(View.VISIBLE);
            loadGiftAd();
        } else {
            iv_more_app.setVisibility(View.GONE);

        }
    }
    /**
     * Auto-download choice: 1, 2 and 3 match radio_any, radio_wifi and radio_dont. The starting
     * value 1 also serves as the default passed to SharedPrefs.getInt.
     */
    int id = 1;
/**
 * Shows the auto-download choice dialog, pre-checks the stored option, and saves the checked one
 * under "auto_down" when done is tapped.
 */
private void showRadioButtonDialog() {
    final Dialog dialog = new Dialog(activity);
    dialog.setTitle("Auto download theme");
    dialog.setContentView(R.layout.network_type_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    RadioGroup radio_group = (RadioGroup) dialog.findViewById(R.id.radio_group);
    RadioButton radio_any = (RadioButton) dialog.findViewById(R.id.radio_any);
    RadioButton radio_wifi = (RadioButton) dialog.findViewById(R.id.radio_wifi);
    RadioButton radio_dont = (RadioButton) dialog.findViewById(R.id.radio_dont);
    TextView done = (TextView) dialog.findViewById(R.id.done);
    // A stored value outside 1 to 3 matches no case, so the dialog opens with no button checked.
    id = SharedPrefs.getInt(activity, "auto_down", id);
    switch (id) {
        case 1:
            radio_any.setChecked(true);
            break;
        case 2:
            radio_wifi.setChecked(true);
            break;
        case 3:
            radio_dont.setChecked(true);
            break;
    }
    done.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            // If no button is checked, id keeps its earlier value and that same value is saved
            // again.
            if (radio_any.isChecked()) {
                id = 1;
            } else if (radio_wifi.isChecked()) {
                id = 2;
            } else if (radio_dont.isChecked()) {
                id = 3;
            }

            SharedPrefs.save(activity, "auto_down", id);
            dialog.dismiss();
        }
    });

    dialog.show();
}

    /**
     * Starts the gift icon's frame animation and asks loadInterstialAd to reveal the icon once an
     * interstitial is ready. A tap then swaps in the blast animation and requests the
     * interstitial.
     */
    private void loadGiftAd() {
        // The icon stays hidden here even after the caller made it visible; loadInterstialAd or
        // its onAdLoaded callback shows it only once an ad is available.
        iv_more_app.setVisibility(View.GONE);
        iv_more_app.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast holds because the background was just set to the animation-list drawable; any
        // other background would throw ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) iv_more_app.getBackground();
        frameAnimation.start();
        loadInterstialAd();
        iv_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_closed = false;
                iv_more_app.setVisibility(View.GONE);
                iv_blast.setVisibility(View.VISIBLE);
                // The layout must give iv_blast an AnimationDrawable background for this cast to
                // succeed.
                AnimationDrawable frameAnimation = (AnimationDrawable) iv_blast.getBackground();
                frameAnimation.start();
                // Only when BaseApplication reports true does this fragment install its own
                // listener on the shared interstitial. On false, both gift images are hidden at
                // once.
                if (BaseApplication.getInstance().requestNewInterstitial()) {
                    BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("ad closed", "ad closed");
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                            // After the ad closes, a new interstitial is prepared so the gift icon
                            // can reappear through loadInterstialAd.
                            is_closed = true;
                            loadInterstialAd();

                        }

                        @Override
                        public void onAdFailedToLoad(final int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("fail", "fail");
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("loaded", "loaded");
                            is_closed = false;
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Log.e("else", "else");
                    iv_blast.setVisibility(View.GONE);
                    iv_more_app.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the gift icon right away if the shared interstitial is already loaded. Otherwise it
     * discards the old one, asks BaseApplication to load a new one, and shows the icon from the
     * new ad's onAdLoaded.
     */
    private void loadInterstialAd() {

        if (BaseApplication.getInstance().mInterstitialAd.isLoaded()) {

            iv_more_app.setVisibility(View.VISIBLE);

        } else {
            // The old listener is detached before the instance is dropped. The next call then
            // dereferences mInterstitialAd, so LoadAds must leave a fresh instance in that field.
            BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
            BaseApplication.getInstance().mInterstitialAd = null;
            BaseApplication.getInstance().ins_adRequest = null;
            BaseApplication.getInstance().LoadAds();
            BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {

                    super.onAdLoaded();
                    iv_more_app.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(final int i) {
                    super.onAdFailedToLoad(i);
                    iv_more_app.setVisibility(View.GONE);
                    // Each failure hides the icon and starts another load through LoadAds.
                    BaseApplication.getInstance().LoadAds();

                }
            });
        }
    }

    /**
     * Set only while the billing service is connected and cleared on disconnect. The calls on it
     * sit inside try blocks, so a null service ends in a caught exception and nothing is saved.
     */
    private IInAppBillingService mService;
    /**
     * Progress dialog shown while a purchase flow is launched; both purchase callbacks dismiss it
     * when it exists.
     */
    ProgressDialog upgradeDialog;
    /**
     * Binds to the in-app billing service with BIND_AUTO_CREATE. A failure is printed and
     * swallowed, which leaves mService null and skips the purchase check.
     */
    private void bindServices() {
        try {
            activity.bindService(InAppBillingHandler.getBindServiceIntent(), mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps mService in step with the binding and runs the ad-removal check every time a
     * connection is made.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("checkLoadAds:", "onServiceDisconnected");
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            checkLoadAds();

        }
    };

    /**
     * Check is purchase or not.
     */
    private void checkLoadAds() {
        Log.e("checkLoadAds: ", "in-app purchase");
        try {
            // Asks billing API version 3 for owned "inapp" items with a null continuation token,
            // so the query starts at the first page.
            Bundle purchases = mService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
            int response = purchases.getInt("RESPONSE_CODE");
            Log.e("checkLoadAds:", "response --> " + response);
            // A response code of 0 means the query succeeded. Any other code leaves
            // "is_ads_removed" untouched.
            if (response == 0) {
                ArrayList<String> ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    Log.e("checkLoadAds: ", "purchaseDataList --> " + purchaseDataList.get(i));
                }
                // The three lists are parallel: index i in each refers to the same purchase. For
                // example, with owned SKUs [other, adsKey] the loop stops at index 1 with isFound
                // true.
                if (purchaseDataList.size() > 0) {
                    Log.e("checkLoadAds:", "load ads (purchased)");
                    boolean isFound = false;
                    int index;
                    for (index = 0; index < purchaseDataList.size(); ++index) {
                        String purchaseData = purchaseDataList.get(index);
                        String signature = signatureList.get(index);
                        String sku = ownedSkus.get(index);
                        if (sku.equals(getString(R.string.ads_product_key))) {
                            isFound = true;
                            break;
                        }
                        Log.e("checkLoadAds: ", "sku --> " + sku);
                    }

                    // The result overwrites the stored flag both ways, so losing the product also
                    // turns ads back on.
                    if (isFound) {
                        SharedPrefs.save(getContext(), "is_ads_removed", true);
                    } else {
                        SharedPrefs.save(getContext(), "is_ads_removed", false);
                    }
                } else {
                    // When the service reports no purchases, the decision falls back to
                    // billingProcessor.isPurchased for ProductKey. With no processor, ads stay on.
                    Log.e("checkLoadAds: ", "billingProcessor --> " + billingProcessor);
                    if (billingProcessor != null) {
                        Log.e("checkLoadAds:", "isPurchased --> " + billingProcessor.isPurchased(ProductKey));
                        if (billingProcessor.isPurchased(ProductKey)) {

                            SharedPrefs.save(getContext(), "is_ads_removed", true);
                        } else {
                            Log.e("checkLoadAds:", "isPurchased else load ads");

                            SharedPrefs.save(getContext(), "is_ads_removed", false);
                        }
                    } else {
                        Log.e("checkLoadAds:", "billingProcessor else load ads");

                        SharedPrefs.save(getContext(), "is_ads_removed", false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Handles the result of the purchase flow started in purchaseItem. Other request codes only
     * reach the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ===>Setting fragment");
        // Only RC_REQUEST (20), the code passed to launchPurchaseFlow, is processed here.
        if (requestCode == RC_REQUEST) {
            Log.e("InAppPurchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            // Without a helper there is no way to interpret the result, so it is dropped.
            if (mHelper == null)
                return;

            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.e("InAppPurchase", "onActivityResult not handled by IABUtil.");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                try {
                    // The purchase data is a JSON string; its productId decides whether this was
                    // the ad-removal product. A missing key throws JSONException, which is caught
                    // below.
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    if (purchaseData != null) {
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String purchaseToken = jo.getString("purchaseToken");

                        if (sku.equals(getString(R.string.ads_product_key))) {
                            Log.e("onActivityResult", "Purchased");

                            SharedPrefs.save(getContext(), "is_ads_removed", true);

                            // The preference is saved before the views are hidden, so later checks
                            // of Share.isNeedToAdShow see ads as removed.
                            removeAds();
                            Share.showAlert(activity, getString(R.string.app_name), getString(R.string.remove_ads_msg));
                            iv_purchase.setVisibility(View.INVISIBLE);
                            iv_more_app.setVisibility(View.GONE);
                            ll_more_apps.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Opens this app's store page through the market scheme and falls back to the web URL when no
     * app handles that scheme.
     */
    private void rate_app() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException e) //play store app not found on device
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }

    }

    /**
     * Runs on every resume so a purchase completed elsewhere hides the ad views. It only hides
     * them and never shows them again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Share.isNeedToAdShow(activity)){
            removeAds();
        }
    }


    /**
     * Dispatches taps by view id. Each switch accepts taps on both its row and its image, and each
     * flips the cached flag, updates the image and persists the value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_enable:
            case R.id.iv_enable:

                if (phone_enable) {
                    phone_enable = false;
                    iv_enable.setImageResource(R.drawable.iv_flash_off);

                } else {
                    phone_enable = true;
                    iv_enable.setImageResource(R.drawable.iv_flash_on);

                }
                tinyDB.putBoolean(SharedPrefs.COLOR_PHONE_ENABLE, phone_enable);
                break;
            case R.id.ll_flash:
            case R.id.iv_flash:

                if (flash) {
                    flash = false;
                    tinyDB.putBoolean(SharedPrefs.FLASH_ENABLE, flash);
                    iv_flash.setImageResource(R.drawable.iv_flash_off);

                } else {
                    flash = true;
                    tinyDB.putBoolean(SharedPrefs.FLASH_ENABLE, flash);
                    iv_flash.setImageResource(R.drawable.iv_flash_on);

                }

                // The flash flag is also mirrored into SharedpreferencesUtil under "enable", a
                // second store that exists alongside TinyDB.
                setFlash(flash);

                break;
            case R.id.ll_call_assist:
            case R.id.iv_call_assist:

                if (call_assist) {
                    call_assist = false;
                    iv_call_assist.setImageResource(R.drawable.iv_flash_off);
                } else {
                    call_assist = true;
                    iv_call_assist.setImageResource(R.drawable.iv_flash_on);
                }
                tinyDB.putBoolean(SharedPrefs.CALL_ASSISTANT, call_assist);
                break;
            case R.id.ll_share_apps:
                share_app();

                break;
            case R.id.ll_rate_apps:
                // The rate row opens the smiley rating dialog rather than going straight to the
                // store.
                openExitDialog();

                break;
            case R.id.ll_more_apps:

                // Only while ads are needed does this row open HomePageActivity with
                // FLAG_ACTIVITY_CLEAR_TOP; otherwise a tap hides the row.
                if (Share.isNeedToAdShow(getContext())) {
                    ll_more_apps.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(activity, HomePageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ll_more_apps.setVisibility(View.GONE);
                }


                break;
            case R.id.ll_setRingtone:
                startActivity(new Intent(activity, ContactListActivityForSetRigtone.class));

                break;
            case R.id.ll_Announcer:
                startActivity(new Intent(getContext(), CallSettingActivity.class));
                break;
            case R.id.ll_auto_down:
                showRadioButtonDialog();

                break;

            case R.id.ll_block:
                startActivity(new Intent(activity, CallBlockContactActivity.class));

                break;

            // Opens the page at "URL_INDEX", then advances the index and wraps to 0 after the last
            // entry. With six URLs, index 5 opens the last page and stores 0.
            case R.id.iv_more:
                if (NetworkManager.isInternetConnected(getContext())) {
                    try {

                        try {
                            if (SharedPrefs.getInt(getContext(), "URL_INDEX") < EXIT_URLs.length) {
                                EXIT_URL = EXIT_URLs[SharedPrefs.getInt(getContext(), "URL_INDEX")];
                                Intent intent_1 = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                                getActivity().startActivity(intent_1);
                            }
                            if (SharedPrefs.getInt(getContext(), "URL_INDEX") < EXIT_URLs.length - 1) {
                                SharedPrefs.save(getContext(), "URL_INDEX", SharedPrefs.getInt(getContext(), "URL_INDEX") + 1);
                            } else {
                                SharedPrefs.save(getContext(), "URL_INDEX", 0);
                            }

                        } catch (ActivityNotFoundException e) {
                            // The fallback starts an intent for the same EXIT_URL, and anything it
                            // throws is caught by the outer catch.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                            getActivity().startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a connection, a dismissable alert is shown and the index is not
                    // advanced.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("No Internet Available.").setCancelable(true).setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
        }


    }


    /**
     * Builds the untitled rating dialog with a transparent window. "Yes" opens the next developer
     * page using the same index cycling as iv_more, "No" closes it, and a smiley choice either
     * thanks the user or opens the store.
     */
    private void openExitDialog() {

        final Dialog dialog;
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_finish_alert);
        SmileRating smileRating = (SmileRating) dialog.findViewById(R.id.smile_rating);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

            }
        });
        // This repeats the URL_INDEX cycling from the iv_more case, so both paths share one
        // position in EXIT_URLs.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isInternetConnected(getContext())) {
                    try {

                        try {
                            if (SharedPrefs.getInt(getContext(), "URL_INDEX") < EXIT_URLs.length) {
                                EXIT_URL = EXIT_URLs[SharedPrefs.getInt(getContext(), "URL_INDEX")];
                                Intent intent_1 = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                                getActivity().startActivity(intent_1);
                            }
                            if (SharedPrefs.getInt(getContext(), "URL_INDEX") < EXIT_URLs.length - 1) {
                                SharedPrefs.save(getContext(), "URL_INDEX", SharedPrefs.getInt(getContext(), "URL_INDEX") + 1);
                            } else {
                                SharedPrefs.save(getContext(), "URL_INDEX", 0);
                            }
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                            getActivity().startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When offline, "Yes" only closes the dialog.
                    dialog.dismiss();
                }
            }
        });

        // The two best smileys lead to the store page, the others just get thanked
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                // The reselected flag is ignored, so choosing the same smiley again repeats its
                // toast or store launch.
                switch (smiley) {
                    case 0:
                        Toast.makeText(getContext(), "Thanks for review", Toast.LENGTH_SHORT).show();

                        break;
                    case 1:
                        Toast.makeText(getContext(), "Thanks for review", Toast.LENGTH_SHORT).show();

                        break;
                    case 2:
                        Toast.makeText(getContext(), "Thanks for review", Toast.LENGTH_SHORT).show();

                        break;
                    case 3:
                        rate_app();
                        break;
                    case 4:
                        rate_app();
                        break;
                }
            }

        });


        dialog.show();
    }

    /**
     * Sends a plain-text share through a chooser. The text holds the lower-cased app name and this
     * package's store URL; any failure is printed.
     */
    private void share_app() {
        Log.e("click", "share_app: ");
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // For example, with an app name of "Flash" this reads "Download this amazing flash app
            // from play store" followed by the store link.
            String shareBody = "Download this amazing " + getString(R.string.app_name).toLowerCase() + " app from play store\n\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the flash setting under the "enable" key in SharedpreferencesUtil; onClick calls it
     * after each flash toggle.
     */
    public void setFlash(boolean enable) {
        SharedpreferencesUtil.putBoolean("enable", enable);
    }

    /**
     * Reports whether SuspensionService is running, as determined by ServiceUtil.
     */
    public boolean isFlashServiceRunning() {
        return ServiceUtil.isServiceRunning(SuspensionService.class);
    }

    /**
     * Blinks the flashlight on a background thread and then leaves it off. Within four attempts,
     * each successful switch flips the next state: on for 5 ms, off for 50 ms, on for 5 ms, off
     * for 50 ms. An attempt that returns false neither sleeps nor flips.
     */
    public void alertFlash() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean enable = true;
                for (int i = 0; i < 4; ++i) {
                    try {
                        if (FlashlightUtil.getInstance(BaseApplication.getContext()).turnLightWithCheck(enable)) {
                            if (enable) {
                                SystemClock.sleep(5);
                            } else {
                                SystemClock.sleep(50);
                            }
                            enable = !enable;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception ends the thread at once, skipping the final turn-off and
                        // release below.
                        return;
                    }
                }

                // After the loop, the light is forced off and the FlashlightUtil instance
                // released, whatever state the loop ended in.
                FlashlightUtil.getInstance(BaseApplication.getContext()).turnLightWithCheck(false);
                FlashlightUtil.getInstance(BaseApplication.getContext()).release();
            }
        }).start();

    }


    /**
     * Asks for confirmation and, on "Yes", starts the ad-removal purchase through mHelper. The
     * outcome arrives in onActivityResult and mPurchaseFinishedListener.
     */
    private void purchaseItem() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(getString(R.string.remove_ad_msg));
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog wraps only the launchPurchaseFlow call and is
                        // dismissed as soon as that call returns.
                        upgradeDialog = ProgressDialog.show(getContext(), "Please wait", "", true);

                        // mHelper comes from initInAppPurchase, and RC_REQUEST is the code
                        // onActivityResult filters on.
                        mHelper.launchPurchaseFlow(activity, ProductKey, RC_REQUEST,
                                mPurchaseFinishedListener, "");

                        upgradeDialog.dismiss();

                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (upgradeDialog != null && upgradeDialog.isShowing())
                            upgradeDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Hides the banner, the purchase button, the gift icon and the more-apps row. It changes only
     * visibility and never shows them again.
     */
    private void removeAds() {
        adView.setVisibility(View.GONE);
        iv_purchase.setVisibility(View.INVISIBLE);
        iv_more_app.setVisibility(View.GONE);
        ll_more_apps.setVisibility(View.GONE);
    }

    /**
     * Shake animation played once on the purchase button when it is shown.
     */
    Animation shake;

    /**
     * When ads are needed, loads the banner and shows a shaking purchase button that runs
     * checkPurchaseItem. Otherwise it hides the purchase button, the gift icon and the more-apps
     * row.
     */
    private void SetAction() {
        // iv_purchase is looked up again here, so this method does not rely on findViews having
        // set it.
        iv_purchase = (ImageView) view.findViewById(R.id.iv_purchase);
        if (Share.isNeedToAdShow(getContext())) {
            try {

                // The banner request lists fixed test device IDs, which the builder passes on as
                // they are.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("DD97BBB45266E4C27A00EB51FDD5DE73")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                        .addTestDevice("646FBA6DCE0A2D59552E7E72610DE593")
                        .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                        .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                        .addTestDevice("24207F7AD46CDE6E7219B42334AE6EDB")
                        .addTestDevice("41A4DBA35ECB78358ABC886C0C5D0017")
                        .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                        .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                        .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                        .addTestDevice("3CD8B8C3A90C3B73ACE516A474C3AA12")
                        .addTestDevice("899DF097D7732C98C8DF21EAB4B7AA00")
                        .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                        .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                        .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                        .addTestDevice("399E196F9A4DF7D3C04C6B894470453E")
                        .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                        .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                        .addTestDevice("CC513D717232BE74899329F91B1F1541")
                        .addTestDevice("517048997101BE4535828AC2360582C2")
                        .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                        .addTestDevice("7F71B1FD0F4E62205C456A052746EC5B")
                        .addTestDevice("F73FBEC01993C68054007761F556A05E")
                        .addTestDevice("8EE122A5A8EB9A70F47F153CE079ADAC")
                        .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                        .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                        .addTestDevice("36C0AC9F75B8DE6E2A18CFAE7F771C84")
                        .addTestDevice("BD56CFD86BF12972C9E8AA79DB765FC1")
                        .build();
                adView.loadAd(adRequest);


                // The listener decides banner visibility: it is hidden when loading fails and
                // shown once an ad loads.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("BaseApplication", "onAdFailedToLoad: ");
                        adView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("BaseApplication", "onAdLoaded: ");
                        adView.setVisibility(View.VISIBLE);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_purchase.setVisibility(View.VISIBLE);
            shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim);
            shake.setRepeatCount(0);
            iv_purchase.startAnimation(shake);
            iv_purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    checkPurchaseItem();
                }
            });
        } else {

            iv_purchase.setVisibility(View.INVISIBLE);
            iv_more_app.setVisibility(View.GONE);
            ll_more_apps.setVisibility(View.GONE);
        }


    }

    /**
     * Runs the same owned-items query as checkLoadAds when the purchase button is tapped. If the
     * product is already owned it hides ads and confirms; otherwise it stores false and offers the
     * purchase dialog.
     */
    private void checkPurchaseItem() {
        try {
            Bundle purchases = mService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
            int response = purchases.getInt("RESPONSE_CODE");
            Log.e("response", "" + response);
            if (response == 0) {
                ArrayList<String> ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
                boolean isFound = false;
                if (purchaseDataList.size() > 0) {
                    Log.e("load ads", "load ads (purchased)");

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        // The null check lets a missing SKU entry skip to the next index instead
                        // of throwing.
                        if (sku != null && sku.equals(getString(R.string.ads_product_key))) {
                            isFound = true;
                            break;
                        }

                    }
                }

                // When the query succeeds but no item matches, including the case of an empty
                // list, the user is sent to purchaseItem.
                if (isFound) {
                    Log.e("onProductPurchased", "" + response);
                    removeAds();
                    SharedPrefs.save(getContext(), "is_ads_removed", true);
                    Share.showAlert(activity, getString(R.string.app_name), getString(R.string.purchased_msg));
                } else {

                    SharedPrefs.save(getContext(), "is_ads_removed", false);
                    purchaseItem();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Helper for the purchase flow; it is created in initInAppPurchase and must exist before
     * purchaseItem runs.
     */
    IabHelper mHelper;
    /**
     * Request code shared by launchPurchaseFlow and the check in onActivityResult.
     */
    static final int RC_REQUEST = 20;
    /**
     * Receives the outcome of purchases started by purchaseItem; it is built in initInAppPurchase
     * before mHelper.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    /**
     * Creates the purchase-finished listener, then the IabHelper with LicenseKey as its public
     * key, and starts its asynchronous setup.
     */
    private void initInAppPurchase() {

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.d("In App Purchase", "Purchase finished: " + result + ", purchase: " + purchase);

                if (mHelper == null) {
                    Log.e("In App Purchase", "IabHelper is null");
                    return;
                }
                Log.e("In App Purchase", "result: " + result);

                // A failed result closes the progress dialog; this listener does not change the
                // stored flag or the ad views.
                if (result.isFailure()) {
                    Log.e("In App Purchase", "Error purchasing: " + result);
                    upgradeDialog.dismiss();
                } else {
                    // A matching SKU is confirmed with a toast. Any other successful SKU gets the
                    // same toast without closing the progress dialog.
                    if (purchase.getSku().equals(ProductKey)) {
                        Log.e("In App Purchase", "info.getSku().equals: " + result);
                        Toast.makeText(getContext(), "Remove ads successfully.", Toast.LENGTH_SHORT).show();
                        upgradeDialog.dismiss();

                    } else if (result.isSuccess()) {
                        Log.e("In App Purchase", "Success purchasing: " + result);
                        Toast.makeText(getContext(), "Remove ads successfully.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        };
        // LicenseKey has already been loaded from resources by initViews before this method runs.
        String base64EncodedPublicKey = LicenseKey;
        mHelper = new IabHelper(getContext(), base64EncodedPublicKey);
        // Setup runs asynchronously and a failure is only logged, so a later purchaseItem still
        // calls into this helper.
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                               Log.e("In App Purchase", "Problem setting up In-app Billing: " + result);
                                           }

                                       }
                                   });
    }

    /**
     * Created in initViews with this fragment as its handler; checkLoadAds asks it about
     * ProductKey when the service lists no purchases.
     */
    BillingProcessor billingProcessor;

    /**
     * Nothing is done when the processor finishes initializing.
     */
    @Override
    public void onBillingInitialized() {

    }

    /**
     * Treats any reported productId as ad removal. It closes the progress dialog if it is showing,
     * stores the flag, hides the ad views and shows a confirmation.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (upgradeDialog != null && upgradeDialog.isShowing())
            upgradeDialog.dismiss();
        Log.e("onProductPurchased", "Purchased");

        SharedPrefs.save(getContext(), "is_ads_removed", true);

        removeAds();
        Share.showAlert(activity, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    /**
     * Restored purchase history triggers no action here.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Billing errors from the processor are ignored.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }
}

/*
 * Sets up the app process at launch: billing, Facebook event logging, Mobile Ads, the phone
 * receiver service and the stored path of the applied theme, and exposes the instance and its
 * context through static fields. onCreate fixes the order: it builds the billing processor, then
 * binds the billing service, whose connection callback runs checkLoadAds to store an
 * "is_ads_removed" flag in SharedPrefs. adsGoogleBanner reads that flag to decide whether to
 * request a banner. The interstitial is preloaded by LoadAds and then shown or queried through
 * requestNewInterstitial and isLoaded, both gated by Share.isNeedToAdShow. The static accessors
 * return null until onCreate has run.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorsazo.phone.flash.call.screen.theme.billing.InAppBillingHandler;
import com.dorsazo.phone.flash.call.screen.theme.model.Bean;
import com.dorsazo.phone.flash.call.screen.theme.service.PhoneReceiverService;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.ResourceUtils;
import com.dorsazo.phone.flash.call.screen.theme.utils.SharedpreferencesUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class BaseApplication extends Application implements BillingProcessor.IBillingHandler {

    /**
     * Key under which SharedpreferencesUtil stores the save path of the applied theme; onCreate
     * reads it back on each start.
     */
    public static final String APPLYING_URI = "defaultUriPath";
    /**
     * In-memory copy of the stored path, assigned only by setDefaultUriPath and onCreate.
     */
    public static String defaultUriPath;
    /**
     * Set in onCreate, along with sContext and sAppName, so these statics are null for any code
     * that runs before it.
     */
    public static BaseApplication singleton;
    public static Context sContext;
    public static String sAppName;
    /**
     * Created in onCreate; checkLoadAds uses its cached purchase state when the bound billing
     * service reports no purchases.
     */
    BillingProcessor billingProcessor;
    /**
     * Replaced by a new instance on every LoadAds call; requestNewInterstitial and isLoaded read
     * whichever instance is current.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * A new Bean is created in onCreate, so getmBean returns null before that.
     */
    private Bean mBean;
    ProgressDialog upgradeDialog;
    AppEventsLogger logger;

    public Bean getmBean() {
        return mBean;
    }

    /**
     * MultiDex must be installed here, before onCreate, so that classes placed in secondary dex
     * files can load once onCreate starts using them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static String getDefaultUriPath() {
        return defaultUriPath;
    }

    /**
     * A null or empty argument is ignored and the previous path is kept. Otherwise the argument is
     * first converted by ThemeUtils.getSavePath, and both the stored value and the cached field
     * hold the converted path, not the raw argument.
     */
    public static void setDefaultUriPath(String defaultAdress) {
        if (!TextUtils.isEmpty(defaultAdress)) {
            defaultAdress = ThemeUtils.getSavePath(defaultAdress);
            SharedpreferencesUtil.putString(APPLYING_URI, defaultAdress);
            defaultUriPath = defaultAdress;
        }
    }

    /**
     * Billing service stub. It is null until onServiceConnected runs and is set to null again on
     * disconnect.
     */
    private IInAppBillingService mService;
    /**
     * Both keys stay empty until onCreate reads them from resources. LicenseKey is passed to
     * BillingProcessor and is also decoded by verifyPurchase as a Base64 RSA public key.
     */
    private String ProductKey = "";
    private String LicenseKey = "";

    /**
     * Request built by LoadAds and kept in a public field after it is used to load the
     * interstitial.
     */
    public AdRequest ins_adRequest;

    /**
     * Order matters here: the keys are read before BillingProcessor is built because it takes
     * LicenseKey, and the billing service is bound after billingProcessor exists so that the
     * fallback in checkLoadAds can use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mBean = new Bean();

        ProductKey = getString(R.string.ads_product_key);
        LicenseKey = getString(R.string.licenseKey);
        billingProcessor = new BillingProcessor(this, LicenseKey, this);
        billingProcessor.initialize();

        bindServices();

        FacebookSdk.sdkInitialize(getApplicationContext());
        sContext = this;
        sAppName = getResources().getString(R.string.app_name);
        singleton = this;
        // The logger must exist before logSentFriendRequestEvent, which calls it directly.
        logger = AppEventsLogger.newLogger(this);
        logSentFriendRequestEvent();

        // Mobile Ads is initialized before LoadAds creates and loads the interstitial.
        MobileAds.initialize(this, getResources().getString(R.string.nativead_unit_id));

        LoadAds();

        // Log the signing key hash of the installed package
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = null;
                try {
                    // A fresh SHA digest is made for each signature, so every signing certificate
                    // is logged with its own hash.
                    md = MessageDigest.getInstance("SHA");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                md.update(signature.toByteArray());
                Log.e("TAG", "KeyHash: >>> " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Any exception from starting the service is printed, and startup continues to the theme
        // setup below.
        try {
            startService(new Intent(this, PhoneReceiverService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When nothing has been stored yet, the default is the save path of DEFAULT_THEME_PATH_1.
        defaultUriPath = SharedpreferencesUtil.getString(APPLYING_URI,  ThemeUtils.getSavePath(Constants.DEFAULT_THEME_PATH_1));

        // An empty stored value is replaced with the first default theme, which is persisted
        // through setDefaultUriPath.
        if (TextUtils.isEmpty(defaultUriPath) || null == defaultUriPath) {

            setDefaultUriPath(Constants.DEFAULT_THEME_PATH_1);

        }
        else{

            File path = new File(defaultUriPath);

            // A stored path whose file has disappeared is reset to the first default, unless it is
            // one of the two built-in default save paths; those are kept even when missing on
            // disk.
            if(!path.exists()){

                if (!(ThemeUtils.getSavePath(Constants.DEFAULT_THEME_PATH_1).equals(defaultUriPath))
                        && !(ThemeUtils.getSavePath(Constants.DEFAULT_THEME_PATH_2).equals(defaultUriPath))){

                    setDefaultUriPath(Constants.DEFAULT_THEME_PATH_1);
                }
            }

        }

        // Runs on every start and copies the "ColorPhoneFlash" assets into Constants.THEME_PATH.
        ResourceUtils.copyFilesFromAssetsAndRename("ColorPhoneFlash", Constants.THEME_PATH);

       // Only logs the screen density bucket; it has no other effect on startup.
       getDPI();
    }

    /**
     * Records an "Application Launch" event through the logger built in onCreate.
     */
    public void logSentFriendRequestEvent() {
        logger.logEvent("Application Launch");
    }

    /**
     * Binds with BIND_AUTO_CREATE. If binding throws, the exception is printed, the connection
     * callback never runs, and "is_ads_removed" keeps whatever value it already had.
     */
    private void bindServices() {
        try {
            bindService(InAppBillingHandler.getBindServiceIntent(), mServiceConn, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android delivers these callbacks on the main thread. Connecting stores the stub and
     * immediately re-checks purchases; disconnecting only clears the stub.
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
            BaseApplication.this.checkLoadAds();
        }
    };

    /**
     * Asks billing API version 3 for owned "inapp" items, passing a null continuation token, so
     * only the first page of results is read. The flag is written only when RESPONSE_CODE is 0;
     * any other code, or any exception, leaves it unchanged.
     */
    private void checkLoadAds() {
        Log.e("checkLoadAds: ", "in-app purchase");
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            Log.e("checkLoadAds:", "response --> " + response);

            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                boolean isFind = false;
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    Log.e("checkLoadAds: ", "purchaseDataList --> " + purchaseDataList.get(i));
                }
                // The flag becomes true only if some owned SKU equals ads_product_key and its
                // signature verifies. Example: with two purchases, where the first SKU differs and
                // the second matches and verifies, the loop sets isFind at i=1 and saves true.
                if (purchaseDataList.size() > 0) {
                    Log.e("checkLoadAds:", "load ads (purchased)");

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        // A purchase with no matching signature entry gets null, which
                        // verifyPurchase rejects.
                        String signature = (signatureList != null && i < signatureList.size())
                                ? signatureList.get(i) : null;
                        String sku = ownedSkus.get(i);
                        if (sku.equals(getString(R.string.ads_product_key))
                                && verifyPurchase(purchaseData, signature)) {
                            isFind = true;
                            break;
                        }
                        Log.e("checkLoadAds: ", "sku --> " + sku);

                    }

                    if (isFind) {
                        SharedPrefs.save(this, "is_ads_removed", true);
                    } else {
                        SharedPrefs.save(this, "is_ads_removed", false);
                    }

                } else {
                    Log.e("checkLoadAds: ", "billingProcessor --> " + billingProcessor);
                    if (billingProcessor != null) {
                        Log.e("checkLoadAds:", "isPurchased --> " + billingProcessor.isPurchased(ProductKey));
                        if (billingProcessor.isPurchased(ProductKey)) {

                            SharedPrefs.save(this, "is_ads_removed", true);

                        } else {

                            Log.e("checkLoadAds:", "isPurchased else load ads");
                            SharedPrefs.save(this, "is_ads_removed", false);
                        }
                    } else {
                        Log.e("checkLoadAds:", "billingProcessor else load ads");
                        SharedPrefs.save(this, "is_ads_removed", false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an empty purchase, signature or key. Otherwise it decodes LicenseKey as an
     * X.509 RSA public key and checks a SHA1withRSA signature over the UTF-8 bytes of
     * purchaseData. Any decoding or crypto exception also yields false.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(LicenseKey)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(LicenseKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The BillingProcessor callbacks only log; the stored ad flag changes only through
     * checkLoadAds.
     */
    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
        Log.e("checkLoadAds: ", "onProductPurchased");
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("checkLoadAds: ", "onPurchaseHistoryRestored");
        Log.e("checkLoadAds: ", "onPurchaseHistoryRestored isPurchased --> " + billingProcessor.isPurchased(ProductKey));

    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {
        Log.e("checkLoadAds: ", "errorCode --> " + i);
    }

    @Override
    public void onBillingInitialized() {
        Log.e("checkLoadAds:", "onBillingInitialized");
        Log.e("checkLoadAds:", "onBillingInitialized isPurchased --> " + billingProcessor.isPurchased(ProductKey));
    }


    /**
     * Static so activities can call it directly. Ads are requested when "is_ads_removed" is absent
     * or false, and skipped only when it is true.
     */
    public static void adsGoogleBanner(final Activity mContext, int id) {

        Log.e("BaseApplication", "Banner LoadAds Called");
        boolean isNotPurchased = false;
        if (!SharedPrefs.contain(mContext, "is_ads_removed")) {
            isNotPurchased = true;
            Log.e("BaseApplication", "onAdLoaded: it is not purchased");
        } else {
            if (SharedPrefs.getBoolean(mContext, "is_ads_removed")) {
                Log.e("BaseApplication", "onAdLoaded: it is  purchased");
            } else {

                isNotPurchased = true;
            }
        }


        if (isNotPurchased) {
            try {
                // The view with this id must be an AdView; a wrong id or type ends in the catch
                // block, and no ad is requested.
                final AdView mAdView = (AdView) mContext.findViewById(id);
                // Each addTestDevice call registers a device identifier that receives test ads
                // instead of live ones.
                AdRequest bannerAdRequest = new AdRequest.Builder()
                        .addTestDevice("DD97BBB45266E4C27A00EB51FDD5DE73")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                        .addTestDevice(("646FBA6DCE0A2D59552E7E72610DE593"))
                        .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                        .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                        .addTestDevice("24207F7AD46CDE6E7219B42334AE6EDB")
                        .addTestDevice("41A4DBA35ECB78358ABC886C0C5D0017")
                        .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                        .addTestDevice(("786649AFBC9C50DABDBB1EF6A20E9DAA"))
                        .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                        .addTestDevice("3CD8B8C3A90C3B73ACE516A474C3AA12")
                        .addTestDevice("899DF097D7732C98C8DF21EAB4B7AA00")
                        .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                        .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                        .addTestDevice(("E5C66857DC9A61C466D570475B2E8A23"))
                        .addTestDevice(("399E196F9A4DF7D3C04C6B894470453E"))
                        .addTestDevice(("AC17DF86093EDE2F327F3061ED385AEF"))
                        .addTestDevice(("8681FBA75C1D70011FED35F833588AAA"))
                        .addTestDevice(("CC513D717232BE74899329F91B1F1541"))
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
                mAdView.loadAd(bannerAdRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("BaseApplication", "onAdFailedToLoad: ");
                        mAdView.setVisibility(View.GONE);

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
                        mAdView.setVisibility(View.VISIBLE);

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a new InterstitialAd each call, replacing any earlier one, and starts loading it.
     * Exceptions are swallowed without logging.
     */
    public void LoadAds() {
        try {
            Log.e("BaseApplication", "LoadAds Called");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            ins_adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice(("646FBA6DCE0A2D59552E7E72610DE593"))
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("FB18274CE95D76AD79CBA10F7B5EB865")
                    .addTestDevice("DA56B91EA3FE633E629FC72947269D6C")
                    .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                    .addTestDevice(("786649AFBC9C50DABDBB1EF6A20E9DAA"))
                    .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                    .addTestDevice("A359B2FA4882EE48CF647EB30D26E2D3")
                    .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice(("E5C66857DC9A61C466D570475B2E8A23"))
                    .addTestDevice(("399E196F9A4DF7D3C04C6B894470453E"))
                    .addTestDevice(("AC17DF86093EDE2F327F3061ED385AEF"))
                    .addTestDevice(("8681FBA75C1D70011FED35F833588AAA"))

                    .addTestDevice("CF1C7A56F28447E37333F91589A9E56A")
                    .addTestDevice("517048997101BE4535828AC2360582C2")
                    .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                    .addTestDevice("08D163B23DF97F47322410A437FB763F")
                    .addTestDevice("F73FBEC01993C68054007761F556A05E")
                    .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                    .addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("BD56CFD86BF12972C9E8AA79DB765FC1")
                    .addTestDevice("F64D2CABD0547D79016F6D74303D8F81")
                    .addTestDevice("FA94B3FE8A68CA4DD4EC8DAD3A4733AE")
                    .build();
            mInterstitialAd.loadAd(ins_adRequest);
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the ad only when Share.isNeedToAdShow allows it and the current interstitial has
     * finished loading, and returns whether it was shown. Nothing here reloads the ad afterwards;
     * a later show needs another LoadAds call.
     */
    public boolean requestNewInterstitial() {

        boolean isShown = false;

        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    isShown = true;

                }
            } catch (Exception ex) {

            }
        }

        return isShown;

    }

    // Reports true when no ad needs to be shown
    public boolean isLoaded() {
        // Starts as true, so the method returns true when ads are not needed. When they are
        // needed, it returns true only if the interstitial is loaded and false otherwise. If the
        // check throws before false is assigned, the result stays true.
        boolean loaded = true;

        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {

                boolean adLoaded = mInterstitialAd.isLoaded();
                if (adLoaded == true && mInterstitialAd != null) {
                    return loaded;
                }
                loaded = false;

            } catch (Exception ex) {

            }
        }

        return loaded;
    }

    /**
     * Compares the system display density against fixed bucket values and logs the match. For
     * example, a density of 2.0 logs "xhdpi", while a density matching no bucket logs nothing.
     */
    public static void getDPI() {
        float density = Resources.getSystem().getDisplayMetrics().density;

        if (density == 0.75) {
            Log.i("LDPI", "getDPI: ");
        } else if (density == 1.0) {
            Log.e("MDPI ", "1.0");

        } else if (density == 1.5) {
            Log.e("HDPI ", "1.5");

        } else if (density == 2.0) {
            Log.e("xhdpi ", "2.0");

        } else if (density == 3.0) {
            Log.e("xxhdpi", "3.0");

        } else if (density == 4.0) {
            Log.e("xxxhdpi", "4.0");

        }
    }

    /**
     * These three accessors return the values assigned in onCreate and are null before it runs.
     */
    public static Context getContext() {
        return sContext;
    }

    public static BaseApplication getInstance() {
        return singleton;
    }

    public static String getAppName() {
        return sAppName;
    }


}

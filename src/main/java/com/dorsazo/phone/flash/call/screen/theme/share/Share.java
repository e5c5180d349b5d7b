/*
 * Collects app-wide static helpers and mutable global state used by screens. The helpers cover
 * alert dialogs, a share chooser, a rotating more-apps link, a banner ad loader, a notification
 * builder, a storage permission check and a fixed grid spacing decoration. Whether ads show is
 * decided by isNeedToAdShow and by the matching check inside loadAdsBanner, and both come out
 * false. So ReplaceAppCenterToShare shows the share icon and loadAdsBanner requests nothing.
 * Static fields such as moNumber, answerTime and contactListModelArrayList are shared by all
 * callers without locking, so each holds whatever value was written last.
 */
package com.dorsazo.phone.flash.call.screen.theme.share;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.HomePageActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.GlobalData;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.common.Urls;
import com.dorsazo.phone.flash.call.screen.theme.model.AdModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactListModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Share {

    /**
     * Plain string keys. Unlike the constants below them they are not final, so any caller can
     * reassign them for the whole process.
     */
    public static String key_pdtitle = "clap_pdtitle";
    public static String key_contact = "clap_contact";
    public static String key_mdataaarya = "clap_mdataaarya";

    public static final String IS_CONTROL_SPEED = "is_control_speed";
    public static final String SPEED_CONTROL = "speed_control";
    public static final String SPEAKER_VOL = "speaker_volume";
    public static final String PITCH_SOUND = "pitch_sound";
    public static final String LAST_REPEAT = "last_repeat";
    public static final String LAST_REPEAT_SMS = "last_repeat_sms";
    public static final String CALLER_ANNOUNCE = "caller_name_announce";
    public static final String TEXT_CALLER_BEFORE = "text_caller_before";
    public static final String TEXT_CALLER_AFTER = "text_caller_after";
    /**
     * Mutable static flags and values shared across the app. Nothing here synchronizes access, so
     * writes from different threads need outside coordination.
     */
    public static boolean is_start;
    public static boolean refresh;
    public static boolean isSetAllTheme;

    public static boolean downloadRunning;
    public static String moNumber;
    public static long answerTime, endTime;
    public static boolean viewpager_refresh;
    public static ArrayList<ContactListModel> contactListModelArrayList;

    private static boolean isAdShow;
    public static ArrayList<AdModel> full_ad = new ArrayList<>();

    public static boolean isNeedToRefresh = false;
    public static int lastRepeat_no = 0;

    public static void noInternetConnection(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is not cancelable: back or an outside tap does not close it, and only the ok
        // button dismisses it.
        builder.setCancelable(false);

        builder.setMessage(context.getResources().getString(R.string.check_internet))
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public static void callMoreApps(Activity mActivity) {
        // Acts only while isAdShow is true, and reads the stored URL_INDEX each time it needs it.
        if (isAdShow) {
            // With three exit URLs: index 0 opens the first URL and saves 1, index 1 opens the
            // second and saves 2, and index 2 opens the third and saves 3. At index 3 nothing
            // opens and the index resets to 0, so one call in four opens no page.
            if (SharedPrefs.getInt(mActivity, "URL_INDEX") < Urls.EXIT_URLs.length) {
                // Also stores the chosen URL in Urls.EXIT_URL, which is shared static state.
                Urls.EXIT_URL = Urls.EXIT_URLs[SharedPrefs.getInt(mActivity, "URL_INDEX")];
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.EXIT_URL)));
            }
            if (SharedPrefs.getInt(mActivity, "URL_INDEX") < Urls.EXIT_URLs.length)
                SharedPrefs.save(mActivity, "URL_INDEX", SharedPrefs.getInt(mActivity, "URL_INDEX") + 1);
            else
                SharedPrefs.save(mActivity, "URL_INDEX", 0);
        }
    }

    public static void showAlert(Activity mActivity, String title, String message) {

        AlertDialog.Builder mDialog = new AlertDialog.Builder(mActivity);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        // A null listener still closes the dialog when OK is pressed.
        mDialog.setPositiveButton("OK", null);
        mDialog.show();
    }

    /**
     * Returns false on every call, so callers such as ReplaceAppCenterToShare take their no-ad
     * branch.
     */
    public static boolean isNeedToAdShow(Context context) {
        boolean needToAdShow = true;
        SharedPrefs.contain(context, "is_ads_removed");
        SharedPrefs.getBoolean(context, "is_ads_removed");
        // ads are treated as removed whatever the stored preference says
        boolean isAdRemoved = true;
        if (isAdRemoved)
            needToAdShow = false;
        return needToAdShow;
    }

    /**
     * Returns null below API 26, so callers must handle null there. On 26 and up it registers
     * service_channel; repeating this creates no second channel, because an existing channel id is
     * reused. It then builds a notification with an empty title and empty text.
     */
    public static Notification setNotification(Context context) {
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("onCreate: ", "in notification");

            NotificationChannel serviceChannel = new NotificationChannel(
                    "service_channel", "Channel title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
            notification = new NotificationCompat.Builder(context, "service_channel")
                    .setContentTitle("")
                    .setContentText("").build();
        }
        return notification;
    }

    /**
     * Returns true when storage access is already granted. Otherwise it relaunches the app's
     * launch activity with CLEAR_TOP, which removes activities above it if it is already in the
     * task, and returns false so the caller can stop its own work.
     */
    public static Boolean RestartApp(Activity mActivity) {
        if (!checkAndRequestPermissions(mActivity,
                1)) {
            Intent i = mActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(mActivity.getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(i);
            return false;
        }
        return true;
    }

    public static boolean checkAndRequestPermissions(Activity act, int state) {
        boolean flag;
        // Either the write or the read permission is enough for true. Nothing is requested from
        // the user here, and state does not affect the result.
        flag = (ContextCompat.checkSelfPermission(act,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(act,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);

        return flag;
    }

    public static void LoadAppCenter(final Activity activity, ImageView iv_splash) {
        ((ImageView) activity.findViewById(R.id.iv_more_app)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a connection the click does nothing. With one, HomePageActivity opens
                // only when at least one of the two app-center lists has data; otherwise the click
                // only logs.
                if (NetworkManager.isInternetConnected(activity)) {
                    if (GlobalData.al_app_center_data.size() > 0 || GlobalData.al_app_center_home_data.size() > 0) {
                        Intent intent = new Intent(activity, HomePageActivity.class);
                        // If HomePageActivity is already in the task, CLEAR_TOP removes the
                        // activities above it instead of stacking another copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else {
                        Log.e("TAG", "");
                    }
                }
            }
        });
    }

    public static void clickshareicon(final Activity activity, ImageView iv_splash) {
        ((ImageView) activity.findViewById(R.id.ic_share)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                    // The share text embeds the app name and a store listing address built from
                    // this app's package name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download and give review for " + activity.getString(R.string.app_name)
                            + " app from play store\n\n\n https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n");
                    // A chooser lets the user pick the target app each time. Any exception is
                    // caught here, so a failed share leaves the screen as it was.
                    activity.startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
    }

    public static void loadAdsBanner(final Activity activity, AdView adView) {
        // show_ad ends up false below, so the whole ad request block is skipped.
        boolean show_ad = true;
        SharedPrefs.contain(activity, "is_ads_removed");
        SharedPrefs.getBoolean(activity, "is_ads_removed");
        // ads are treated as removed whatever the stored preference says
        boolean isAdRemoved = true;
        if (isAdRemoved) {
            show_ad = false;
        }

        if (show_ad) {
            try {

                final AdView finalAdView = activity.findViewById(R.id.adView);
                // AdMob serves test ads, not live ones, to the devices whose ids are listed here.
                finalAdView.loadAd(new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                        .addTestDevice("65B47E2163E70272C15EE7C33EAA192B")
                        .addTestDevice("95B94B007F385721093A7BE695E48883")
                        .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                        .addTestDevice("4C2AA336CD5A9D7D6E9AD8791FDB0D02")
                        .addTestDevice("557715FD6DCC0A657495268D670050E3")
                        .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                        .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                        .addTestDevice("C48EA46B470B17C1F344B07BED318179")
                        .addTestDevice("21FB38394B40426248B77A3451A1A186")
                        .addTestDevice("56A97CB92682EF8B74475A240BF15B5D")
                        .addTestDevice("744175DDDACBD6BD8DE72ECE8301F456")
                        .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                        .addTestDevice("E3D6D58333A577D9186EE64FCF68C4DC")
                        .addTestDevice("8981665236089633A6E48EF896131F8C")
                        .addTestDevice("638BB1D84204A26C0B66DC41E2840ED5")
                        .addTestDevice("AB682D0B3DD92A477EDB056C18FB7524")
                        .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                        .addTestDevice("867F4054AA1317A05F43AD7DDFC9ADA6")
                        .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                        .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                        .addTestDevice("23A2F68AA5F9E0E6F416BB990A52008D")
                        .addTestDevice("517048997101BE4535828AC2360582C2")
                        .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                        .addTestDevice("BFBCE6D6AFA583640EC661D6EEC95E11")
                        .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                        .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                        .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                        .addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3")
                        .addTestDevice("4FBF3008F77F1B2A37A894129F87E969")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        .addTestDevice("193CC0D6677ADA1AC83B2C7B04768599")
                        .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                        .addTestDevice("1C8B454D6FA4F9ADEBCDBC0D6C162B86")
                        .addTestDevice("35A8984B401AD9217BA8D9EC5D095A06")
                        .addTestDevice("38CC84F08EE8699894E02E636966BB71")
                        .addTestDevice("528A973D1C389F50D49188B6ADCA0325")
                        .addTestDevice("C06FD03A4E58A7B183A66447BB68281A")
                        .addTestDevice("80CA147ECB3B86BF0E3442E48EDDF37D")
                        .addTestDevice("A8607A373B37F072E29816D05C89DB38")
                        .addTestDevice("EB6C21B43F6B6D2BA0CF6AB3D7E36393")
                        .addTestDevice("2A838CD4F312D35690058DA22D94C95E")
                        .addTestDevice("DD4315BF5EF9E5C10A6E91FB7CE843DC")
                        .addTestDevice("EAD95A91ECB3C30C6D70E5D6DC66584E")
                        .addTestDevice("EBB9D803DFAE876F9AE4BCF6674B6792")
                        .addTestDevice("81D51326013855DFB407768492534DF5")
                        .addTestDevice("2C8962D317BCF6DA435127D7577A6A79")
                        .addTestDevice("F5042E8D4D7BDEDD4BA7C92C38C45603")
                        .addTestDevice("21F0F0BE366659A26DD7825720ADDFC2")
                        .addTestDevice("55D962DE8D3B24CD6018AB0DE230F7A6")
                        .addTestDevice("358595BBB48D52E22049363A304A2687")
                        .addTestDevice("D5B272E5EEBFFE74AB30FF7E0F5A981A")
                        .addTestDevice("28E9D918EE363617697BAB34900E8885")
                        .addTestDevice("86CD8A126BB7D4958A63C7AFE7FCC1C6")
                        .addTestDevice("74B5F7122A8AF61C7809CFEA9A4FBC72")
                        .addTestDevice("8DA0D0C77049AFAB87A8C2446345E725")
                        .addTestDevice("846BBAB9CFC3D28DDDC3005425231925")
                        .addTestDevice("5CC75CBF8188C57931906AAEAF7BCD68")
                        .addTestDevice("29C36C0FD2B03339B9250BFD7FADEC6F")
                        .addTestDevice("BD56CFD86BF12972C9E8AA79DB765FC1")
                        .build());

                finalAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        finalAdView.setVisibility(View.GONE);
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
                        finalAdView.setVisibility(View.VISIBLE);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void ReplaceAppCenterToShare(Activity mActivity, ImageView iv_splash, ImageView iv) {
        ImageView iv_app = mActivity.findViewById(R.id.iv_more_app);
        ImageView ic_share = mActivity.findViewById(R.id.ic_share);
        // Starts loading ads in BaseApplication when an instance exists and nothing has loaded
        // yet.
        if (BaseApplication.getInstance() != null && !BaseApplication.getInstance().isLoaded()) {
            BaseApplication.getInstance().LoadAds();
        }

        // isNeedToAdShow returns false, so the else branch runs: the more-apps icon is hidden and
        // the share icon is shown.
        if (isNeedToAdShow(mActivity)) {
            iv_app.setVisibility(View.VISIBLE);
            ic_share.setVisibility(View.GONE);
            if (!BaseApplication.getInstance().isLoaded())
                BaseApplication.getInstance().LoadAds();
        } else {
            iv_app.setVisibility(View.GONE);
            ic_share.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Settings for the grid decoration: two columns, spacing 15, and spacing applied at the outer
     * edges too. They are static, so any change affects every decoration created afterward.
     */
    private static int spanCount = 2;
    private static int spacing = 15;
    private static boolean includeEdge = true;

    public static class GridSpacingItemDecoration extends com.dorsazo.phone.flash.call.screen.theme.utils.GridSpacingItemDecoration {

        /**
         * A no-argument form that passes the fixed settings above to the utils decoration, so
         * every caller gets the same layout.
         */
        public GridSpacingItemDecoration() {
            super(spanCount, spacing, includeEdge);
        }
    }

}

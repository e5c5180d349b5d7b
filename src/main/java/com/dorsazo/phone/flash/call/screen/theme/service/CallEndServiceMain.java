/*
 * Shows a full-screen overlay after a phone call ends. The overlay is filled from the caller
 * number, state and operator passed in the start intent, plus a contact name and photo looked up
 * in the contacts provider. It offers call back, SMS, save or edit contact, view contact and block
 * actions. onStartCommand first builds the window parameters with initLayout, then attachView adds
 * the inflated layout to the WindowManager, and settingView binds and fills the widgets. The
 * window manager, layout params, inflater, inflated view and running instance live in static
 * fields; dettachView removes the window, clears them and stops the service. On Android O and
 * later the service runs in the foreground behind a minimum-priority notification.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Lint's static-field-leak warning is suppressed because serviceMain, view and layoutInflater are
 * static and hold the service, its inflated layout and a context-bound inflater.
 */
@SuppressLint("StaticFieldLeak")
public class CallEndServiceMain extends Service implements View.OnClickListener {

    /**
     * Set to the service itself in onCreate and used for contact queries, toasts, permission
     * checks and starting activities.
     */
    public Context context;
    public String TAG = "TAG CallEndServiceMain";
    /**
     * Widget references are bound by findViews each time the overlay is attached, and stay null
     * until then.
     */
    TextView tv_call_status, tv_mo_number, tv_name, number_locat, operator_name, tv_save_contact;
    ImageView iv_close, iv_save_contact, user_image_back;
    CircularImageView circle_view;
    LinearLayout ll_call, ll_msg, ll_add, ll_view,ll_block;
    public LinearLayout mOverlay;
    /**
     * Points at the running instance from the start of onStartCommand; onBind, dettachView and
     * onDestroy set it back to null.
     */
    public static CallEndServiceMain serviceMain;
    ConstraintLayout relll;

    /**
     * mo_number comes from the "phoneNum" extra and can still be null if that extra holds null;
     * name is filled by getContactName in initViews.
     */
    String mo_number = "", name = "", state = "", operator = "", call_status = "call ended";
    /**
     * Epoch milliseconds from the start intent, used for the call-end label and the call length.
     */
    private long mAnswerCallTime, mEndCallTime, mFirstCallTime;
    private boolean isAcceptCall;
    /**
     * These statics outlive a single service instance; initLayout reuses any that are non-null,
     * and dettachView nulls them so the next start fetches fresh ones.
     */
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams mParams;
    public static View view;
    public static LayoutInflater layoutInflater;
    FrameLayout frameLayout;
    public static String number;
    /**
     * secs is written by getFormattedDate as a side effect, in whole seconds.
     */
    public static long secs, totalTime;

    /**
     * Recreated on every onStartCommand, with serviceMain as its context.
     */
    BlockDatabaseHandler blockDatabaseHandler;

    /**
     * Banner inside the inflated layout, looked up in findViews and hidden when ads are off or
     * fail to load.
     */
    AdView adView;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: null is returned, and the static instance reference is cleared
        // on any bind attempt.
        serviceMain = null;
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Entering the foreground here, and again in onStartCommand, keeps the notification in
        // place on O and later before any overlay work starts.
        startServiceOreoCondition();
        Log.e(TAG, "onCreate: ");
    }

    // Creating android oreo notification
    private void startServiceOreoCondition() {
        // Below O no channel is created and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_service";
            String channelName = "My Background Service";

            // Creating a channel whose ID already exists does not add a second channel, so
            // repeating this on every start is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
            Objects.requireNonNull(manager).createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setCategory("service");
            notificationBuilder.setSmallIcon(R.drawable.appicon);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            Notification notification = notificationBuilder.build();
            // The same notification ID 101 is used on every call, so repeated calls replace one
            // notification rather than stacking new ones.
            startForeground(101, notification);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "onStart: ");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Must be set before BlockDatabaseHandler is built, since the handler receives this
        // instance as its context.
        serviceMain = this;
        blockDatabaseHandler = new BlockDatabaseHandler(serviceMain);

        startServiceOreoCondition();
        Log.e(TAG, "onStartCommand: ");

        // Runs on every start, even without call extras, so window parameters exist before
        // attachView checks them.
        initLayout();

        // Only a start that carries "phoneNum" shows the overlay; a sticky restart with a null
        // intent just rebuilds the layout state.
        if (intent != null && intent.hasExtra("phoneNum")) {
            Log.e(TAG, "onStartCommand: intent != NULL");
            isAcceptCall = intent.getBooleanExtra("isAcceptCall", false);
            // Missing times default to now, so if both are absent the call length works out to 0
            // seconds.
            mAnswerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
            mEndCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());
            mo_number = intent.getStringExtra("phoneNum");
            state = intent.getStringExtra("state");
            operator = intent.getStringExtra("operator");

            Log.e("ENDDIALOG", "onStartCommand:Operator " + state + operator);
            // attachView must run before these setText calls, because operator_name and
            // number_locat are only bound inside it through settingView and findViews; in the
            // reverse order the first start would hit null views.
            attachView();
            operator_name.setText("Operator name - " + operator);
            number_locat.setText("Location - " + state + ", India");
        }
        // START_STICKY asks the system to restart the service after it is killed, with a null
        // intent, which the check above tolerates.
        return START_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initLayout() {
        Log.e(TAG, "initLayout: ");
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Root container whose key handling turns Back and Home into a dismissal of the overlay.
        frameLayout = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is consumed here so it never reaches the app underneath; other keys go
                // through normal dispatch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Log.e(TAG, "onKeyDown: KEYCODE_BACK >> ");
                    dettachView();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // A second path for Back; a repeat call to dettachView does nothing once
                // windowManager has been nulled.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dettachView();
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public void onCloseSystemDialogs(String reason) {
                // The system passes the reason "homekey" when the Home button closes system
                // dialogs, so pressing Home also dismisses the overlay.
                if ("homekey".equals(reason)) {
                    dettachView();
                }
            }
        };

        if (view == null) {
            // Inflating with a non-null root attaches the layout to frameLayout and returns that
            // root, so view is the key-handling container itself.
            view = layoutInflater.inflate(R.layout.new_end_call_dialog, frameLayout);
        }

        int windowType;
        // Overlay windows on O and later must use TYPE_APPLICATION_OVERLAY, while older releases
        // use TYPE_SYSTEM_ERROR; both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        // Full-screen window. FLAG_NOT_FOCUSABLE is not set, so
        // the window takes key focus, which is how Back reaches dispatchKeyEvent. SHOW_WHEN_LOCKED
        // and TURN_SCREEN_ON let the window appear over the lock screen and wake the display.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, windowType, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSPARENT);
        mParams.gravity = Gravity.CENTER;
        // The overlay stays portrait whatever the current orientation is.
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mParams.windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Tears the overlay down and stops the service. It acts only while windowManager is non-null,
     * so after the first call the later calls from Back, touch or closeService do nothing. Any
     * exception, such as a null view, is caught and logged.
     */
    public void dettachView() {
        try {
            if (windowManager != null) {

                if (view.getParent() != null) {
                    // removeViewImmediate detaches the window synchronously, so the static
                    // references can be cleared right after.
                    windowManager.removeViewImmediate(view);
                }
                windowManager = null;
                mParams = null;
                layoutInflater = null;
                view = null;
                serviceMain = null;
                // Static state is cleared before stopping, so a later start rebuilds everything
                // from scratch.
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "dettachView: " + e);
        }
    }

    /**
     * Adds the overlay window and fills it. Nothing happens unless initLayout has already set
     * windowManager, view and mParams.
     */
    private void attachView() {

        Log.e(TAG, "attachView: ");
        if (windowManager != null && view != null && mParams != null) {
            // Touching the root view dismisses the overlay; returning false lets the event
            // continue through normal handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CallEndServiceMain.this.dettachView();
                    return false;
                }
            });

            try {
                // A view already attached is removed first, because adding the same view twice
                // throws.
                if (view.getParent() != null) {
                    windowManager.removeViewImmediate(view);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e(TAG, "attachView: IllegalArgumentException >>> " + e);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "attachView: Exception >>> " + e);
            }

            try {
                Log.e(TAG, "attachPinView: addView");
                // If addView fails, for example without overlay permission, the error is only
                // printed and settingView still runs on the detached view.
                windowManager.addView(view, mParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            settingView();
        }

    }

    private void settingView() {
        // Views must be bound before initViews writes to them.
        findViews();
        initViews();
    }

    private void findViews() {

        tv_call_status = view.findViewById(R.id.tv_call_status);
        tv_mo_number = view.findViewById(R.id.tv_mo_number);
        tv_name = view.findViewById(R.id.tv_name);
        iv_save_contact = view.findViewById(R.id.iv_save_contact);
        tv_save_contact = view.findViewById(R.id.tv_save_contact);
        operator_name = view.findViewById(R.id.operator_name);
        number_locat = view.findViewById(R.id.number_locat);
        iv_close = view.findViewById(R.id.iv_close);
        ll_msg = view.findViewById(R.id.ll_msg);
        ll_call = view.findViewById(R.id.ll_call);
        ll_add = view.findViewById(R.id.ll_add);
        user_image_back = view.findViewById(R.id.user_image_back);
        relll = view.findViewById(R.id.relll);
        circle_view = view.findViewById(R.id.user_img);
        ll_view = view.findViewById(R.id.ll_view);
        ll_block = view.findViewById(R.id.ll_block);

        adView = view.findViewById(R.id.adView);

        // The banner loads only when Share.isNeedToAdShow allows it; otherwise it is removed from
        // the layout.
        if (Share.isNeedToAdShow(context)) {
            loadBannerAd();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a banner request that registers the listed test device IDs, then starts loading it.
     * The listener shows the banner when it loads and hides it when it fails, so space is taken
     * only by a loaded ad.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("DD97BBB45266E4C27A00EB51FDD5DE73")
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

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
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
    }

    /**
     * Fills the overlay. It resolves the caller name, sets the blurred background and contact
     * photo, switches the save button between SAVE and EDIT, computes the time values and wires
     * the click handlers.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void initViews() {

        if (mo_number != null) {
            // getContactName returns "" when nothing matches, which shows UNKNOWN below, or
            // "Unknown" after an exception, which is shown as it stands.
            name = getContactName(context, mo_number);
            if (name != null) {
                if (name.equals("")) {
                    Log.e("Callerif", "Name: " + name);
                    tv_name.setText("UNKNOWN");
                    tv_mo_number.setText("" + mo_number);
                } else {
                    Log.e("Callerelse", "Name: " + name);
                    tv_name.setText(name);
                    tv_mo_number.setText("" + mo_number);
                }
            } else {
                tv_name.setText("UNKNOWN");
                tv_mo_number.setText("" + mo_number);
            }
        } else {
            tv_name.setText("UNKNOWN");
            tv_mo_number.setText("UNKNOWN");
        }

        // The blurred default avatar is set first, so the background is never empty when no
        // contact photo is found.
        Bitmap drawableImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user);
        user_image_back.setImageBitmap(blurBitmap(drawableImg));

        // Getting ContactImage
        String[] PERMISSIONS = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        };

        Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");

        // Only READ_CONTACTS is checked; without it the photo, EDIT state and view button are left
        // at their layout defaults.
        if (chkContactPermission()) {
            // getContactPhoto falls back to the default ic_user bitmap, so a number with no photo
            // still re-applies the default images.
            Bitmap bitmap = getContactPhoto(context, mo_number);
            if (bitmap != null) {
                circle_view.setImageBitmap(bitmap);
                user_image_back.setImageBitmap(blurBitmap(bitmap));
            }
            if (mo_number != null) {
                // A number found in contacts shows the view button and an EDIT label; an unknown
                // number hides the view button and offers SAVE.
                if (contactExists(context, mo_number)) {
                    ll_view.setVisibility(View.VISIBLE);
                    iv_save_contact.setImageResource(R.drawable.contact_edit);
                    tv_save_contact.setText("EDIT");
                } else {
                    ll_view.setVisibility(View.GONE);
                    iv_save_contact.setImageResource(R.drawable.ic_save_contact);
                    tv_save_contact.setText("SAVE");
                }
            }
        } else {
            Toast.makeText(context, "Please allow contact permission!!", Toast.LENGTH_SHORT).show();
        }

        getFormattedDatefortime(mEndCallTime);
        // Stores the call length in whole seconds in the static secs field.
        getFormattedDate(mAnswerCallTime, mEndCallTime);

        // The service itself handles every click, dispatching by view ID in onClick.
        ll_msg.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_view.setOnClickListener(this);
        ll_block.setOnClickListener(this);
    }

    /**
     * Returns true only when READ_CONTACTS is granted; WRITE_CONTACTS is not checked here.
     */
    private boolean chkContactPermission() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "chkContactPermission: NOT GRANTED" );
            return false;
        }
        return true;
    }

    /**
     * Requests one native content ad with the nativead_unit_id unit. On load it inflates
     * layout_nativead, fills it and puts it into the fl_adplaceholder of the given view, replacing
     * what was there. Video ads start with sound on.
     */
    public void loadNative(Context context,View view) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.nativead_unit_id));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.layout_nativead, null);
                populateUnifiedNativeAdView(contentAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded:", "ad load");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Failed Loadd native", "==>Failed to load native ad: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds a native content ad's assets to its view: a media view for video ads, otherwise the
     * first image, plus headline, body, call-to-action and logo.
     */
    private static void populateUnifiedNativeAdView(NativeContentAd nativeAd, NativeContentAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // A video ad uses the media view and hides the image view; any other ad hides the media
        // view and uses the image view.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            // An empty image list leaves the image view blank rather than failing on get(0).
            if (images.size() != 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Ads without a logo hide the logo view, so no stale drawable stays visible.
        if (nativeAd.getLogo() == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(nativeAd.getLogo().getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is assigned, so the SDK links the ad to the views
        // registered above.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Turns the call end time into a label. An end under 60 seconds ago gives "Just Now"; the same
     * day-of-month gives a time such as "3:05:09 PM"; the same year gives a short form like "MMM
     * d"; anything else gives "Just Now".
     */
    private String getFormattedDatefortime(long mEndCallTiming) {

        Calendar now = Calendar.getInstance();
        Calendar future = Calendar.getInstance();
        future.setTimeInMillis(mEndCallTiming);

        Date currentDate = now.getTime();
        Date endCallDate = future.getTime();
        long diff = currentDate.getTime() - endCallDate.getTime();

        long diff_seconds = diff / 1000;

        String dateString;


        // An end time in the future gives a negative diff, which skips "Just Now" and falls
        // through to the calendar checks.
        if (diff_seconds >= 0 && diff_seconds < 60) {
            dateString = "Just Now";
        } else {
            if (now.get(Calendar.DATE) == future.get(Calendar.DATE)) {
                CharSequence s = DateFormat.format("h:mm:ss aa", future);
                dateString = "" + s;
            } else if (now.get(Calendar.YEAR) == future.get(Calendar.YEAR)) {
                CharSequence s = DateFormat.format("MMM d", future);
                dateString = s.toString();
            } else {
                dateString = "Just Now";
            }
        }
        return dateString;
    }

    /**
     * Returns the call length as "N seconds" and stores N in secs, from the gap between answer and
     * end times.
     */
    private String getFormattedDate(long mAnswerCallTime, long mEndCallTime) {

        Calendar StartCall = Calendar.getInstance();
        Calendar EndCall = Calendar.getInstance();

        StartCall.setTimeInMillis(mAnswerCallTime);
        EndCall.setTimeInMillis(mEndCallTime);

        Date StartCallDate = StartCall.getTime();
        Date EndCallDate = EndCall.getTime();

        long diff = EndCallDate.getTime() - StartCallDate.getTime();

        // Integer division truncates: answer at 10,000 ms and end at 52,500 ms gives 42,500 ms, so
        // secs is 42.
        secs = diff / 1000;

        // Values from 1 to 59 are kept; any other result, including 0 or negative values, sets
        // secs to 0 and yields "0 seconds".
        if (secs > 0 && secs < 60) {
            Log.e(TAG, "getFormattedDate: if " + secs);
            return secs + " seconds";
        } else {
            Log.e(TAG, "getFormattedDate: else " + secs);
            secs = 0;
            return secs + " seconds";
        }
    }

    /**
     * Looks up the display name of the first contact whose number matches. Returns "" when there
     * is no match or the cursor is null, and "Unknown" when the query throws.
     */
    public String getContactName(Context context, String number) {
        String name = "";
        try {
            // Uri.encode keeps characters such as '+' and '#' in the number intact inside the
            // lookup path.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[]{PhoneLookup.DISPLAY_NAME};

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            } else {
                Log.e("NAme", "getContactName: >> ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getContactName: Exception >> " + e);
            name = "Unknown";
        }
        return name;
    }

    /**
     * Whole days from oldDate to newDate, both parsed with format and truncated toward zero, so a
     * 36-hour gap gives 1. A parse failure returns 0.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Routes the overlay's buttons. Most actions end in closeService, which removes the overlay
     * and stops the service.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closeService();
                break;
            case R.id.ll_call:
                if (mo_number != null && !mo_number.isEmpty()) {
                    // ACTION_CALL dials immediately and needs CALL_PHONE; without it only a toast
                    // is shown and the overlay stays open.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
                        phoneCallIntent.setData(Uri.parse("tel:" + mo_number));
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        phoneCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneCallIntent);
                        closeService();
                    } else {
                        Toast.makeText(context, "Permission Call Phone denied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_msg:
                if (mo_number != null && !mo_number.isEmpty()) {
                    // An "sms" URI opens a messaging app addressed to the number; the overlay
                    // closes even when the number is empty.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mo_number, null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                closeService();

                break;
            case R.id.ll_add:
                // Above O the button only closes the overlay; on O and below it requests contact
                // permissions, then opens the contact insert screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    closeService();
                } else {
                    String[] PERMISSIONS = {
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS
                    };

                    Permissions.Options options = new Permissions.Options()
                            .setRationaleDialogTitle("Info")
                            .setSettingsDialogTitle("Warning");

                    // The library asks for the permissions if needed and calls onGranted once they
                    // are all granted.
                    Permissions.check(context, PERMISSIONS, "Please provide contact permission.", options, new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            iv_save_contact.setImageResource(R.drawable.contact_edit);
                            tv_save_contact.setText("EDIT");
                            Log.e(TAG, "onClick: addContactIF >>> " + mo_number);
                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                            // The name passed is the one getContactName found, which may be "" for
                            // an unknown number.
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                                    .putExtra(ContactsContract.Intents.Insert.PHONE, mo_number);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            closeService();
                        }

                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                            Toast.makeText(context, "Please allow contact permission!!", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                break;
            case R.id.ll_view:
                if (mo_number != null && !mo_number.isEmpty()) {
                    // Opens the contacts app on the contact whose ID the phone lookup returns for
                    // this number.
                    String contactId = getContactIdFromPhoneNumber(mo_number);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    closeService();
                } else {
                    closeService();
                }
                break;
            case R.id.ll_block:
                // Blocking uses exact string equality against stored numbers, so the same number
                // written in two formats counts as two entries. A number already stored only shows
                // a toast and keeps the overlay open; a new one is added and the overlay closes.
                if (mo_number != null) {
                    boolean isBlocked = false;
                    if (blockDatabaseHandler.getAllContacts().size() > 0 && blockDatabaseHandler.getAllContacts() != null) {
                        for (int i = 0; i < blockDatabaseHandler.getAllContacts().size(); i++) {
                            if (mo_number.equals(((BlockContactItem) blockDatabaseHandler.getAllContacts().get(i)).getNumber())) {
                                Log.e(TAG, "BlockonClick:IF " + mo_number);
                                Toast.makeText(context, "Number is already blocked!!", Toast.LENGTH_SHORT).show();
                                isBlocked = true;
                                break;
                            }
                        }

                        if (!isBlocked) {
                            Toast.makeText(this, "Number blocked successfully!!", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "BlockonClick:ELSE " + mo_number);
                            blockDatabaseHandler.addContact(name, mo_number);
                            closeService();
                        }

                    } else {
                        Toast.makeText(this, "Number blocked successfully!!", Toast.LENGTH_SHORT).show();
                        blockDatabaseHandler.addContact(name, mo_number);
                        closeService();
                    }
                } else {
                    closeService();
                }
                break;
        }
    }

    /**
     * Returns the _ID of the first contact matching the number, or null for an empty number, a
     * null cursor or no match.
     */
    private String getContactIdFromPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, new String[]{BaseColumns._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                cursor.close();
                return value;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the matching contact's photo, or the default ic_user bitmap. When several rows
     * match, the loop keeps the last one's ID.
     */
    public Bitmap getContactPhoto(Context context, String phNumber) {
        Cursor cursor = context.getContentResolver()
                .query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phNumber)),
                        new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID}, null, null, null);

        String contactId = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = (cursor.getString(cursor
                        .getColumnIndexOrThrow(PhoneLookup._ID)));
            }
            cursor.close();
        }

        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user);

        try {
            // openContactPhotoInputStream returns null when the contact has no photo, which leaves
            // the default bitmap in place.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(), ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            Long.valueOf(contactId).longValue()));

            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (NumberFormatException e) {
            // No contact id for this number, keep the default photo
        } catch (IOException e) {
            e.printStackTrace();
        }

        return photo;
    }


    /**
     * Returns a blurred copy of the bitmap, made with the RenderScript blur intrinsic; the input
     * is left unchanged.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        // ARGB_8888 output matches the U8_4 element the blur script is created with.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(getApplicationContext());

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

        theIntrinsic.setRadius(6f); // sets the radius of the blur

        theIntrinsic.setInput(tmpIn); // Sets the input of the script.
        theIntrinsic.forEach(tmpOut); // Runs the script on the input and puts the result in the output allocation.

        // The blurred pixels only reach outBitmap through this copy back from the output
        // allocation.
        tmpOut.copyTo(outBitmap);

        // Destroying the context frees the RenderScript resources made for this one call.
        rs.destroy();
        return outBitmap;
    }

    /**
     * True when the phone lookup finds at least one contact for the number.
     */
    public boolean contactExists(Context context, String number) {
        /// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = {PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Returns the package of the default SMS app, which can be null when none is set.
     */
    public static String getDefaultSmsAppPackageName(@NonNull Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /**
     * Stops the service if the activity manager lists it as running, then always runs dettachView,
     * which removes the window, clears the static state and stops again.
     */
    public void closeService() {
        try {
            if (isMyServiceRunning(context, CallEndServiceMain.class)) {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onClick: iv_close Exception >> " + e);
        }
        dettachView();
    }

    /**
     * Checks the running-service list for this class name. For apps on O and later the list covers
     * only the app's own services, which is enough here. Any exception yields false.
     */
    private boolean isMyServiceRunning(Context applicationContext, Class<CallEndServiceMain> aClass) {
        boolean mIsRunning = false;
        try {
            ActivityManager manager = (ActivityManager) applicationContext.getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (aClass.getName().equals(runningServiceInfo.service.getClassName())) {
                    mIsRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isMyServiceRunning: Exception >> " + e);
        }
        return mIsRunning;
    }

    /**
     * Clears the static instance reference so nothing keeps the destroyed service reachable, and
     * asks the VM for a garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        serviceMain = null;
        System.gc();
    }
}

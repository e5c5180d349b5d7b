/*
 * Runs an Android service that covers the screen with a themed incoming-call overlay: a looping
 * video, the caller's name and number, the contact photo in a chosen shape, and animated accept
 * and reject buttons. A start intent carrying "phoneNum" drives the path onStartCommand,
 * initLayout, attachView, findViews and initViews, then setCustomProfile, and styling is reread
 * from preferences on each start. The window manager, inflater, inflated view and layout params
 * are static and shared, so dettachView clears them all and the next start rebuilds them. Button
 * taps answer or end the call by whatever means the Android release allows, and an outgoing-call
 * broadcast seen while the phone is idle hands over to CallEndServiceMain.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.manager.VideoPlayerManager;
import com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.meta.MetaData;
import com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.ui.VideoPlayerView;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.LottieHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.DiamondImageView;
import com.github.siyamed.shapeimageview.HeartImageView;
import com.github.siyamed.shapeimageview.HexagonImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.StarImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CallReceivedServiceMain extends Service implements View.OnClickListener {

    /**
     * Static handle to the running instance, set in onStartCommand and reset to null by onBind,
     * dettachView, finish and onDestroy.
     */
    public static CallReceivedServiceMain serviceMain;
    /**
     * Root of the overlay window. Because inflate is given a root, it returns that root, so this
     * holds the key-handling FrameLayout built in initLayout. It is inflated only while null, and
     * dettachView resets it, so each detach leads to a fresh inflation on the next start.
     */
    public static View view;
    public static android.view.WindowManager windowManager;
    public static LayoutInflater layoutInflater;
    /**
     * Rebuilt on every initLayout and nulled by dettachView; attachView does nothing while this is
     * null.
     */
    public static android.view.WindowManager.LayoutParams mParams;
    public static Date startDate;
    public static Date Date;
    public static String msPathToWrite;
    public static String convertDate;
    public static String endConvertDate;
    /**
     * Caller number from the last start intent, kept static so showDialogActivity can forward it
     * to CallEndServiceMain after the receiver fires.
     */
    public static String number;
    public String TAG = "CallReceivedServiceMain";
    public VideoPlayerManager<MetaData> mVideoPlayerManager;
    /**
     * Application context taken at construction; broadcastReceiver replaces it with the context it
     * is called with.
     */
    public Context mcontext = BaseApplication.getContext();
    public LinearLayout mOverlay;
    public Timer timer;
    public Handler handler;

    public TimerTask timerTask;
    public Chronometer chronometer;
    public FrameLayout frameLayout;
    public String callStatus = "";
    VideoView videoView;
    String videoPath;
    Uri VideoUri;
    private LottieAnimationView btnReject;
    private LottieAnimationView btnAccept;
    private String mName;
    private SP sp;
    private TinyDB tinyDB;
    private File file;
    private File playNewVideofile;
    private String mPhoneNumber;
    private Typeface typeface;
    
    private String fontStyle;
    private ArrayList<String> fonts = new ArrayList<>();
    private ArrayList<String> buttons;
    /**
     * Value of CALLER_ICON_STYLE, default 1: 1 circle, 2 rounded, 3 star, 4 diamond, 5 hexagon, 6
     * heart. 0 and any other value leave the shaped views as the layout defines them.
     */
    int profile_style;
    private long mFirstCallTime, mAnswerCallTime, mEndCallTime;
    private int color;
    /**
     * When true the two button animations and their actions trade places; read from the "swap"
     * preference, default false.
     */
    private boolean swap_left;
    private Bitmap photo;
    /**
     * Path of the video to play. Defaults to the theme folder joined with "hexagone_vid", and
     * initViews may replace it with a per-contact theme.
     */
    String themePath = "";
    CircularImageView circle_view;
    StarImageView star_view;
    DiamondImageView diamond_view;
    RoundedImageView rounded_view;
    HeartImageView heart_view;
    HexagonImageView hexagone_view;
    public VideoPlayerView video_player;
    public ImageView iv_call_up, iv_call_end, iv_profile;
    public TextView tv_name, tv_mo_number, tv_timer;
    /**
     * Registered by startReceiver for outgoing-call broadcasts. It acts only when the phone
     * reports no call in progress: it broadcasts ACTION_END_CALL to receivers holding
     * Constants.CALL_STATE_PERMISSION and, if the call assistant setting is on (default true),
     * starts the after-call flow through showDialogActivity. The colour-phone and flash flags are
     * read here only for logging.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            mcontext = context;
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Log.e(TAG, "onReceive: ");
            tinyDB = new TinyDB(context);
            boolean isColorPhone = tinyDB.getBoolean(SharedPrefs.COLOR_PHONE_ENABLE, true);
            boolean isCallAssistant = tinyDB.getBoolean(SharedPrefs.CALL_ASSISTANT, true);
            boolean isFlash = tinyDB.getBoolean(SharedPrefs.FLASH_ENABLE, true);
            Log.e(TAG, "onReceive: COLOR_PHONE_ENABLE >> " + isColorPhone);
            Log.e(TAG, "onReceive: CALL_ASSISTANT >> " + isCallAssistant);
            Log.e(TAG, "onReceive: FLASH >> " + isFlash);
            
            if (telephony != null) {
                if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    Log.e(TAG, "onReceive: CALL_STATE_IDLE >>> ");
                    context.sendBroadcast(new Intent("ACTION_END_CALL"), Constants.CALL_STATE_PERMISSION);
                    if (isCallAssistant) {
                        try {
                            showDialogActivity();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        serviceMain = null;
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // On Oreo and later a service started with startForegroundService must call
        // startForeground promptly, so this comes before any other work.
        startServiceOreoCondition();
        tinyDB = new TinyDB(mcontext);
        sp = new SP(mcontext);
        fonts = AssetsHelper.listOfFiles(mcontext, "font_style");
        // CALLER_FONT_STYLE is an index into the asset font list, default 0 for the first file; it
        // must be below the list size or get throws.
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));
        typeface = Typeface.createFromAsset(getAssets(), fontStyle);
        buttons = AcceptRejectAssetsHelper.getAcceptReject(mcontext);
        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);
        profile_style = sp.get("CALLER_ICON_STYLE", 1);
        swap_left = SharedPrefs.getBoolean(mcontext, "swap", false);
        themePath = SharedPrefs.getString(this, "theme", Constants.THEME_PATH + File.separator + "hexagone_vid");
        Log.e(TAG, "CallReceivedServiceMain:: onCreate: " + themePath);
    }
    
    @Override
    public void onStart(Intent intent, int startid) {
        
        super.onStart(intent, startid);
        themePath = SharedPrefs.getString(this, "theme", Constants.THEME_PATH + File.separator + "hexagone_vid");
        Log.e(TAG, "CallReceivedServiceMain:: onStart: ");
        swap_left = SharedPrefs.getBoolean(mcontext, "swap", false);
        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);
        profile_style = sp.get("CALLER_ICON_STYLE", 1);
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));
        
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceMain = this;
        
        Log.e(TAG, "CallReceivedServiceMain:: onStartCommand: ");
        startServiceOreoCondition();
        // Must run before attachView, which does nothing unless the window manager, view and
        // params set up here are non-null.
        initLayout();
        
        fonts = AssetsHelper.listOfFiles(mcontext, "font_style");
        fontStyle = fonts.get(sp.get("CALLER_FONT_STYLE", 0));
        typeface = Typeface.createFromAsset(getAssets(), fontStyle);
        profile_style = sp.get("CALLER_ICON_STYLE", 1);
        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);
        swap_left = SharedPrefs.getBoolean(mcontext, "swap", false);
        themePath = SharedPrefs.getString(this, "theme", Constants.THEME_PATH + File.separator + "hexagone_vid");
        Log.e(TAG, "onStartCommand: " + themePath);
        if (intent != null && intent.hasExtra("phoneNum")) {
            // The outgoing-call receiver is registered only when an overlay is about to be shown.
            startReceiver(true);
            Log.e(TAG, "CallReceivedServiceMain:: onStartCommand: intent != NULL");
            number = intent.getStringExtra("phoneNum");
            Log.e(TAG, "onStartCommand: " + number);
            attachView(number);
            // Called after attachView because the shaped views it toggles are bound in findViews
            // during attachView; before that they are null.
            setCustomProfile();
            
        }
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent, which the check above tolerates.
        return START_STICKY;
    }
    
    /**
     * Shows one of the six shaped photo views and hides the other five. For example, style 5 hides
     * circle, rounded, star, heart and diamond and shows the hexagon.
     */
    private void setCustomProfile() {
        switch (profile_style) {
            case 0:
                break;
            case 1:
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                circle_view.setVisibility(View.VISIBLE);
                break;
            case 2:
                circle_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                circle_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.VISIBLE);
                break;
            case 4:
                circle_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.VISIBLE);
                break;
            case 5:
                circle_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.VISIBLE);
                break;
            case 6:
                circle_view.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**
     * Prepares the overlay window without showing it. The system services are fetched once and
     * kept in statics, the view is inflated only until dettachView clears it, and fresh
     * full-screen params are built on every call.
     */
    private void initLayout() {
        Log.e(TAG, "CallReceivedServiceMain:: initLayout: ");
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        // Wrapper whose callbacks close the overlay when Back is pressed or the system reports the
        // home key. A new one is built on every call but becomes the overlay only when view is
        // still null.
        frameLayout = new FrameLayout(mcontext) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Log.e(TAG, "onKeyDown: KEYCODE_BACK >> ");
                    dettachView();
                    return true;
                }
                return super.dispatchKeyEvent(event);
                
            }
            
            @Override
            public void onCloseSystemDialogs(String reason) {
                if ("homekey".equals(reason)) {
                    dettachView();
                }
                
            }
        };
        if (view == null) {
            // inflate with a non-null root attaches the layout to that root and returns the root
            // itself, so the key overrides above apply to the overlay.
            view = layoutInflater.inflate(R.layout.service_call_receive, frameLayout);
        }
        
        final int LAYOUT_FLAG;
        // Oreo and later accept only TYPE_APPLICATION_OVERLAY for app-drawn overlays; earlier
        // releases use the system-error window type, which draws above ordinary app windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        
        // Lets the window cover the whole screen beyond its normal bounds, wake the screen and
        // keep it on, and appear over the lock screen, so the overlay is visible when the phone
        // rings while locked.
        final int flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        
        
        // Both dimensions fill the screen, and the transparent pixel format lets parts the layout
        // leaves clear show what lies beneath.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                LAYOUT_FLAG,
                flags,
                PixelFormat.TRANSPARENT);
        
        // Anchored at the top-left corner with zero offsets so the full-screen window lines up
        // with the display.
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        
        mParams.x = 0;
        mParams.y = 0;
        
    }
    
    /**
     * Does nothing below Oreo. On Oreo and later it creates the notification channel, which does
     * not add a second channel when the ID already exists, and runs the service in the foreground
     * under notification ID 101 at minimum priority.
     */
    private void startServiceOreoCondition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            
            String NOTIFICATION_CHANNEL_ID = "my_service";
            String channelName = "My Background Service";
            
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            
            
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.appicon)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();
            startForeground(101, notification);
        }
    }
    
    /**
     * Describes a past timestamp relative to now. Under 60 seconds ago gives "Just Now"; otherwise
     * a matching day of the month gives the clock time, a matching year gives month and day, and
     * anything else gives day and year. For example, a time two hours earlier today yields
     * something like "1:15:42 PM". Calendar.DATE is the day of the month, and a time in the future
     * skips the first branch.
     */
    private String getFormattedDatefortime(long mTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mTime);
        
        Calendar now = Calendar.getInstance();
        long elapsed = (now.getTime().getTime() - cal.getTime().getTime()) / 1000;
        if (elapsed >= 0 && elapsed < 60) {
            return "Just Now";
        } else if (now.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
            return "" + DateFormat.format("h:mm:ss aa", cal);
        } else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return DateFormat.format("MMM d", cal).toString();
        } else {
            return DateFormat.format("dd yyyy", cal).toString();
        }
    }
    
    /**
     * Tears the overlay down once. It removes the view if attached, nulls every static so the next
     * start rebuilds from scratch, and stops the service. After a successful call windowManager is
     * null, so later calls from the key handler, the buttons or endCall do nothing. An exception
     * during removal is logged and leaves the statics as they were.
     */
    public void dettachView() {
        
        if (windowManager != null) {
            try {
                // Removal happens only when the view is attached, because removing a view the
                // window manager does not hold throws.
                if (view.getParent() != null) {
                    windowManager.removeViewImmediate(view);
                }
                
                windowManager = null;
                mParams = null;
                layoutInflater = null;
                view = null;
                serviceMain = null;
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "CallReceivedServiceMain:: dettachView: " + e);
            }
            
        }
    }
    
    /**
     * Shows the overlay and fills it for the given number. It needs initLayout to have run first;
     * if the window manager, view or params is null it does nothing.
     */
    private void attachView(String number) {
        Log.e(TAG, "attachView: ");
        if (windowManager != null && view != null && mParams != null) {
            // The listener returns false, so touches are not consumed here and still reach the
            // buttons.
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    return false;
                }
            });
            
            try {
                // A view still attached from an earlier call is removed first, because adding a
                // view that already has a parent throws. Errors here are logged and the add is
                // still attempted.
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
                Log.e(TAG, "CallReceivedServiceMain:: attachPinView: addView");
                // If adding fails, for instance without the draw-over-apps permission, the error
                // is only printed and the widgets are still filled in.
                windowManager.addView(view, mParams);
            } catch (Exception e) {
                
                e.printStackTrace();
            }
            
            settingView(number);
        }
    }
    
    /**
     * findViews must bind the widgets from the current view before initViews uses them.
     */
    private void settingView(String number) {
        findViews();
        initViews(number);
        
    }
    
    /**
     * Rebinds every widget from the current static view. After dettachView and a new inflation the
     * old references would belong to the removed view, so this runs on each attach.
     */
    private void findViews() {
        
        videoView = view.findViewById(R.id.videoView);
        video_player = view.findViewById(R.id.video_player);
        diamond_view = view.findViewById(R.id.diamond_view);
        rounded_view = view.findViewById(R.id.rounded_view);
        star_view = view.findViewById(R.id.star_view);
        circle_view = view.findViewById(R.id.circle_view);
        hexagone_view = view.findViewById(R.id.hexagone_view);
        heart_view = view.findViewById(R.id.heart_view);
        btnReject = view.findViewById(R.id.lav_reject);
        btnAccept = view.findViewById(R.id.lav_accept);
        tv_mo_number = view.findViewById(R.id.tv_mo_number);
        tv_name = view.findViewById(R.id.tv_name);
        tv_timer = view.findViewById(R.id.tv_timer);
        chronometer = view.findViewById(R.id.chronometer);
        iv_call_up = view.findViewById(R.id.iv_call_up);
        iv_call_end = view.findViewById(R.id.iv_call_end);
        iv_profile = view.findViewById(R.id.iv_profile);
        
    }
    
    /**
     * Preparation listener for a media player: when the player is ready it installs the info
     * listener, turns on looping and starts playback.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public class prepare implements MediaPlayer.OnPreparedListener {
        
        @Override
        public void onPrepared(MediaPlayer mp) {
    
            mp.setOnInfoListener(new infoListner());
            mp.setLooping(true);
            mp.start();
            Log.e(TAG, "onPrepared: ");
        }
    
        
        /**
         * When the first video frame is rendered, it sets videoView's background to fully
         * transparent so the background stops covering the video. That event is reported as
         * handled, and every other event is left to default handling.
         */
        public class infoListner implements MediaPlayer.OnInfoListener {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        videoView.setBackground(new ColorDrawable(0x00000000));
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
    
    /**
     * Fills the overlay for one caller: it picks the video by contact, loads the button
     * animations, styles and sets the name and number, adds the contact photo when permitted, and
     * wires both buttons to onClick.
     */
    private void initViews(String number) {
        
        ArrayList<ContactsThemeModel> ContactList = new ArrayList<>();
        Gson gson = new Gson();
        String name;
        
        // Per-contact themes are stored as a JSON list of ContactsThemeModel. The default text
        // "null", matched in any letter case, means nothing is saved and the global theme stays.
        name = SharedPrefs.getString(getApplicationContext(), SharedPrefs.CONTACT_THEME, "null");
        Type type = new TypeToken<ArrayList<ContactsThemeModel>>() {
        }.getType();
        if (name != null && !name.equalsIgnoreCase("null")) {
            Log.e(TAG, "initViews: " + name);
            ContactList = gson.fromJson(name, type);
        }
        if (ContactList != null) {
            if (ContactList.size() > 0) {
                // Every entry is checked and there is no break, so when several entries match the
                // last one wins. An entry matches either through PhoneNumberUtils.compare, which
                // tolerates formatting differences, or through case-insensitive string equality.
                for (int i = 0; i < ContactList.size(); i++) {
                    
        
                    if (PhoneNumberUtils.compare(ContactList.get(i).getNumber(), number)) {
                        Log.e("themePathContact", "themePathContact: " + ContactList.get(i).getThemePath());
                        themePath = ContactList.get(i).getThemePath();
                        Log.e("themePathContact", "themePathContact: " + themePath);
                    }
        
                    if (ContactList.get(i).getNumber().equalsIgnoreCase(number)) {
                        themePath = ContactList.get(i).getThemePath();
                        Log.e("themePathContact", "themePathContact: " + themePath);
            
                    }
                }
    
            }
        }
    
    
        // Playback starts once the video is prepared, and the completion listener restarts it, so
        // the theme video loops for as long as the overlay is shown.
        videoView.setVideoPath(themePath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                Log.e(TAG, "onPrepared:StartVideo ");
        
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            
            }
        });
        
        // Asset 0 goes on the accept view and asset 1 on the reject view, and swap_left reverses
        // the pairing. onClick reverses the actions to match, so whichever view shows asset 0
        // answers and the one showing asset 1 ends the call.
        ArrayList<String> buttons = AcceptRejectAssetsHelper.getAcceptReject(mcontext);
        if (!swap_left) {
            LottieHelper.getInstance().loadFromAssets(mcontext, btnAccept, buttons.get(0));
            
            LottieHelper.getInstance().loadFromAssets(mcontext, btnReject, buttons.get(1));
        } else {
            LottieHelper.getInstance().loadFromAssets(mcontext, btnAccept, buttons.get(1));
            
            LottieHelper.getInstance().loadFromAssets(mcontext, btnReject, buttons.get(0));
        }
        tv_name.setTypeface(typeface);
        tv_mo_number.setTypeface(typeface);
        
        tv_name.setTextColor(color);
        tv_mo_number.setTextColor(color);
        String phoneNumber = number;
        // getContactName returns "Unknown" for a number with no contact or on any lookup error, so
        // the name line is never blank.
        String contactName = getContactName(mcontext, phoneNumber);
        if (!contactName.equals("")) {
            tv_name.setText(contactName);
            tv_mo_number.setText(phoneNumber);
        } else {
            Log.e(TAG, "initViews: " + phoneNumber);
            tv_name.setText("Unknown");
            tv_mo_number.setText(phoneNumber);
        }
        tv_timer.setVisibility(View.GONE);
        
        String[] permission = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");
        
        // The photo lookup needs READ_CONTACTS; without it only a toast is shown and the shaped
        // views keep their layout image.
        if (chkContactPermission()) {
            Bitmap photo = getContactPhoto(mcontext, phoneNumber);
            // getContactPhoto falls back to the app's profile drawable, so null appears here only
            // when decoding a contact photo fails.
            if (photo != null) {
                setCustomContactPhoto(photo);
            }
        } else {
            Toast.makeText(mcontext, "Please allow contact permission!!", Toast.LENGTH_SHORT).show();
        }
        
        // Both buttons share this service as their listener, and onClick tells them apart by view
        // ID.
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
    }
    
    /**
     * True only when READ_CONTACTS is granted; a denial is logged.
     */
    private boolean chkContactPermission() {
        int permissionState = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_CONTACTS);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "chkContactPermission: NOT GRANTED");
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Puts the photo into the shaped view chosen by profile_style, using the same 1 to 6 mapping
     * as setCustomProfile; style 0 or an unknown value changes nothing.
     */
    private void setCustomContactPhoto(Bitmap photo) {
        switch (profile_style) {
            case 0:
                break;
            case 1:
                circle_view.setImageBitmap(photo);
                break;
            case 2:
                rounded_view.setImageBitmap(photo);
                break;
            case 3:
                star_view.setImageBitmap(photo);
                break;
            case 4:
                diamond_view.setImageBitmap(photo);
                break;
            case 5:
                hexagone_view.setImageBitmap(photo);
                break;
            case 6:
                heart_view.setImageBitmap(photo);
                break;
        }
    }
    
    /**
     * Looks the number up through PhoneLookup, keeping the _ID of the last matching row, then
     * opens that contact's photo stream. The profile drawable is the result when the contact has
     * no photo. With no match, contactId stays null, new Long(null) throws NumberFormatException,
     * and the drawable is returned.
     */
    public Bitmap getContactPhoto(Context context, String number) {
        String contactId = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null,
                null,
                null);
        
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            }
            cursor.close();
        }
        
        // The fallback is decoded up front so every path has a bitmap to return.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_profile);
        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            return photo;
        }
        return photo;
    }
    
    /**
     * Photo lookup that reads the contact's photo blob from the Photo sub-directory instead of a
     * stream. It returns the decoded blob when present, the profile drawable when the row or blob
     * is missing, and null when the photo query gives no cursor. Any exception, including the
     * NumberFormatException from parseLong when no contact matched, yields the drawable.
     */
    public Bitmap retrieveContactPhoto(Context context, String number) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String contactId = null;
            Cursor cursor = contentResolver.query(
                    Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                    null,
                    null,
                    null);
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                }
                cursor.close();
            }
            
            Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_action_profile);
            
            Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor photoCursor = contentResolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
            if (photoCursor == null) return null;
            try {
                if (photoCursor.moveToFirst()) {
                    byte[] data = photoCursor.getBlob(0);
                    if (data != null) return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            } finally {
                photoCursor.close();
            }
            return photo;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "retrieveContactPhoto: Exception >> " + e);
            return BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_action_profile);
        }
    }
    
    /**
     * Returns the display name from the first PhoneLookup row. No row, an empty name or any
     * exception gives "Unknown"; a null name throws at isEmpty and lands in the catch.
     */
    public String getContactName(Context context, String number) {
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME};
            String name = "";
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            return name.isEmpty() ? "Unknown" : name;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getContactName: Exception >> " + e);
            return "Unknown";
        }
    }
    
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lav_accept:
                if (!swap_left) {
                    acceptCall();
                    
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }
                        // As below P, the overlay is removed only when the call was ended.
                        if (telecomManager.endCall()) {
                            dettachView();
                        }
                    } else {
                        endCall(this);
                    }
                    
                }
                break;
            // Mirror of the accept case with the swap test reversed.
            case R.id.lav_reject:
                
                if (!swap_left) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }
                        // As below P, the overlay is removed only when the call was ended.
                        if (telecomManager.endCall()) {
                            dettachView();
                        }
                    } else {
                        endCall(this);
                    }
                } else {
                    acceptCall();
                    
                }
                break;
        }
    }
    
    /**
     * Answers the ringing call by the means each release allows, then closes the overlay. Lollipop
     * to 7.1 send a headset-hook key to the telecom media session, and Oreo and later call
     * acceptRingingCall. Older releases broadcast a headset-hook media button followed by a
     * headset-unplug event. Errors are logged and the overlay is still closed; the only exception
     * is the early return when ANSWER_PHONE_CALLS is missing.
     */
    private void acceptCall() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Log.e(TAG, "CallReceivedServiceMain:: onClick: iv_call_up >> CallThread");
                try {
                    // Send a headset-hook key to the telecom media session to pick up the call
                    MediaSessionManager mediaSessionManager = (MediaSessionManager) Objects.requireNonNull(getApplicationContext()
                            .getSystemService(Context.MEDIA_SESSION_SERVICE));
                    // getActiveSessions with a notification listener component works only while
                    // that listener is enabled for the app. Otherwise it throws SecurityException,
                    // which the catch below prints, and no key is sent.
                    for (MediaController mController : mediaSessionManager.getActiveSessions(new ComponentName(
                            getApplicationContext(), MyNotificationListenerService.class))) {
                        // Only the telecom service's session receives the key, so other media
                        // sessions are left alone.
                        if ("com.android.server.telecom".equals(mController.getPackageName())) {
                            mController.dispatchMediaButtonEvent(
                                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        }
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //Oreo
            {
                Log.e(TAG, "CallReceivedServiceMain:: onClick: iv_call_up >> 2nd");
                try {
                    
                    TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    telecomManager.acceptRingingCall();
                    
                } catch (Exception e) {
                    Log.e(TAG, "CallReceivedServiceMain:: Exception: " + e.getMessage());
                    
                }
                
            } else {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                // This ordered broadcast reaches only receivers holding CALL_PRIVILEGED.
                sendOrderedBroadcast(mediaButtonIntent, "android.permission.CALL_PRIVILEGED");
                // A headset-plug event with state 0 reports a headset as unplugged, and the flag
                // restricts delivery to dynamically registered receivers.
                Intent headSetUnPluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                headSetUnPluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headSetUnPluggedIntent.putExtra("state", 0);
                headSetUnPluggedIntent.putExtra("name", "Headset");
                try {
                    sendOrderedBroadcast(headSetUnPluggedIntent, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "CallReceivedServiceMain:: Exception: onClick: iv_call_up :: " + e.getMessage());
        }
        // The overlay closes even when the answer attempt failed, because errors above are caught.
        dettachView();
    }
    
    /**
     * Ends the current call on releases before TelecomManager.endCall was available. It
     * reflectively calls the hidden getITelephony on TelephonyManager, then endCall on the object
     * returned. The overlay is removed only if both invocations succeed. Exceptions thrown inside
     * the invoked methods arrive wrapped in InvocationTargetException; these and the other
     * reflective failures are printed and the overlay stays.
     */
    public void endCall(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> classTelephony = Class.forName(telephony.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
            methodGetITelephony.setAccessible(true);
            Object telephonyInterface = methodGetITelephony.invoke(telephony);
            Class<?> telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
            methodEndCall.invoke(telephonyInterface);
            dettachView();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * From Marshmallow on, drawing over other apps is a user-granted setting checked with
     * canDrawOverlays. Before that the manifest permission is granted at install, so true is
     * returned.
     */
    public static boolean checkDrawOverlayPermission(Context context) {
        /* check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    
    /**
     * Scans running services for one whose class name equals serviceClass; Integer.MAX_VALUE
     * removes the limit on how many are listed. On Oreo and later the list holds only the caller's
     * own services, which is enough for this check. Failures are logged and count as not running.
     */
    private boolean isMyServiceRunning(Context context, Class<CallReceivedServiceMain> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isMyServiceRunning: Exception >> " + e);
        }
        return false;
    }
    
    /**
     * true registers broadcastReceiver for outgoing-call broadcasts at system-high priority, and
     * false unregisters it. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which the catch absorbs, so onDestroy can call this
     * unconditionally.
     */
    private void startReceiver(boolean isStart) {
        try {
            if (isStart) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
                filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                registerReceiver(broadcastReceiver, filter);
            } else {
                if (broadcastReceiver != null) {
                    unregisterReceiver(broadcastReceiver);
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Show Dialog Activity
    public void showDialogActivity() {
        // Hands off to the after-call screen. If this service is running, it first sends itself a
        // start intent without "phoneNum", so onStartCommand only refreshes settings and layout;
        // failures there are ignored. It then always starts CallEndServiceMain with the caller
        // number, isAcceptCall false, the three call timestamps and direct true. On Oreo and later
        // this goes through startForegroundService so the target may start while the app is in the
        // background.
        try {
            if (isMyServiceRunning(mcontext, CallReceivedServiceMain.class)) {
                Intent i = new Intent(mcontext, CallReceivedServiceMain.class);
                i.putExtra("stop", 10);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //Oreo
                {
                    mcontext.startForegroundService(i);
                    Log.e(TAG, "showDialogActivity: Oreo ==>");
                } else {
                    Log.e(TAG, "showDialogActivity: Not Oreo ==>");
                    mcontext.startService(i);
                }
            }
        } catch (Exception e) {
        
        }
        
        Intent i = new Intent(mcontext, CallEndServiceMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("phoneNum", number);
        i.putExtra("isAcceptCall", false);
        i.putExtra("mFirstCallTime", mFirstCallTime);
        i.putExtra("mAnswerCallTime", mAnswerCallTime);
        i.putExtra("mEndCallTime", mEndCallTime);
        i.putExtra("direct", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //Oreo
        {
            mcontext.startForegroundService(i);
        } else {
            mcontext.startService(i);
        }
        
        
    }
    
    /**
     * Acts only while serviceMain is set: it removes mOverlay through the window manager fetched
     * from the application context, clears the static instance and stops the service.
     */
    public void finish() {
        if (serviceMain != null) {
            WindowManager wm = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
            if (wm != null) {
                wm.removeViewImmediate(mOverlay);
            }
            serviceMain = null;
            stopSelf();
            Log.e("TAG", "CallReceivedServiceMain:: should finish now");
        }
    }
    
    /**
     * Runnable form of the headset-hook answer that acceptCall uses for Lollipop to 7.1: the key
     * goes only to the telecom media session, and a SecurityException from a disabled notification
     * listener is printed. Other exceptions are not caught and propagate out of run.
     */
    public class CallThread implements Runnable {
        
        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaSessionManager mediaSessionManager = (MediaSessionManager) getApplicationContext()
                            .getSystemService(Context.MEDIA_SESSION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        List<MediaController> mControllerList = mediaSessionManager.getActiveSessions(new ComponentName(
                                getApplicationContext(), MyNotificationListenerService.class));
                        for (MediaController mController : mControllerList) {
                            if ("com.android.server.telecom".equals(mController.getPackageName())) {
                                mController.dispatchMediaButtonEvent(
                                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            }
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceMain = null;
        System.gc();
        try {
            startReceiver(false);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    }
    
}

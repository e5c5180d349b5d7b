/*
 * Shows a full-screen overlay window for an incoming call, filled with the caller's number,
 * contact name and contact photo, with buttons to answer or end the call. onStartCommand builds
 * the window objects through initLayout. When the start intent carries a "number" extra,
 * attachView adds the view and settingView binds the widgets. The window manager, layout params,
 * inflater, inflated view and number are static, so every instance shares them. dettachView
 * removes the view, clears these statics and stops the service. From Android O the service runs in
 * the foreground.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.ui.SimpleMainThreadMediaPlayerListener;
import com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.ui.VideoPlayerView;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.receiver.PhoneCallReceiver;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class CallReceivedService extends Service implements View.OnClickListener {
    public static String TAG = "TAG CallReceivedService";

    /**
     * These statics are filled by initLayout only while they are null. dettachView nulls them, so
     * the next start builds them again.
     */
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams mParams;
    public static LayoutInflater layoutInflater;
    public Context context;
    public static Date Date;
    public static String convertDate;
    public LinearLayout mOverlay;
    private boolean isLockScreenShow = false;
    /**
     * Kept across starts until dettachView clears it. While it is set, initLayout does not inflate
     * the layout again.
     */
    public static View view;

    public static CallReceivedService sInstance;

    VideoPlayerView video_player;
    FrameLayout frameLayout;
    TextView tv_mo_number, tv_timer, tv_name;
    ImageView iv_call_end, iv_call_up, iv_profile;
    /**
     * Replaced by the static number in onStartCommand. endCall logs it.
     */
    String mo_number = "01234567";

    /**
     * Must be set before the service is started with a "number" extra. onStartCommand reads this
     * field, not the extra's value.
     */
    public static String number;

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to the foreground as soon as it is created. onStartCommand calls
        // this again on every start.
        startServiceOreoCondition();

        context = this;
        Log.e(TAG, "CallReceivedService:: onCreate: ");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "CallReceivedService:: onStart: ");
    }

    /**
     * From Android O, registers the "my_service" channel and promotes the service to the
     * foreground with a minimum-priority notification under id 101. Below O it does nothing.
     * Creating a channel whose id already exists does not add a second one, so repeated calls are
     * allowed.
     */
    private void startServiceOreoCondition() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "My Background Service",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.appicon)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();

            startForeground(101, notification);
        }
    }

    /**
     * Below M the overlay permission is granted at install, so this returns true. From M it
     * returns whatever Settings.canDrawOverlays reports.
     */
    public static boolean checkDrawOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!Settings.canDrawOverlays(context)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // sInstance is set on every start and cleared in dettachView, onBind, finish and
        // onDestroy. It is non-null only while a started instance has not been torn down.
        sInstance = this;
        Log.e(TAG, "CallReceivedService:: onStartCommand: ");
        startServiceOreoCondition();
        // Runs on every start, so the window params exist before attachView checks them.
        initLayout();
        // Only the presence of the extra is checked. Without it the layout is prepared but nothing
        // is shown. This includes the null intent a sticky restart delivers.
        if (intent != null && intent.hasExtra("number")) {
            Log.e(TAG, "CallReceivedService:: onStartCommand: intent != NULL");
            mo_number = number;
            attachView(number, "", "");
        }
        return START_STICKY;
    }

    private void startReceiver(boolean start) {
        if (start) {
            BroadcastReceiver receiver = new PhoneCallReceiver();
            IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            registerReceiver(receiver, filter);
        } else {
            unregisterReceiver(new PhoneCallReceiver());
        }
    }

    private void initLayout() {
        Log.e(TAG, "CallReceivedService:: initLayout: ");

        // Reused from an earlier start while still set. Once dettachView has nulled it, a new one
        // is fetched from the application context.
        if (windowManager == null) {
            windowManager = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Back and home close the overlay
        frameLayout = new FrameLayout(this) {
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dettachView();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }

            public void onCloseSystemDialogs(String reason) {
                if ("homekey".equals(reason)) {
                    dettachView();
                }
            }
        };

        // Inflating with frameLayout as root attaches the layout to it and returns the root. So
        // view is this FrameLayout, and its key handling applies to the whole overlay.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.activity_call_end, frameLayout);
        }
        // Below O, this constructor also takes x and y positions, and TYPE_SYSTEM_ERROR lets the
        // window sit over the lock screen. From O, overlays must use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    2,
                    8,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
        } else {
            // Unlike the pre-O branch, these flags leave out FLAG_TURN_SCREEN_ON and
            // FLAG_KEEP_SCREEN_ON.
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
        }

        // Centred and locked to portrait whichever branch built the params.
        mParams.gravity = Gravity.CENTER;
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


    }


    /**
     * Does nothing when windowManager is already null, for example on a second call. If removal
     * throws, the catch skips the clearing and stopSelf, so the statics and the service stay as
     * they were.
     */
    public void dettachView() {
        if (windowManager != null) {
            try {
                if (view != null) {
                    windowManager.removeViewImmediate(view);
                }

                // Cleared only after the view is removed, so the next initLayout builds fresh
                // objects instead of reusing a window manager that no longer holds the view.
                windowManager = null;
                mParams = null;
                layoutInflater = null;
                view = null;
                sInstance = null;
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();

                Log.e("TAG", "CallReceivedService:: dettachView: " + e);
            }
        }
    }

    /**
     * Requires initLayout to have run; if the window manager, view or params is null, nothing is
     * shown. packageName and convertDate are only passed on to initViews.
     */
    private void attachView(String mo_number, String packageName, String convertDate) {
        Log.e(TAG, "CallReceivedService:: attachView: ");
        if (windowManager != null && view != null && mParams != null) {

            // Returns false, so the touch is not consumed and the views' own touch handling still
            // runs.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });

            Log.e(TAG, "CallReceivedService:: attachPinView: addView");
            // Needs the overlay permission (see checkDrawOverlayPermission). A view still attached
            // from an earlier start is removed first, since addView throws for it.
            if (view.getParent() != null) {
                windowManager.removeViewImmediate(view);
            }
            windowManager.addView(view, mParams);
            Log.e("TAG", "CallReceivedService:: " + view.isShown());
            if (view.isShown()) {
                isLockScreenShow = true;
            }

            // Widgets are bound only after the view is added, so a failed addView throws before
            // any listener is set.
            settingView(mo_number, packageName, convertDate);


        }

    }

    /**
     * findViews must run first because initViews uses the widget fields it fills.
     */
    private void settingView(String mo_number, String packageName, String convertDate) {
        findViews();
        initViews(mo_number, packageName, convertDate);
    }

    /**
     * view is the FrameLayout holding the inflated layout, so each lookup searches the whole call
     * screen.
     */
    private void findViews() {
        video_player = view.findViewById(R.id.video_player);
        tv_mo_number = view.findViewById(R.id.tv_mo_number);
        tv_timer = view.findViewById(R.id.tv_timer);
        tv_name = view.findViewById(R.id.tv_name);
        iv_call_end = view.findViewById(R.id.iv_call_end);
        iv_call_up = view.findViewById(R.id.iv_call_up);
        iv_profile = view.findViewById(R.id.iv_profile);
    }

    /**
     * Fills the overlay widgets. It sets the number text, hides the timer, shows the looked-up
     * contact name and photo, and makes this service the click listener of both call buttons. Both
     * branches do this; the first one also picks a theme path from the contact list.
     */
    private void initViews(String mo_number, String packageName, String convertDate) {

        ArrayList<?> listContact = new ArrayList<>();
        Gson gson = new Gson();
        if (listContact.size() > 0) {
            String themePath = "";

            for (int i = 0; i < listContact.size(); i++) {
                // PhoneNumberUtils.compare matches numbers that differ only in formatting. A later
                // match overwrites an earlier one, so the last matching entry wins.
                if (PhoneNumberUtils.compare(((ContactsThemeModel) listContact.get(i)).getNumber(), mo_number)) {
                    themePath = ((ContactsThemeModel) listContact.get(i)).getThemePath();
                }
            }

            File imgFile;
            if (!themePath.isEmpty()) {
                imgFile = new File(themePath);
            } else {
                // With no matching theme, the path falls back to a fixed file under external
                // storage.
                imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vid/vid_5.mp4");
            }

            Log.e(TAG, "initViews: themePath >>> " + imgFile.getAbsolutePath());

            video_player.setScaleType(ImageView.ScaleType.FIT_XY);
            video_player.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
                @Override
                public void onVideoPreparedMainThread() {
                    Log.e(TAG, "onVideoPreparedMainThread: ");

                }

                @Override
                public void onVideoCompletionMainThread() {

                }


                @Override
                public void onVideoStoppedMainThread() {
                    Log.e(TAG, "onVideoStoppedMainThread: ");

                }
            });

            // The string concatenation turns a null number into the text "null" instead of
            // throwing.
            tv_mo_number.setText("" + mo_number);
            tv_timer.setVisibility(View.GONE);
            // getContactName returns "Unknown" for an unmatched number, so tv_name is never left
            // empty.
            String contactName = getContactName(context, mo_number);
            tv_name.setText(contactName);

            Bitmap bitmap = retrieveContactPhoto(context, mo_number);
            iv_profile.setImageBitmap(bitmap);

            // Both buttons route to onClick, which tells them apart by view id.
            iv_call_end.setOnClickListener(this);
            iv_call_up.setOnClickListener(this);
        } else {

            File imgFile;
            imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vid/vid_5.mp4");


            Log.e(TAG, "initViews: themePath >>> " + imgFile.getAbsolutePath());


            video_player.setScaleType(ImageView.ScaleType.FIT_XY);
            video_player.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
                @Override
                public void onVideoPreparedMainThread() {
                    Log.e(TAG, "onVideoPreparedMainThread: ");

                }

                @Override
                public void onVideoCompletionMainThread() {

                }


                @Override
                public void onVideoStoppedMainThread() {
                    Log.e(TAG, "onVideoStoppedMainThread: ");

                }
            });

            tv_mo_number.setText("" + mo_number);
            tv_timer.setVisibility(View.GONE);
            String contactName = getContactName(context, mo_number);
            tv_name.setText(contactName);

            Bitmap bitmap = retrieveContactPhoto(context, mo_number);
            iv_profile.setImageBitmap(bitmap);

            iv_call_end.setOnClickListener(this);
            iv_call_up.setOnClickListener(this);
        }


    }


    /**
     * Looks up the contact id by phone number, then reads that contact's photo blob. It returns
     * the decoded bytes when a blob is present, and the default profile drawable when there is no
     * photo row or blob. It returns null only when the photo query gives no cursor. With no
     * matching contact, contactId stays null, Long.parseLong throws, and the catch returns the
     * default drawable.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        String contactId = null;
        Bitmap photo = null;

        try {
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

            String[] projectionn = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};

            Cursor cursorr = context.getContentResolver().query(contactUri, projectionn, null, null, null);

            if (cursorr != null) {
                // Walks every matching row, so the last contact id found is the one used.
                while (cursorr.moveToNext()) {
                    contactId = cursorr.getString(cursorr.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                }
                cursorr.close();
            }

            // Set before the photo query so every non-exception path without a blob still returns
            // the default icon.
            photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_profile);
            Uri photoURI = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            Uri photoUri = Uri.withAppendedPath(photoURI, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = context.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (cursor == null) {
                return null;
            }

            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        // BitmapFactory returns null for bytes it cannot decode, so in that case
                        // the result is null rather than the default.
                        photo = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                        return photo;
                    } else {
                        return photo;
                    }
                } else {
                    return photo;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "retrieveContactPhoto: Exception >> " + e);
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_profile);
        }
    }

    /**
     * Returns the display name of the first matching row. It returns "Unknown" when there is no
     * match, the name is empty, the cursor is null or the lookup throws.
     */
    public String getContactName(final Context context, final String phoneNumber) {
        String name = "";
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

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

    /**
     * The end button calls endCall, which detaches only on success. The answer button tries a
     * method chosen by API level, then detaches whatever the outcome, except on the early return
     * for a missing permission.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_call_end:
                endCall(this);
                break;

            case R.id.iv_call_up:
                try {
                    // API 21 to 25 answer through the telecom media session.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        Log.e(TAG, "CallReceivedService:: onClick: iv_call_up >> CallThread");

                        // run() is called directly, so the media-session loop runs on the current
                        // thread before dettachView.
                        new CallThread().run();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.e(TAG, "CallReceivedService:: onClick: iv_call_up >> 2nd");

                        try {
                            TelecomManager tm = (TelecomManager) getSystemService(TELECOM_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Without ANSWER_PHONE_CALLS, the return skips dettachView, so the
                                // overlay stays up.
                                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                tm.acceptRingingCall();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "CallReceivedService:: Exception: " + e.getMessage());
                        }
                    } else {
                        // Below Lollipop, sends a headset-hook key-up as an ordered broadcast,
                        // limited to receivers that hold CALL_PRIVILEGED. It then sends a
                        // headset-unplugged state to registered receivers only.
                        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        sendOrderedBroadcast(mediaButtonIntent, "android.permission.CALL_PRIVILEGED");
                        Intent headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                        headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                        headsetPlugIntent.putExtra("state", 0);
                        headsetPlugIntent.putExtra("name", "Headset");
                        try {
                            sendOrderedBroadcast(headsetPlugIntent, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "CallReceivedService:: Exception: onClick: iv_call_up :: " + e.getMessage());
                }

                // Reached after every answer path except the permission return, so the overlay
                // closes even if answering failed.
                dettachView();

                break;

            default:
                break;
        }
    }

    /**
     * getActiveSessions needs notification access for MyNotificationListenerService. Without it
     * the call throws SecurityException, which is caught, and no key is sent.
     */
    public class CallThread implements Runnable {

        @Override
        public void run() {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaSessionManager mediaSessionManager = (MediaSessionManager) getApplicationContext()
                            .getSystemService(Context.MEDIA_SESSION_SERVICE);
                    // Answer through the telecom media session with a headset-hook key
                    for (MediaController m : mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), MyNotificationListenerService.class))) {
                        // Only the session owned by the telecom package gets the key, so other
                        // media players are left alone.
                        if ("com.android.server.telecom".equals(m.getPackageName())) {
                            KeyEvent keyUp =
                                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                            m.dispatchMediaButtonEvent(keyUp);
                        }
                    }
                }
            } catch (SecurityException se) {
                se.printStackTrace();
            }
        }
    }

    /**
     * Ends the call through the telecom service from API 28, below that by reflection through the
     * internal ITelephony object. Any failure, including a missing method, is swallowed.
     * dettachView runs only on success, so the overlay stays up otherwise.
     */
    public void endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the telecom service ends the call; ITelephony no longer offers it.
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.invoke(telephonyService); // invoke endCall()
            }

            // mo_number here is the number copied in onStartCommand, or its initial value if the
            // service was never started with an extra.
            Log.e(TAG, "CallReceivedService:: callEnd: number >> " + mo_number);
            Log.e(TAG, "CallReceivedService:: callEnd: Date_start >> ");
            Log.e(TAG, "CallReceivedService:: callEnd: Date_end >> ");

            dettachView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Scans the running-service list for one whose class name equals serviceClass. It returns
     * false when none matches or when the query throws.
     */
    private boolean isMyServiceRunning(Context mContext, Class<CallReceivedService> serviceClass) {

        try {
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isMyServiceRunning: Exception >> " + e);
            return false;
        }
    }

    /**
     * Binding is not supported. A bind returns null and clears sInstance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        sInstance = null;
        return null;
    }


    /**
     * Unlike dettachView, this leaves the overlay attached and the static window fields set; it
     * only clears sInstance and stops the service.
     */
    public void finish() {
        // Does nothing if sInstance is already null, for example after dettachView or onDestroy.
        if (sInstance != null) {
            WindowManager wm = (WindowManager) sInstance.getSystemService(Context.WINDOW_SERVICE);
            sInstance = null;
            stopSelf();
            Log.e("TAG", "CallReceivedService:: should finish now");
        }
    }


    @Override
    public void onDestroy() {
        // Only sInstance is cleared here; the overlay and the other statics are left as they are.
        sInstance = null;
        super.onDestroy();
        System.gc();
    }
}

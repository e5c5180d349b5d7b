/*
 * Shows a full-screen incoming-call screen that plays a looping video chosen per caller, shows the
 * caller's name and photo from the contacts, and offers answer and hang-up buttons. The overrides
 * setLayout, findViews and initViews set window flags, register a receiver for the end-call and
 * off-hook broadcasts, and bind views. initData then reads the number and first-call time from the
 * launching intent, picks the video and fills in the caller details; it needs activity, which
 * initViews assigns. Answering and hanging up go through the telecom or telephony services, with
 * paths chosen by API level, many through reflection. The receiver drives what happens next:
 * off-hook records the answer time and sends the task to the back, while end-call records the end
 * time, optionally opens CallEndActivity with the collected times and name, and finishes the
 * activity, whose onDestroy unregisters the receiver.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.Manifest;
import android.app.Activity;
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
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.ITelephony;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.main.BasePresenterImpl;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.model.PhoneInfo;
import com.dorsazo.phone.flash.call.screen.theme.service.MyNotificationListenerService;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AnimationUtil;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;
import com.dorsazo.phone.flash.call.screen.theme.view.CustomVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CallOverlayActivity extends BaseActivity<CallOverlayActivity, BasePresenterImpl> implements View.OnClickListener {

    public String TAG = "TAG CallOverlay";

    /**
     * Column order matters: getPhoneInfo reads the contact id, number and display name by
     * positions 0, 1 and 2.
     */
    private final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

    CircleImageView circleview;
    ImageView iv_call_end;

    CustomVideoView videoView;
    RelativeLayout rl_main;
    TextView tv_name, tv_number;
    ImageView iv_call_up;
    Activity activity;
    /**
     * Times in epoch milliseconds passed to CallEndActivity. mEndCallTime and mAnswerCallTime stay
     * 0 until the receiver sets them, so an unanswered call sends an answer time of 0.
     */
    private long mEndCallTime;
    private long mAnswerCallTime;
    private long mFirstCallTime;
    private Bitmap photo;
    private String mPhoneNumber;
    private String mName;
    /**
     * The video file currently loaded; the error listener compares its path with the default path
     * to decide whether to reload.
     */
    private File file;
    /**
     * Created with the activity, registered in findViews and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new broadcast();
    /**
     * Set true by the off-hook broadcast, copied into the CallEndActivity intent, then reset in
     * showDialogActivity.
     */
    private boolean isAcceptCall = false;

    @Override
    protected boolean checkFlag() {
        // Reports the COLOR_PHONE_ENABLE preference, which counts as true when it has never been
        // stored.
        return SharedPrefs.getBoolean(this, SharedPrefs.COLOR_PHONE_ENABLE, true);
    }

    @Override
    protected int setLayout() {
        // The flags are applied before the layout id is returned, so the screen shows over the
        // lock screen, turns the display on and keeps it on while the call rings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_call_overlay;
    }

    @Override
    protected void findViews() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_END_CALL");
        intentFilter.addAction("ACTION_OFFHOOK_CALL");
        // Only senders holding Constants.CALL_STATE_PERMISSION can reach this receiver. The
        // actions are plain strings, so senders must use exactly these names.
        registerReceiver(broadcastReceiver, intentFilter, Constants.CALL_STATE_PERMISSION, null);

        rl_main = findViewById(R.id.rl_main);
        videoView = findViewById(R.id.video_view);
        circleview = findViewById(R.id.circleview);
        tv_name = findViewById(R.id.tv_name);
        tv_number = findViewById(R.id.tv_number);
        iv_call_end = findViewById(R.id.iv_call_end);
        iv_call_up = findViewById(R.id.iv_call_up);
    }

    @Override
    protected void initViews() {
        // Kept for the inner classes and for initData, which passes it as the Context for contact
        // lookups.
        activity = this;

        iv_call_up.startAnimation(AnimationUtil.animationAnswerImg(true));
        iv_call_up.setOnClickListener(this);
        iv_call_end.setOnClickListener(this);
    }

    /**
     * Starts empty rather than null because setVideo calls isEmpty on it; after setVideo it holds
     * the theme path of the last matching contact.
     */
    String themePath = "";

    /**
     * Reads the JSON list of per-contact themes from SharedPrefs and compares every entry's number
     * with mPhoneNumber using PhoneNumberUtils.compare, so differently formatted numbers can still
     * match. The loop does not stop at a hit, so with duplicate numbers the last entry wins. For
     * example, entries (A, p1) followed by (A, p2) play p2.
     */
    private void setVideo() {
        Gson gson = new Gson();
        ArrayList<ContactsThemeModel> contactsThemeModelsPrefs = new ArrayList<>();
        boolean isThemeSet = false;
        // The stored default is the literal text null; it is treated like an empty string, meaning
        // no saved themes.
        String str_contactsThemeModelsPrefs = SharedPrefs.getString(getApplicationContext(), SharedPrefs.CONTACT_THEME, "null");
        Type type = new TypeToken<ArrayList<ContactsThemeModel>>() {
        }.getType();

        if (!str_contactsThemeModelsPrefs.isEmpty() && !str_contactsThemeModelsPrefs.equalsIgnoreCase("null"))
            contactsThemeModelsPrefs = gson.fromJson(str_contactsThemeModelsPrefs, type);

        // Gson can yield null for the stored text, hence the null check before the size test.
        if (contactsThemeModelsPrefs != null && contactsThemeModelsPrefs.size() > 0) {
            for (int i = 0; i < contactsThemeModelsPrefs.size(); i++) {
                if (PhoneNumberUtils.compare(contactsThemeModelsPrefs.get(i).getNumber(), mPhoneNumber)) {
                    isThemeSet = true;
                    themePath = contactsThemeModelsPrefs.get(i).getThemePath();
                    Log.e(TAG, "setVideo: mPhoneNumber >>> " + mPhoneNumber);
                    Log.e(TAG, "setVideo: themePath >>> " + themePath);
                }
            }
        }
        // Because themePath is a field, a value left over from an earlier call would also pass
        // this test; the next check still forces the default when this call found no match.
        if (!themePath.isEmpty()) {
            file = new File(themePath);
            videoView.setVideoURI(Uri.parse(themePath));
        }
        // fall back to the default video when no usable contact theme was found
        if (themePath.isEmpty() || !isThemeSet) {
            file = new File(BaseApplication.getDefaultUriPath());
            videoView.setVideoURI(Uri.fromFile(file));
        }

        // Playback starts only in prepare.onPrepared, which also turns on looping.
        videoView.setOnPreparedListener(new prepare());
        // On a playback error the player is reset and reloaded from the default file; an error in
        // the default file itself is not retried. Returning true marks the error as handled, so
        // VideoView does not run its own error handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                if (file.getPath().equals(BaseApplication.getDefaultUriPath())) {
                    return true;
                }
                file = new File(BaseApplication.getDefaultUriPath());
                try {
                    // The reload uses a file Uri, whatever Uri the first load used.
                    mp.setDataSource(activity, Uri.fromFile(file));
                    mp.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

    }

    /**
     * Order matters: setVideo needs mPhoneNumber set first. A missing mFirstCallTime extra
     * defaults to the current time, and a missing phoneNum extra leaves mPhoneNumber null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        mFirstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        mPhoneNumber = intent.getStringExtra("phoneNum");
        setVideo();
        try {
            // getPhoneInfo returns null when the contacts query yields no rows, and a non-null
            // object with isFind false when rows exist but none match, so both checks are needed.
            PhoneInfo phoneInfo = getPhoneInfo(activity, mPhoneNumber);
            if (phoneInfo != null && phoneInfo.isFind()) {
                mName = phoneInfo.getName();
                photo = phoneInfo.getPhoneIcon();
                Log.e(TAG, "initData: getId >> " + phoneInfo.getId());
                Log.e(TAG, "initData: getName >> " + phoneInfo.getName());

            } else {
                Log.e(TAG, "initData: not found >> ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The number is shown only when present; otherwise the view keeps the text it already has.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            tv_number.setText(mPhoneNumber);
        }

        // Falls back to a PhoneLookup query when the scan found no name. mName is then copied back
        // from the view, so CallEndActivity receives Unknown Number rather than null when nothing
        // matched.
        if (TextUtils.isEmpty(mName)) {
            String name = getNameByNumber(activity, mPhoneNumber);
            if (name != null && !name.isEmpty())
                tv_name.setText(name);
            else tv_name.setText("Unknown Number");
            mName = tv_name.getText().toString();
        } else {
            tv_name.setText(mName);
        }

        if (photo != null) {
            circleview.setImageBitmap(photo);
        } else
            circleview.setImageResource(R.drawable.ic_action_profile);
    }

    /**
     * Scans every phone row in the contacts provider instead of filtering in the query. It
     * compares each stored number with number using PhoneNumberUtils.compare and stops at the
     * first match, copying its id, name, number and photo into the result. Any exception is
     * logged, and the partly filled object is still returned if at least one row was read.
     */
    public PhoneInfo getPhoneInfo(Context context, String number) {
        PhoneInfo phoneInfo = new PhoneInfo();
        boolean flag = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Cursor phoneCursor = resolver.query(uri, PROJECTION, null,
                    null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // flag records only that at least one row existed, not that a match was found;
                    // setFind marks the match.
                    flag = true;
                    String phoneNum = phoneCursor.getString(1);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        boolean isCompare = PhoneNumberUtils.compare(phoneNum, number);
                        if (isCompare) {
                            phoneInfo.setFind(true);
                            // contact id
                            String id = phoneCursor.getString(0);
                            String name = phoneCursor.getString(2);
                            phoneInfo.setId(id);
                            phoneInfo.setName(name);
                            phoneInfo.setPhoneNum(phoneNum);
                            // The photo is decoded from the contact's photo stream; when no stream
                            // is returned, decodeStream yields null and initData shows the default
                            // profile image.
                            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(BaseApplication.getContext().getContentResolver(),
                                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
                            phoneInfo.setPhoneIcon(BitmapFactory.decodeStream(in));
                            if (in != null) {
                                in.close();
                            }
                            break;
                        }
                    }
                }
                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag) {
            return phoneInfo;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.e(TAG, "onKeyDown: KEYCODE_HOME >> ");
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "onKeyDown: KEYCODE_BACK >> ");

        }

        if (keyCode == KeyEvent.KEYCODE_POWER) {
            Log.e(TAG, "onKeyDown: KEYCODE_POWER >> ");
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_call_up:
                // The task is sent to the back whether or not answering worked; the off-hook
                // branch of the receiver also moves it back when that broadcast arrives.
                callAccept(activity);
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_call_end:
                // The overlay stays in front when the call could not be ended.
                if (!endCall(this)) {
                    break;
                }
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    // for disconnecting call
    public boolean endPhone(Context context) {
        // Tries the ITelephony handle first; when it is null or reports false, falls back to
        // killCall. An exception from either path is logged and false is returned.
        boolean callEnded = false;
        try {
            ITelephony telephonyService = getTelephonyService(context);
            if (telephonyService != null) {
                callEnded = telephonyService.endCall();
            }
            if (!callEnded) {
                callEnded = killCall(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callEnded;
    }

    /**
     * Reaches the hidden getITelephony method of the TelephonyManager's runtime class by
     * reflection and invokes endCall on the object it returns. It returns true once the invocation
     * does not throw, ignoring endCall's own result; failures reach the caller as exceptions.
     */
    private boolean killCall(Context context) throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class c = Class.forName(telephonyManager.getClass().getName());
        Method m = c.getDeclaredMethod("getITelephony");
        m.setAccessible(true);
        Object telephonyService = m.invoke(telephonyManager);

        Class<?> telephonyServiceClass = Class
                .forName(telephonyService.getClass().getName());
        Method method = telephonyServiceClass
                .getDeclaredMethod("endCall");
        method.invoke(telephonyService);
        return true;
    }

    /**
     * Returns false when the call could not be ended; the failure is only logged.
     */
    public boolean endCall(Context context) {
        // Below API 28 the reflective path counts as success whenever invoke does not throw;
        // endCall's own return value is discarded.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the telecom service ends the call; ITelephony no longer offers it.
                return ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            // Ignore that the method is supposed to be private
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

            // Get the endCall method from ITelephony
            Class telephonyInterfaceClass =
                    Class.forName(telephonyInterface.getClass().getName());

            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            methodEndCall.invoke(telephonyInterface);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Chooses an answering path by API level. On 21 to 25 it sends a headset-hook release to the
     * telecom package's media session, on 26 and up it asks TelecomManager, and below 21 it sends
     * media-button and headset-unplug broadcasts. Failures are only logged.
     */
    private void callAccept(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // Runs off the UI thread. getActiveSessions needs this app's notification listener
                // to be enabled; otherwise the SecurityException is caught and logged. Only the
                // first telecom session gets the key.
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        try {
                            MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                            for (MediaController mediaController : mediaSessionManager.getActiveSessions(new ComponentName(context, MyNotificationListenerService.class))) {
                                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                                    KeyEvent meidaKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                                    mediaController.dispatchMediaButtonEvent(meidaKey);
                                    break;
                                }
                            }
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Without ANSWER_PHONE_CALLS granted the method returns silently and the
                        // call keeps ringing.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        telecomManager.acceptRingingCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                // Ordered broadcast of a released headset-hook key, delivered only to receivers
                // holding CALL_PRIVILEGED.
                context.sendOrderedBroadcast(mediaButtonIntent, "android.permission.CALL_PRIVILEGED");
                // Then a headset-unplugged broadcast (state 0) goes only to registered receivers;
                // its own catch logs a failure to send it.
                Intent headSetUnPluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                headSetUnPluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headSetUnPluggedIntent.putExtra("state", 0);
                headSetUnPluggedIntent.putExtra("name", "Headset");
                try {
                    context.sendOrderedBroadcast(headSetUnPluggedIntent, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "acceptCall:: Exception: onClick: iv_call_up :: " + e.getMessage());
        }
    }

    /**
     * A separate answering ladder by API level. On 26 and up it calls
     * TelecomManager.acceptRingingCall through reflection when the app targets API 23 or higher,
     * and uses the media-session key pair otherwise. On 21 to 25 it uses the media session, and on
     * 19 and 20 it dispatches the key through AudioManager. Older releases call answerRingingCall
     * on ITelephony from ServiceManager and fall back to a shell key event; the outer catch logs
     * whatever the chosen path throws.
     */
    public void autoAnswerPhone(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    callSchemeAcceptAPI26(context);
                } else {
                    callSchemeAcceptAPI26_21(context);
                }
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                callSchemeAcceptAPI26_21(context);
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                callSchemeAcceptAPI19(context);
            } else {
                try {
                    getITelephony().answerRingingCall();
                } catch (Exception e) {
                    callSchemeAcceptADB();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the phone service binder by name through the hidden ServiceManager class and wraps
     * it with the app's ITelephony stub; reflection errors propagate to the caller.
     */
    public ITelephony getITelephony() throws Exception {
        Method getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
        return ITelephony.Stub.asInterface((IBinder) getServiceMethod.invoke(null, "phone"));
    }

    /**
     * Returns null when one of the caught reflection errors occurs; a ClassCastException from the
     * cast is not among them and reaches the caller.
     */
    public ITelephony getTelephonyService(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            // Get the getITelephony() method
            Class classTelephony =
                    Class.forName(telephonyManager.getClass().getName());

            Method methodGetITelephony =
                    classTelephony.getDeclaredMethod("getITelephony");

            // Ignore that the method is supposed to be private
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            ITelephony telephonyInterface =
                    (ITelephony) methodGetITelephony.invoke(telephonyManager);

            return telephonyInterface;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void callSchemeAcceptAPI26(Context call_context) throws Exception {
        TelecomManager telecomManager = (TelecomManager) call_context.getSystemService(Context.TELECOM_SERVICE);
        Class<?> telecomService = Class.forName("android.telecom.TelecomManager");
        Method answerRingingCall = telecomService.getMethod("acceptRingingCall");
        answerRingingCall.invoke(telecomManager);
    }


    /**
     * Sends a full press of the headset-hook key, down then up, to the first media session owned
     * by the telecom package, found through the notification listener component. With no such
     * session nothing happens.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void callSchemeAcceptAPI26_21(Context call_context) throws Exception {

        MediaSessionManager mediaSessionManager = (MediaSessionManager) call_context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName listenerComponent = new ComponentName(call_context.getApplicationContext(), MyNotificationListenerService.class);

        for (MediaController mediaController : mediaSessionManager.getActiveSessions(listenerComponent)) {
            if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                return;
            }
        }
    }

    /**
     * Dispatches the same down and up key pair through AudioManager instead of a media session.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void callSchemeAcceptAPI19(Context call_context) {
        AudioManager audioManager = (AudioManager) call_context.getSystemService(Context.AUDIO_SERVICE);
        SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * Builds the shell command from the headset-hook key code and runs it in a new process without
     * waiting for it to finish.
     */
    private void callSchemeAcceptADB() throws Exception {
        String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        Runtime.getRuntime().exec(keyCommand);
    }


    /**
     * Same API split as callAccept, but the 21 to 25 path runs on the calling thread and sends the
     * key to every telecom session rather than the first. The 26-and-up path uses context for both
     * the permission check and the service lookup, and skips the call when the service is null.
     */
    public void acceptCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Log.e("TAG", "acceptCall:: onClick: iv_call_up >> CallThread");
                try {
                    MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                    for (MediaController mediaController : mediaSessionManager.getActiveSessions(new ComponentName(activity, MyNotificationListenerService.class))) {
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            KeyEvent meidaKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                            mediaController.dispatchMediaButtonEvent(meidaKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG", "acceptCall: Exception >>> ");
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("TAG", "acceptCall:: onClick: iv_call_up >> 2nd");
                try {
                    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (telecomManager != null) {
                        telecomManager.acceptRingingCall();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "acceptCall:: Exception: " + e.getMessage());
                }
            } else {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                context.sendOrderedBroadcast(mediaButtonIntent, "android.permission.CALL_PRIVILEGED");
                Intent headSetUnPluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                headSetUnPluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headSetUnPluggedIntent.putExtra("state", 0);
                headSetUnPluggedIntent.putExtra("name", "Headset");
                try {
                    context.sendOrderedBroadcast(headSetUnPluggedIntent, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "acceptCall:: Exception: onClick: iv_call_up :: " + e.getMessage());
        }
    }


    @Override
    public BasePresenterImpl createPresenter() {
        return new BasePresenterImpl<>();
    }


    /**
     * Queries the PhoneLookup filter URI, which matches the number on the provider side, and reads
     * the display name from the first row. Returns null when there is no row or the query throws;
     * the cursor is closed in finally on every path.
     */
    public String getNameByNumber(Context context, String phoneNumber) {
        String name = null;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon()
                            .appendPath(phoneNumber).build(), new String[]{
                            ContactsContract.CommonDataKinds.Phone._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }


    /**
     * Brings the home screen forward and sends this task back, then launches CallEndActivity in a
     * new task, because the receiver finishes this activity right after the call. isAcceptCall is
     * reset only after its value has been copied into the intent.
     */
    public void showDialogActivity() {

        //go home

        Intent startHome = new Intent(Intent.ACTION_MAIN);
        startHome.addCategory(Intent.CATEGORY_HOME);
        startActivity(startHome);

        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intentDialog = new Intent(this, CallEndActivity.class);
        intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentDialog.putExtra("phoneNum", mPhoneNumber);
        intentDialog.putExtra("isAcceptCall", isAcceptCall);
        intentDialog.putExtra("mFirstCallTime", mFirstCallTime);
        intentDialog.putExtra("mAnswerCallTime", mAnswerCallTime);
        intentDialog.putExtra("mEndCallTime", mEndCallTime);
        intentDialog.putExtra("phoneName", mName);
        intentDialog.putExtra("direct", false);

        startActivity(intentDialog);
        isAcceptCall = false;
    }

    // handles the end-call and off-hook broadcasts
    public class broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An action that is null or not one of the two names leaves status true, so it is
            // handled like off-hook.
            String action = intent.getAction();
            boolean status = true;
            if (action != null) {
                switch (action) {
                    case "ACTION_END_CALL":
                        status = false;
                        break;
                    case "ACTION_OFFHOOK_CALL":
                        status = true;
                        break;
                }
            }

            Log.e(TAG, "onReceive: status >>>>> " + status);

            // Call ended: stores the end time and opens CallEndActivity unless CALL_ASSISTANT is
            // off (it counts as on when unset). It then finishes, which runs onDestroy and
            // unregisters this receiver.
            if (!status) {
                mEndCallTime = System.currentTimeMillis();
                boolean show_call_assistance = SharedPrefs.getBoolean(activity, SharedPrefs.CALL_ASSISTANT, true);
                if (show_call_assistance) {
                    showDialogActivity();
                }
                CallOverlayActivity.this.finish();
            } else {


                // Off-hook: marks the call as answered and stores the answer time for
                // CallEndActivity, then moves the task behind others.
                isAcceptCall = true;
                mAnswerCallTime = System.currentTimeMillis();
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in findViews.
        unregisterReceiver(broadcastReceiver);
    }


    /**
     * Runs when the VideoView's player is ready: installs the info listener, turns on looping so
     * the video repeats while the phone rings, and starts playback.
     */
    public class prepare implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            mp.setOnInfoListener(new infoListner());
            mp.setLooping(true);
            videoView.start();
        }

        public class infoListner implements MediaPlayer.OnInfoListener {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Clears the VideoView background once the first video frame renders, so the
                // background stays in place until then. Returns true only for that event and false
                // for all other info codes.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        videoView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        return true;
                }
                return false;
            }
        }
    }
}

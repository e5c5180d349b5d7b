/*
 * Shows a call summary window over other apps, including over the lock screen, after a call ends
 * or is missed. Callers use the static Start, which starts the service (as a foreground service on
 * API 26 and later) with the number, status and two date strings as extras. onStartCommand posts
 * the notification, initLayout prepares the window, and attachView adds the window and fills it.
 * From the window the user can call back, send a message or close it. closeService stops the
 * service and dettachView clears the window state, which lives in static fields shared by every
 * instance.
 */
package com.dorsazo.phone.flash.call.screen.theme.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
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
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.common.Exitclass;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Service that owns the summary window and also handles clicks on its close, call and message
 * controls.
 */
public class CallEndService extends Service implements View.OnClickListener {

    public static String TAG = "TAG", number, Date, endDate;
    /**
     * Set to the running service in onStartCommand and cleared in onBind, dettachView and
     * onDestroy; Start only logs it.
     */
    public static CallEndService sInstance;
    public Context context;
    /**
     * Becomes true once attachView sees the added window report itself as shown.
     */
    private boolean isLockScreenShow = false;

    public LinearLayout mOverlay;
    FrameLayout frameLayout;
    TextView tv_mo_number, tv_name, tv_time, tv_duration, tv_call_status;
    ImageView iv_close;
    LinearLayout ll_call, ll_msg;

    /**
     * Number used by the call and message buttons; onStartCommand replaces it with the "number"
     * extra before attachView runs.
     */
    String mo_number = "01234567";
    String call_status = "call ended";

    /**
     * These are static so they outlast a single start. initLayout creates the manager, inflater
     * and view only while they are null, and dettachView nulls all of them so the next start
     * builds them again.
     */
    public static WindowManager windowManager;
    public static LayoutInflater layoutInflater;
    public static View view;
    public static WindowManager.LayoutParams mParams;

    /**
     * Binding is not supported: this returns null and also clears sInstance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        sInstance = null;
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = CallEndService.this;
        Log.e(TAG, "CallEndService:: onCreate: ");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "CallEndService:: onStart: ");
    }

    /**
     * Stores its arguments in static fields and starts the service with the same values as extras.
     * number passes through String.valueOf, so a null number arrives as the text "null" and still
     * counts as a present "number" extra.
     */
    public static void Start(Context context, String number, String date, String endDate, String status) {
        CallEndService.number = number;
        CallEndService.Date = date;
        CallEndService.endDate = endDate;
        Log.e(TAG, "CallEndService:: Start: sInstance >> " + sInstance);
        // From API 26 a background app must use startForegroundService, which obliges
        // onStartCommand to call startForeground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, CallEndService.class)
                    .putExtra("number", String.valueOf(number))
                    .putExtra("status", status)
                    .putExtra("startDate", date)
                    .putExtra("endDate", endDate)
            );
        } else {
            context.startService(new Intent(context, CallEndService.class)
                    .putExtra("number", String.valueOf(number))
                    .putExtra("status", status)
                    .putExtra("startDate", date)
                    .putExtra("endDate", endDate)
            );
        }
    }

    /**
     * initLayout runs on every start, even without extras. Only an intent carrying "number"
     * attaches the overlay, and one carrying "stop" stops the service. START_STICKY lets the
     * system restart with a null intent, and then nothing is shown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sInstance = CallEndService.this;
        Log.e(TAG, "CallEndService:: onStartCommand: ");
        // From API 26 a service started with startForegroundService must call startForeground
        // soon after starting, with the same channel and id as the other call services.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_service", "My Background Service",
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(101, new NotificationCompat.Builder(this, "my_service")
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.appicon)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build());
        }
        initLayout();
        if (intent != null) {
            if (intent.hasExtra("number")) {
                Log.e(TAG, "CallEndService:: onStartCommand: intent != NULL");
                String
                        number = intent.getStringExtra("number"),
                        status = intent.getStringExtra("status"),
                        startDate = intent.getStringExtra("startDate"),
                        endDate = intent.getStringExtra("endDate");
                // Kept in a field so the click handlers act on this number after the window is
                // shown.
                mo_number = number;

                attachView(number, startDate, endDate,status);
            }
            // closeService sends this extra on API 26 and later through startForegroundService, so
            // the notification above is posted before the service stops itself.
            if (intent.hasExtra("stop")) {
                stopSelf();
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Prepares the window without showing it. It gets the window manager and the inflater once,
     * builds a new FrameLayout on each call, inflates the layout only when view is null, and
     * always rebuilds mParams for the running API level.
     */
    private void initLayout() {
        Log.e(TAG, "CallEndService:: initLayout: ");
        if (windowManager == null)
            windowManager = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The Back key and the "homekey" close-system-dialogs reason both remove the window
        // instead of passing through.
        frameLayout = new FrameLayout(CallEndService.this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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
        // inflate with a root attaches the layout to that root and returns the root, so view is
        // this FrameLayout and its key overrides act on the shown window.
        if (view == null)
            view = layoutInflater.inflate(R.layout.dialog_end_call, frameLayout);
        // Below API 26 the window uses TYPE_SYSTEM_ERROR with small offsets and also wakes the
        // screen and keeps it on. API 26 and later allow only TYPE_APPLICATION_OVERLAY for such
        // windows, with fewer flags.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // x = 2, y = 8
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 2, 8, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSPARENT);
        } else {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSPARENT);
        }
        // The window is centred and held in portrait whatever the device's rotation.
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Removes the window and resets all the shared statics. If windowManager is already null, it
     * does nothing. If removeViewImmediate throws, for example because the view is not attached,
     * the exception is logged and the statics are left as they were.
     */
    public void dettachView() {
        try {
            if (windowManager != null) {
                if (view != null)
                    windowManager.removeViewImmediate(view);
                windowManager = null;
                mParams = null;
                layoutInflater = null;
                view = null;
                sInstance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "CallEndService:: dettachView: " + e);
        }
    }

    /**
     * Shows the window only if initLayout produced the window manager, the view and the params. If
     * any of them is missing, the intent's data is dropped without notice.
     */
    private void attachView(String number, String startDate, String endDate, String status) {
        Log.e(TAG, "CallEndService:: attachView: ");
        if (windowManager != null && view != null && mParams != null) {
            // Returning false means the touch is not consumed here, so normal handling continues
            // and the buttons still get their clicks.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            Log.e(TAG, "CallEndService:: attachPinView: addView");
            // A second call's summary replaces the one still shown.
            if (view.getParent() != null) {
                windowManager.removeViewImmediate(view);
            }
            // addView rejects a view that still has a parent, which is why the removal above must
            // come first.
            windowManager.addView(view, mParams);
            Log.e("TAG", "CallEndService:: view.isShown >> " + view.isShown());
            if (view.isShown()) {
                isLockScreenShow = true;
            }
            // Text and listeners are set after the view is added. findViews looks the widgets up
            // again in the shared view each time.
            settingView(number, startDate, endDate,status);
        }
    }

    private void settingView(String number, String startDate, String endDate, String status) {
        findViews();
        initViews(number, startDate, endDate,status);
    }

    private void findViews() {
        tv_call_status = view.findViewById(R.id.tv_call_status);
        tv_mo_number = view.findViewById(R.id.tv_mo_number);
        tv_name = view.findViewById(R.id.tv_name);
        tv_time = view.findViewById(R.id.tv_time);
        tv_duration = view.findViewById(R.id.tv_duration);
        iv_close = view.findViewById(R.id.iv_close);
        ll_msg = view.findViewById(R.id.ll_msg);
        ll_call = view.findViewById(R.id.ll_call);
    }

    /**
     * Shows mo_number, which onStartCommand set from the same extra. Any status other than
     * "MissedCall", compared without regard to case, shows as "Call ended": "missedcall" gives
     * "Missed call" and "Ended" gives "Call ended". The end string goes into the duration field as
     * it is, with nothing computed.
     */
    private void initViews(String number, String startDate, String endDate, String status) {
        String num = mo_number;

        tv_mo_number.setText("" + num);

        if (status.equalsIgnoreCase("MissedCall"))
            tv_call_status.setText("Missed call");
        else
            tv_call_status.setText("Call ended");

        String name = getContactName(context, num);
        tv_name.setText(name);
        tv_time.setText(startDate);
        tv_duration.setText(endDate);

        ll_msg.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        iv_close.setOnClickListener(this);

    }

    /**
     * Looks up the number through PhoneLookup and returns the display name from the first row. If
     * there is no match, the name is empty or the cursor is null, it returns "Unknown". It also
     * returns "Unknown" for any exception, such as a missing contacts permission, and for a null
     * name, because msg.isEmpty then throws inside the try.
     */
    public String getContactName(Context context, String phone) {
        try {
            String msg = "";
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msg = cursor.getString(0);
                }
                cursor.close();
            }
            return msg.isEmpty() ? "Unknown" : msg;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getContactName: Exception >> " + e);
            return "Unknown";
        }
    }

    /**
     * Parses both strings with the given format and returns the whole days from oldDate to
     * newDate, cut off toward zero. For example, 36 hours apart gives 1, and a newDate 36 hours
     * earlier gives -1. Input that cannot be parsed returns 0.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            long diff = format.parse(newDate).getTime()
                    - format.parse(oldDate).getTime();
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        // Chooses the action by the id of the tapped view.
        switch (view.getId()) {
            case R.id.iv_close:
                closeService();
                break;
            case R.id.ll_call:
                Log.e(TAG, "onClick: ll_call >>> " + mo_number);
                // An empty number makes this button do nothing. Without the CALL_PHONE runtime
                // permission, only a toast appears and the window stays open.
                if (!mo_number.isEmpty()) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        String num = mo_number;
                        // ACTION_CALL places the call directly. FLAG_ACTIVITY_NEW_TASK is needed
                        // because a service has no activity task to start into.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        closeService();
                    } else
                        Toast.makeText(context, "Permission Call Phone denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_msg:
                Log.e(TAG, "onClick: ll_msg >>> " + mo_number);
                if (!mo_number.isEmpty()) {
                    // Uri.fromParts sets the number as the scheme-specific part of an sms: URI, so
                    // a messaging app opens a conversation with that number.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mo_number, null));
                    smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(smsIntent);
                }
                // Unlike the call button, this closes the window even when there is no number.
                closeService();
                break;
        }
    }

    /**
     * Starts Exitclass in a new, cleared task and then asks the service to stop. On API 26 and
     * later it sends the stop intent through startForegroundService, which onStartCommand handles;
     * below that it uses stopService. The window is removed last, even if the steps before it
     * throw.
     */
    public void closeService() {
        try {
            Intent exitIntent = new Intent(context, Exitclass.class);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(exitIntent);
            if (isMyServiceRunning(context, CallEndService.class)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent msgIntent = new Intent(context, CallEndService.class);
                    msgIntent.putExtra("stop", 10);
                    context.startForegroundService(msgIntent);
                } else {
                    Intent msgIntent = new Intent(context, CallEndService.class);
                    msgIntent.putExtra("stop", 10);
                    context.stopService(msgIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onClick: iv_close Exception >> " + e);
        }
        dettachView();
    }

    /**
     * Checks getRunningServices for this class name. From API 26 that call returns only the
     * caller's own services, which is enough for this check. Any error counts as not running.
     */
    private boolean isMyServiceRunning(Context context, Class<CallEndService> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName()))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isMyServiceRunning: Exception >> " + e);
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        super.onDestroy();
        System.gc();
    }
}

/*
 * Process-wide singleton that launches CallLiveActivity and later finishes whichever activity last
 * registered through setActivity. finishActivity posts FinishRunnable to the handler, which
 * finishes the registered activity or, if none is registered yet, reposts itself every 50 ms until
 * a retry limit.
 */
package com.dorsazo.phone.flash.call.screen.theme.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.activity.CallLiveActivity;

import java.lang.ref.WeakReference;

public class ScreenManager {

    private Context mContext;
    public static ScreenManager gDefault = null;
    /**
     * Weak, so registering an activity here does not keep it alive after it is destroyed.
     */
    private WeakReference<Activity> mActivityWref;

    private Runnable finish = new FinishRunnable();

    // Finishes the registered activity, retrying every 50 ms while none is registered.
    public class FinishRunnable implements Runnable {

        @Override
        public void run() {
            // A reference whose activity was already collected counts as none, so this retries
            // until a new setActivity.
            Activity activity = mActivityWref != null ? mActivityWref.get() : null;
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    // ignore failures while finishing
                }
                // Cleared so the next finishActivity waits for a new setActivity rather than
                // finishing the same activity again.
                mActivityWref = null;
                retryCount = 0;
            } else {
                // Starting from 0, the runs with counts 0 to 199 repost, so it gives up after
                // about 200 × 50 ms = 10 s.
                if (retryCount < 200) {
                    handler.postDelayed(finish, 50);
                } else {
                    retryCount = 0;
                    // Removes any finish posts still queued, for example from repeated
                    // finishActivity calls.
                    handler.removeCallbacks(finish);
                }
            }
            // This runs after both resets, so the count left for the next finishActivity is 1, not
            // 0.
            retryCount++;
            Log.e("ScreenManager", "ScreenManager mActivityWref null retry:" + retryCount);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the singleton, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler();

    private ScreenManager(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public static ScreenManager getInstance(Context mContext) {
        if (gDefault == null) {
            // The application context is kept so that the static instance does not retain an
            // activity.
            gDefault = new ScreenManager(mContext.getApplicationContext());
        }
        return gDefault;
    }

    public void setActivity(Activity mActivity) {
        mActivityWref = new WeakReference<Activity>(mActivity);
    }

    public void startActivity() {
        CallLiveActivity.actionToLiveActivity(mContext);
    }


    int retryCount = 0;

    public void finishActivity() {
        // Returns before the activity is finished; the work runs later on the handler's thread.
        handler.post(finish);
    }

}

/*
 * Shows a full-screen splash with three icons that pulse in an endless zoom loop, then moves on to
 * the next screen after eight seconds. onCreate starts the animations and posts a delayed runnable
 * on timeoutHandler, and nextScreen chooses where to go. onPause, onStop and onDestroy cancel that
 * runnable and set is_pause. onResume then uses the flag to call nextScreen at once, so a user who
 * leaves and comes back skips the rest of the wait instead of restarting it.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CustomSpashScreen extends AppCompatActivity {

    ProgressBar progressBar;
    TextView tv_loading;
    LoadingDots process_dots;
    /**
     * Backdrop images behind the user, hang-up and pick-up icons; the hang-up and pick-up views
     * share one pair of Animation objects, so they pulse in step.
     */
    ImageView ic_user_back, ic_hangup_back, ic_pickup_back;

    Animation zoomin,zoomout,zoomin_hang,zoomout_hang;

    String TAG = "TAG";

    /**
     * Posted by onCreate with an 8000 ms delay and removed in onPause, onStop and onDestroy, so it
     * fires only if the activity is not paused within 8000 ms of creation.
     */
    Runnable runnable;
    private Handler timeoutHandler = new Handler();

    /**
     * Set by onPause, onStop and onDestroy; onResume clears it and goes straight to nextScreen,
     * because the cancelled timer is never posted again.
     */
    private boolean is_pause = false;
    /**
     * Set true in onResume; the ad close listener checks it before resetting the shared
     * interstitial and calling LoadAds.
     */
    private boolean isInForeGround = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_splash_screen);

        progressBar = findViewById(R.id.progressBar);
        tv_loading = findViewById(R.id.tv_loading);
        process_dots = findViewById(R.id.process_dots);

        ic_user_back = findViewById(R.id.imageView3);
        ic_hangup_back = findViewById(R.id.imageView4);
        ic_pickup_back = findViewById(R.id.imageView5);

        zoomin = AnimationUtils.loadAnimation(CustomSpashScreen.this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(CustomSpashScreen.this, R.anim.zoomout);

        zoomin_hang = AnimationUtils.loadAnimation(CustomSpashScreen.this, R.anim.zoomin);
        zoomout_hang = AnimationUtils.loadAnimation(CustomSpashScreen.this, R.anim.zoomout);

        ic_user_back.setAnimation(zoomin);
        // setAnimation keeps only the last animation given, so zoomout is what ends up attached
        // here; the listeners below do the switching.
        ic_user_back.setAnimation(zoomout);

        ic_hangup_back.setAnimation(zoomin_hang);
        ic_hangup_back.setAnimation(zoomout_hang);

        ic_pickup_back.setAnimation(zoomin_hang);
        ic_pickup_back.setAnimation(zoomout_hang);

        FirebaseAnalytics.getInstance(this);

        // The four listeners chain each animation to its opposite when it ends: zoomin ends and
        // zoomout starts, zoomout ends and zoomin starts, which gives a pulse that repeats
        // indefinitely.
        zoomin_hang.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ic_hangup_back.startAnimation(zoomout_hang);
                ic_pickup_back.startAnimation(zoomout_hang);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomout_hang.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ic_hangup_back.startAnimation(zoomin_hang);
                ic_pickup_back.startAnimation(zoomin_hang);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ic_user_back.startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ic_user_back.startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        runnable = new Runnable() {
            @Override
            public void run() {
                nextScreen();
            }
        };

        // 8000 ms is the splash length; the Handler runs nextScreen on the main thread.
        timeoutHandler.postDelayed(runnable, 8000);
    }

    /**
     * Picks the next screen from Share.isNeedToAdShow: when true it opens SplashHomeActivity with
     * a slide transition and then asks BaseApplication for an interstitial; otherwise it opens
     * MainActivity. Both branches finish this activity, so Back does not return to the splash.
     */
    private void nextScreen() {
        if (Share.isNeedToAdShow(getApplicationContext())) {

            try {
                Intent i = new Intent(CustomSpashScreen.this, SplashHomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is attached only when requestNewInterstitial returns true, and it runs
            // after this activity has already finished.
            if (BaseApplication.getInstance().requestNewInterstitial()) {
                BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // On close, the shared ad's listener, the ad itself and its request are
                        // cleared, and then LoadAds is called.
                        if (isInForeGround) {
                            BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
                            BaseApplication.getInstance().mInterstitialAd = null;
                            BaseApplication.getInstance().ins_adRequest = null;
                            BaseApplication.getInstance().LoadAds();
                        }
                    }
                });
            }

        } else {
            Intent i = new Intent(CustomSpashScreen.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
        if (is_pause) {
            is_pause = false;
            nextScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != timeoutHandler) {
            // Cancelling here keeps the timer from navigating while the screen is in the
            // background.
            timeoutHandler.removeCallbacks(runnable);
        }
        is_pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        is_pause = true;
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        is_pause = true;
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacks(runnable);
        }
    }

}

/*
 * Lets the user configure how an incoming caller's name is announced, and preview the announcement
 * through a shared Speakerbox. onCreate reads the saved repeat count and before/after phrases from
 * TinyDB, then initView fills the screen and wires the announce checkbox and the optional
 * interstitial-ad button. clicklistner routes taps to onClick, which opens repeat or text dialogs,
 * the audio settings screen, or a spoken preview. The preview first needs READ_PHONE_STATE and
 * READ_CONTACTS; refusals are handled in onRequestPermissionsResult. onResume reloads the
 * interstitial when ads are enabled, and onBackPressed stops any speech.
 */
package com.dorsazo.phone.flash.call.screen.theme.announce;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.announce.dialog.RepeatDialog;
import com.dorsazo.phone.flash.call.screen.theme.announce.dialog.TextDialog;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class CallSettingActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout ll_back;
    /**
     * Clickable rows that clicklistner routes to onClick, each matched by its view id.
     */
    private FrameLayout frame_call_repeat, frame_call_preview, frame_call_text_before, frame_call_text_after;
    LinearLayout audio_setting;
    ImageView iv_more_app, iv_blast;
    private AdView adView;
    TinyDB tinyDB;
    private CheckBox chk_anc;
    private TextView toolbartxt;
    /**
     * Gates the interstitial reload in onResume; it starts true and nothing in this class changes
     * it.
     */
    public boolean is_closed = true;

    /**
     * Static, so these views and phrases belong to the class rather than one activity instance,
     * and stay set after this activity is destroyed.
     */
    public static TextView tv_caller_name_anc, tv_rpt_time, tv_before_call, tv_after_call;
    public static String text_before_caller, text_after_caller;

    /**
     * Static speech engine created in onCreate; displayPreview and onBackPressed use it, and
     * onResume plays an empty utterance on it.
     */
    public static Speakerbox speakerbox;

    boolean isAnnounce = false;
    boolean canSpeak = false;
    /**
     * Fixed values sent to setSpeakerbox before every preview: volume 13, pitch 1.7 and speed 1.0;
     * nothing in this class changes them.
     */
    int speaker_vol = 13;
    float pitch_sound = 1.7f;
    float speed_control = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_call_setting);

        // The engine is built with the application context, and the activity is registered on it
        // separately through setActivity.
        speakerbox = new Speakerbox(getApplication());
        speakerbox.setActivity(CallSettingActivity.this);
        speakerbox.play("", 1);

        tinyDB = new TinyDB(CallSettingActivity.this);
        // Loads the saved repeat count into the shared Share field, which initView reads to label
        // the repeat row.
        Share.lastRepeat_no = tinyDB.getInt("last_repeat");
        speakerbox.play("", 1);

        // Loads a banner ad into the layout's adView container.
        BaseApplication.adsGoogleBanner(CallSettingActivity.this, R.id.adView);
        // initView must run before clicklistner, because clicklistner sets listeners on the views
        // that initView looks up.
        initView();
        clicklistner();

    }

    private void initView() {

        chk_anc = (CheckBox) findViewById(R.id.chk_anc);
        tv_caller_name_anc = (TextView) findViewById(R.id.tv_caller_name_anc);

        tv_rpt_time = (TextView) findViewById(R.id.tv_rpt_time);
        tv_before_call = (TextView) findViewById(R.id.tv_before_call);
        tv_after_call = (TextView) findViewById(R.id.tv_after_call);


        frame_call_repeat = (FrameLayout) findViewById(R.id.frame_call_repeat);
        frame_call_text_before = (FrameLayout) findViewById(R.id.frame_call_text_before);
        frame_call_text_after = (FrameLayout) findViewById(R.id.frame_call_text_after);
        frame_call_preview = (FrameLayout) findViewById(R.id.frame_call_preview);
        audio_setting = (LinearLayout) findViewById(R.id.audio_setting);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        toolbartxt = (TextView) findViewById(R.id.toolbartxt);
        toolbartxt.setText("" + "Call Setting");

        isAnnounce = tinyDB.getBoolean("caller_name_announce");

        // An empty stored phrase means none was saved, so the default text in the layout is used.
        // For example, with nothing stored under "text_caller_before", the phrase is whatever
        // tv_before_call shows from the layout.
        if (tinyDB.getString("text_caller_before").equals("")) {
            text_before_caller = tv_before_call.getText().toString();

        } else
            text_before_caller = tinyDB.getString("text_caller_before");

        if (tinyDB.getString("text_caller_after").equals("")) {
            text_after_caller = tv_after_call.getText().toString();

        } else
            text_after_caller = tinyDB.getString("text_caller_after");

        Log.e("TAG", " init...Last repeat--->" + Share.lastRepeat_no);
        // A count of 0 means no limit and shows "Repeat continuously"; any other value, such as 3,
        // shows "Repeat 3 times".
        if (Share.lastRepeat_no == 0) {
            tv_rpt_time.setText("Repeat continuously");
        } else {
            tv_rpt_time.setText("Repeat " + Share.lastRepeat_no + " times");
        }


        tv_before_call.setText(text_before_caller + "");
        tv_after_call.setText(text_after_caller + "");

        if (isAnnounce)
            tv_caller_name_anc.setText(this.getText(R.string.msg_announce_name_anc) + "");
        else
            tv_caller_name_anc.setText(this.getText(R.string.msg_announce_name_not_anc) + "");

        // The checkbox is set before its listener is attached, so loading the saved state does not
        // write it straight back to TinyDB.
        chk_anc.setChecked(isAnnounce);

        chk_anc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved right away, and the label below switches between the
                // announce and not-announce messages.
                tinyDB.putBoolean("caller_name_announce", isChecked);
                if (isChecked)
                    tv_caller_name_anc.setText(CallSettingActivity.this.getText(R.string.msg_announce_name_anc) + "");
                else
                    tv_caller_name_anc.setText(CallSettingActivity.this.getText(R.string.msg_announce_name_not_anc) + "");
            }
        });
        iv_more_app = (ImageView) findViewById(R.id.iv_more_app);
        iv_blast = (ImageView) findViewById(R.id.iv_blast);

        if (Share.isNeedToAdShow(getApplicationContext())) {
            // The button starts hidden even when ads are enabled; loadInterstialAd shows it only
            // once an interstitial has loaded.
            iv_more_app.setVisibility(View.GONE);
            iv_more_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_more_app.setVisibility(View.GONE);
                    // Tapping swaps the button for the blast animation while the interstitial
                    // request is made.
                    iv_blast.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) iv_blast.getBackground()).start();
                    // When requestNewInterstitial returns true, a listener is attached. On every
                    // outcome it hides both images, and when the ad is closed it also restarts the
                    // filling animation and loads the next ad.
                    if (BaseApplication.getInstance().requestNewInterstitial()) {
                        BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                super.onAdClosed();
                                iv_blast.setVisibility(View.GONE);
                                iv_more_app.setVisibility(View.GONE);
                                iv_more_app.setBackgroundResource(R.drawable.animation_list_filling);
                                ((AnimationDrawable) iv_more_app.getBackground()).start();
                                loadInterstialAd();
                            }

                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                iv_blast.setVisibility(View.GONE);
                                iv_more_app.setVisibility(View.GONE);
                            }

                            public void onAdLoaded() {
                                super.onAdLoaded();
                                iv_blast.setVisibility(View.GONE);
                                iv_more_app.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // With no interstitial available, both images are hidden right away.
                        iv_blast.setVisibility(View.GONE);
                        iv_more_app.setVisibility(View.GONE);

                    }
                }
            });
            // Starts the filling animation on the hidden button, so it is already running when
            // loadInterstialAd makes the button visible.
            iv_more_app.setBackgroundResource(R.drawable.animation_list_filling);
            ((AnimationDrawable) iv_more_app.getBackground()).start();
        }

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * If an interstitial is loaded, the button is shown. Otherwise the old ad, its listener and
     * its request are dropped, LoadAds builds a new one, and a listener shows the button when it
     * loads. On each load failure the button is hidden and this method runs again.
     */
    private void loadInterstialAd() {
        if (BaseApplication.getInstance() != null && BaseApplication.getInstance().mInterstitialAd != null) {
            if (BaseApplication.getInstance().mInterstitialAd.isLoaded()) {
                Log.e("if", "if");
                if (iv_more_app != null) {
                    iv_more_app.setVisibility(View.VISIBLE);

                }


            } else {
                // The old listener is detached first, so callbacks from the discarded ad no longer
                // reach this screen.
                BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
                BaseApplication.getInstance().mInterstitialAd = null;
                BaseApplication.getInstance().ins_adRequest = null;
                BaseApplication.getInstance().LoadAds();
                // This relies on LoadAds having set mInterstitialAd again; the listener is
                // attached to that new instance.
                BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("load", "load");
                        if (iv_more_app != null) {
                            iv_more_app.setVisibility(View.VISIBLE);
                        }
                    }

                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("fail", "fail");
                        if (iv_more_app != null) {
                            iv_more_app.setVisibility(View.GONE);
                        }
                        loadInterstialAd();
                    }
                });
            }
        }
    }

    /**
     * The row frames and their text views share one handler, so tapping the label or anywhere else
     * on the row opens the same dialog.
     */
    private void clicklistner() {
        frame_call_repeat.setOnClickListener(this);
        frame_call_text_before.setOnClickListener(this);
        frame_call_text_after.setOnClickListener(this);
        frame_call_preview.setOnClickListener(this);

        tv_rpt_time.setOnClickListener(this);
        tv_before_call.setOnClickListener(this);
        tv_after_call.setOnClickListener(this);

        audio_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.frame_call_repeat:
                // The "CALL" tag is passed to RepeatDialog with this activity.
                RepeatDialog callRepeatDialog = new RepeatDialog(CallSettingActivity.this, "CALL");
                callRepeatDialog.show();
                break;

            case R.id.frame_call_text_before:
                // The dialog gets the current phrase and the heading string for the before-name
                // text.
                TextDialog callTextBeforeDialog = new TextDialog(CallSettingActivity.this, text_before_caller + "", this.getText(R.string.txt_caller_before) + "");
                callTextBeforeDialog.show();
                break;

            case R.id.frame_call_text_after:
                TextDialog callTextAfterDialog = new TextDialog(CallSettingActivity.this, text_after_caller + "", this.getText(R.string.txt_caller_after) + "");
                callTextAfterDialog.show();

                break;

            case R.id.frame_call_preview:
                // The preview plays only if both permissions are already granted. If a request is
                // made, a later grant does not start the preview; the user has to tap again.
                if (checkAndRequestPermissionsCall(1)) {
                    Log.e("TAG", "can--->" + canSpeak);
                    displayPreview();
                }
                break;

            case R.id.audio_setting:
                startActivity(new Intent(CallSettingActivity.this, AudioSettingActivity.class));
                break;

            case R.id.ibtn_back:
                onBackPressed();
                break;
        }

    }
    /* Preview */

    private void displayPreview() {
        // A fixed placeholder stands in for the caller's name. For example, with "Call from"
        // before and "is calling" after, the spoken text is "Call from your friend is calling".
        String speech = text_before_caller + " your friend " + text_after_caller;
        // The engine is set up again before every preview, so the fixed volume, pitch and speed
        // always apply.
        speakerbox.setSpeakerbox(CallSettingActivity.this, speaker_vol, pitch_sound, speed_control);
        speakerbox.play(speech, 1);

    }

    /* Permission */

    private boolean checkAndRequestPermissionsCall(int requestCode) {
        int permissionReadState = ContextCompat.checkSelfPermission(CallSettingActivity.this, Manifest.permission.READ_PHONE_STATE);
        int permissionReadContacts = ContextCompat.checkSelfPermission(CallSettingActivity.this, Manifest.permission.READ_CONTACTS);

        // A request is made when either permission is missing; with both granted this returns
        // true and the preview plays.
        if ((permissionReadState != PackageManager.PERMISSION_GRANTED) || (permissionReadContacts != PackageManager.PERMISSION_GRANTED)) {
            // Both permissions are requested together under the caller's request code, even if
            // only one is missing.
            ActivityCompat.requestPermissions(CallSettingActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, requestCode);
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted without a result, so there
        // is nothing to handle.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // Stops at the first denied result. An empty results array leaves the flag true and skips
        // handling.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            boolean somePermissionsSD = false;

            for (String p : permissions) {
                // When the system would show a rationale, the user refused without choosing
                // never-ask-again, so both permissions are requested again straight away under
                // code 1.
                if (ActivityCompat.shouldShowRequestPermissionRationale(CallSettingActivity.this, p)) {
                    Log.e("denied", p);
                    if (requestCode == 1)
                        ActivityCompat.requestPermissions(CallSettingActivity.this, new String[]{
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, 1);

                } else {
                    // With no rationale offered, a permission that is still not granted is treated
                    // as permanently refused.
                    if (ActivityCompat.checkSelfPermission(CallSettingActivity.this, p) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", p);
                    } else {
                        Log.e("set to never ask again", p);
                        somePermissionsSD = true;
                    }
                }
            }

            // For the call request, a blocking dialog offers a way out. Its positive button,
            // labelled "Cancel", only closes it, and its negative button, labelled "Ok", opens
            // this app's system details screen, where permissions can be turned on.
            if (somePermissionsSD) {
                if (requestCode == 1) {
                    AlertDialog dialog = new AlertDialog.Builder(CallSettingActivity.this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for call.")
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    // The settings screen is started in a new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays an empty utterance on the engine each time the screen returns to the foreground.
        speakerbox.play("", 1);
        // The interstitial is reloaded on every resume only when ads are enabled and is_closed is
        // set.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (is_closed) {
                loadInterstialAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Speech is stopped after super.onBackPressed, so a preview that is playing is cut off as
        // the screen closes.
        speakerbox.stop();
    }
}

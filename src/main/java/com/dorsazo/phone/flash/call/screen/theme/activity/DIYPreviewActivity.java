/*
 * Previews an incoming-call theme, with a video named by the "path" intent extra playing in a loop
 * behind the caller text and a profile picture, styled from values stored in SP. initViews binds
 * the views, then initData applies the icon shape, starts the video, sets font and colour, and
 * wires the buttons. The path kept in outputPath is what the apply button saves under the "theme"
 * key and what the contact button passes on to ContactActivity.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.DiamondImageView;
import com.github.siyamed.shapeimageview.HeartImageView;
import com.github.siyamed.shapeimageview.HexagonImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.StarImageView;

import java.util.ArrayList;

public class DIYPreviewActivity extends AppCompatActivity {

    /**
     * Animated reject and accept buttons shown for the preview; no click handling is attached to
     * them here.
     */
    private LottieAnimationView btnReject,btnAccept;
    private LinearLayout ll_back;
    private TextView tv_apply,tv_name,tv_number;
    private ImageView iv_contact;
    /**
     * Alternative frames for the caller picture; setProfileStyle makes one of them visible
     * according to the stored style.
     */
    private CircularImageView circleview;
    private DiamondImageView diamond_view;
    private HeartImageView heart_view;
    private StarImageView star_view;
    private RoundedImageView rounded_view;
    private HexagonImageView hexagone_view;

    private VideoView videoView;

    /**
     * Filled by playVideo from the "path" extra and read by the apply and contact click handlers.
     */
    String outputPath = null;

    private SP sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_preview_activity);
        // initViews must run first because initData uses the bound views.
        initViews();
        initData();
    }

    private void initViews() {
        ll_back = findViewById(R.id.ll_back);
        tv_name = findViewById(R.id.tv_name);
        tv_number = findViewById(R.id.tv_number);
        tv_apply = findViewById(R.id.tv_apply);
        iv_contact = findViewById(R.id.iv_contact);
        btnReject = findViewById(R.id.lav_reject);
        btnAccept = findViewById(R.id.lav_accept);
        circleview = findViewById(R.id.circle_view);
        diamond_view = findViewById(R.id.diamond_view);
        star_view = findViewById(R.id.star_view);
        hexagone_view = findViewById(R.id.hexagone_view);
        heart_view = findViewById(R.id.heart_view);
        rounded_view = findViewById(R.id.rounded_view);
        videoView = findViewById(R.id.video_view);
    }

    private void initData() {
        sp = new SP(this);
        setProfileStyle();
        playVideo();
        // CALLER_FONT_STYLE holds an index into the file list of the font_style asset folder and
        // defaults to the first entry; an index past the end throws IndexOutOfBoundsException, and
        // an empty folder fails even for the default.
        ArrayList<String> fontList = AssetsHelper.listOfFiles(this, "font_style");
        Typeface tf = Typeface.createFromAsset(getAssets(), fontList.get(sp.get("CALLER_FONT_STYLE",0)));
        tv_name.setTypeface(tf);
        tv_number.setTypeface(tf);
        // Defaults to white when no colour has been saved; the same colour goes to both name and
        // number.
        int fontColor = sp.get("CALLER_FONT_COLOR", Color.WHITE);
        tv_name.setTextColor(fontColor);
        tv_number.setTextColor(fontColor);

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the previewed video path as the active theme, then closes the preview.
                SharedPrefs.save(DIYPreviewActivity.this,"theme",outputPath);
                Toast.makeText(DIYPreviewActivity.this,"Set theme successfully...",Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        iv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the path and the fixed label "DIY theme" to ContactActivity.
                startActivity(new Intent(DIYPreviewActivity.this, ContactActivity.class)
                        .putExtra("theme_path",outputPath)
                        .putExtra("theme_name","DIY theme")
                );
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Makes one frame visible for each stored CALLER_ICON_STYLE value from 1 to 6: 1 circle, 2
     * rounded, 3 star, 4 diamond, 5 hexagon, 6 heart, hiding the other five. With no saved value
     * the circle shows; any other number changes nothing and leaves visibility as the layout sets
     * it.
     */
    private void setProfileStyle() {
        switch (sp.get("CALLER_ICON_STYLE", 1)) {
            case 1:
                circleview.setVisibility(View.VISIBLE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                break;
            case 2:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.VISIBLE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                break;
            case 3:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.VISIBLE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                break;
            case 4:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.VISIBLE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.GONE);
                break;
            case 5:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.VISIBLE);
                heart_view.setVisibility(View.GONE);
                break;
            case 6:
                circleview.setVisibility(View.GONE);
                rounded_view.setVisibility(View.GONE);
                star_view.setVisibility(View.GONE);
                diamond_view.setVisibility(View.GONE);
                hexagone_view.setVisibility(View.GONE);
                heart_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void playVideo() {
        // The caller must pass the "path" extra, because it is parsed at once here and also kept
        // for the apply and contact buttons.
        outputPath = getIntent().getStringExtra("path");
        videoView.setVideoURI(Uri.parse(outputPath));
        // Playback starts only once the media is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        // Restarting on completion loops the video for as long as the preview is open.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false leaves the error unhandled, so VideoView's own default error
                // handling runs.
                return false;
            }
        });
    }
}

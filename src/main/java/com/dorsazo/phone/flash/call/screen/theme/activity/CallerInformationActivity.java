/*
 * Lets the user preview and change the font face and colour shown for a caller's name and number.
 * Font files are listed from the "font_style" asset folder into a three-column grid. The stored
 * "CALLER_FONT_STYLE" index picks one of those files and "CALLER_FONT_COLOR" (white by default)
 * the colour. checkPref reads both preferences and applies them to the two preview TextViews; it
 * runs once at start, after each grid tap, and after Save in the colour dialog. onCreate has to
 * bind views before iniData, because iniData uses rvFontStyle, mLayoutManager and smoothScroller.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.FontStyleAdapter;
import com.dorsazo.phone.flash.call.screen.theme.main.RVClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.OnSingleClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

public class CallerInformationActivity extends Activity {
    private Context mContext;
    private RelativeLayout relativeToolbar;
    private LinearLayout ivBack;
    private TextView tvTitle;
    private LinearLayout linearColor;
    private ImageView ivColor;
    private TextView tvColor;
    private RecyclerView rvFontStyle;
    private TextView textName;
    private TextView textNumber;
    private SP sp;
    /**
     * -1 is the int value of Color.WHITE (0xFFFFFFFF), which matches the preference default used
     * below.
     */
    int color = -1;
    private FontStyleAdapter adapter;
    /**
     * Replaced in iniData by the asset listing, and the list positions are the indexes stored
     * under "CALLER_FONT_STYLE".
     */
    private ArrayList<String> fonts = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.SmoothScroller smoothScroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_information);

        mContext = this;

        iniViews();
        iniData();
        iniActions();
    }

    private void iniViews() {
        relativeToolbar = findViewById(R.id.relative_toolbar);
        ivBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);

        linearColor = findViewById(R.id.linear_color);
        ivColor = findViewById(R.id.iv_color);
        tvColor = findViewById(R.id.tv_color);

        rvFontStyle = findViewById(R.id.rv_font_style);

        textName = findViewById(R.id.text_name);
        textNumber = findViewById(R.id.text_number);

        // Three columns, so font index 7 sits in row 2 (counting from 0), column 1.
        mLayoutManager = new GridLayoutManager(this, 3);
        rvFontStyle.setLayoutManager(mLayoutManager);

        // SNAP_TO_START makes the scroll stop with the target item aligned to the top edge, so the
        // row holding the saved font is shown first instead of just scrolled into view at the
        // bottom.
        smoothScroller = new LinearSmoothScroller(mContext) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

    }

    private void iniData() {
        sp = new SP(mContext);

        fonts = AssetsHelper.listOfFiles(mContext, "font_style");

        // The tap handler only re-reads preferences, so the preview changes only if the stored
        // font index has already changed by the time it runs.
        adapter = new FontStyleAdapter(mContext, fonts, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
                checkPref();
            }
        });
        rvFontStyle.setAdapter(adapter);

        // The saved font index (default 0) becomes the scroll target, and this runs after
        // setAdapter so the position refers to the loaded font list.
        smoothScroller.setTargetPosition(sp.get("CALLER_FONT_STYLE",0));
        mLayoutManager.startSmoothScroll(smoothScroller);
        checkPref();
    }

    /**
     * Reads both preferences on every call instead of caching them, so any change saved elsewhere
     * shows up the next time it runs.
     */
    private void checkPref() {
        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);
        // If the stored index is not below fonts.size(), or the folder lists no files, get throws
        // IndexOutOfBoundsException.
        String font = fonts.get(sp.get("CALLER_FONT_STYLE", 0));

        // createFromAsset resolves the string against the assets root, so each entry in fonts has
        // to be a path that names the file inside the asset folder.
        Typeface type = Typeface.createFromAsset(getAssets(), font);
        textName.setTextColor(color);
        textNumber.setTextColor(color);
        textNumber.setTypeface(type);
        textName.setTypeface(type);
    }

    private void iniActions() {
        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        linearColor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                colorPickerDialog();
            }
        });
    }

    /**
     * The colour dialog starts from the stored colour and writes a new one only on Save; Cancel
     * leaves the preference as it was.
     */
    private void colorPickerDialog(){
        final Dialog dialog = new Dialog(mContext);
        // requestFeature has to come before setContentView, because the window rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_color_picker);

        // Re-read so the picker opens at the stored colour even if color was changed since the
        // screen opened.
        color = sp.get("CALLER_FONT_COLOR", Color.WHITE);

        RelativeLayout relativeToolbar = dialog.findViewById(R.id.relative_toolbar);
        TextView tvToolbar = dialog.findViewById(R.id.tv_toolbar);

        final ColorPickerView colorPickerView = dialog.findViewById(R.id.color_picker_view);
        LightnessSlider lightnessSlider = dialog.findViewById(R.id.v_lightness_slider);
        AlphaSlider alphaSlider = dialog.findViewById(R.id.v_alpha_slider);

        LinearLayout linearBottom = dialog.findViewById(R.id.linear_bottom);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnSave = dialog.findViewById(R.id.btn_save);

        colorPickerView.setInitialColor(color, true);

        btnCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The order matters: the chosen colour is stored first and checkPref then reads it
                // back, so the preview shows the new colour straight away.
                dialog.dismiss();
                sp.save("CALLER_FONT_COLOR",colorPickerView.getSelectedColor());
                checkPref();
            }
        });

        dialog.show();
    }
}

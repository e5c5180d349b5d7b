/*
 * Shows a two-column grid of six caller-icon shapes and a back control that closes the screen.
 * onCreate binds the views and sets up the grid first, fills shapeList, then builds the adapter
 * over that list and finally wires the back click. The list has to be filled before iniData runs,
 * since the adapter is handed shapeList at that point. Preferences are opened through SP inside
 * iniData, so sp stays null until then.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.ShapeAdapter;
import com.dorsazo.phone.flash.call.screen.theme.main.RVClickListener;
import com.dorsazo.phone.flash.call.screen.theme.model.Icon;
import com.dorsazo.phone.flash.call.screen.theme.utils.DisplayHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.GridSpacingItemDecoration;
import com.dorsazo.phone.flash.call.screen.theme.utils.OnSingleClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;

import java.util.ArrayList;

public class CallerIconActivity extends Activity {
    private Context mContext;
    private LinearLayout ivBack;
    private RecyclerView rvShapes;
    private SP sp;
    /**
     * Holds the six shape entries in display order; adapter position 0 is Circle and position 5 is
     * Heart.
     */
    ArrayList<Icon> shapeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_icon);
        mContext = this;
        iniViews();
        // Must come before iniData, otherwise the adapter is created over an empty list and the
        // grid shows nothing.
        addShapes();
        iniData();
        iniActions();
    }

    /**
     * Each Icon pairs a display name with its drawable resource, and the add order fixes each
     * shape's grid position.
     */
    private void addShapes(){
        Icon icon = new Icon("Circle",R.drawable.circle);
        Icon icon1 = new Icon("Square",R.drawable.square);
        Icon icon2 = new Icon("Star",R.drawable.star);
        Icon icon3 = new Icon("Diamond",R.drawable.diamond);
        Icon icon4 = new Icon("Octagon",R.drawable.octagon);
        Icon icon5 = new Icon("Heart",R.drawable.heart);

        shapeList.add(icon);
        shapeList.add(icon1);
        shapeList.add(icon2);
        shapeList.add(icon3);
        shapeList.add(icon4);
        shapeList.add(icon5);
    }

    private void iniViews() {
        RelativeLayout relativeToolbar = findViewById(R.id.relative_toolbar);
        ivBack = findViewById(R.id.ll_back);
        TextView tvTitle = findViewById(R.id.tv_title);

        rvShapes = findViewById(R.id.rv_shapes);

        // Two columns, so the six shapes fill three rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        rvShapes.setLayoutManager(mLayoutManager);
        // The decoration's span count of 2 has to match the grid's column count, and its 12 dp gap
        // is converted to pixels for the current screen density.
        rvShapes.addItemDecoration(new GridSpacingItemDecoration(2, DisplayHelper.dpToPx(mContext, 12), true));

        rvShapes.setItemAnimator(new DefaultItemAnimator());
    }

    private void iniData() {
        // Created here rather than in iniViews, so setPref must not run before this line.
        sp = new SP(mContext);
        setPref();

        ShapeAdapter shapeAdapter = new ShapeAdapter(mContext, shapeList, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rvShapes.setAdapter(shapeAdapter);
    }

    private void setPref(){
        sp.get("CALLER_ICON_STYLE", 1);
    }

    private void iniActions() {
        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

}

/*
 * Screen for choosing the caller button style and toggling the "swap" side preference. The list
 * has one row per entry of the "caller_buttons" asset folder. Tapping a row stores its index under
 * CALLER_BUTTON and tells the adapter. Tapping swap flips the stored "swap" flag, changes the
 * icon, and rebuilds the list through iniData.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.ButtonAdapter;
import com.dorsazo.phone.flash.call.screen.theme.main.RVClickListener;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.DisplayHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.GridSpacingItemDecoration;
import com.dorsazo.phone.flash.call.screen.theme.utils.OnSingleClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;

public class ButtonStyleActivity extends Activity {

    private LinearLayout ivBack;
    private LinearLayout ll_swap;
    private ImageView iv_swap;
    private RelativeLayout relativeToolbar;
    private TextView tvTitle;
    private SP sp;
    private RecyclerView rvButtons;
    private GridLayoutManager mLayoutManager;
    private ButtonAdapter adapter;

    private Context mContext;
    /**
     * Mirrors the last value written to "swap". It is not read at startup; SharedPrefs holds the
     * real state.
     */
    private boolean swap_left = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_style);
        mContext = ButtonStyleActivity.this;
        iniViews();
        iniData();
        iniActions();
    }

    private void iniViews() {

        relativeToolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        ivBack = (LinearLayout) findViewById(R.id.ll_back);
        ll_swap = (LinearLayout) findViewById(R.id.ll_swap);
        iv_swap = (ImageView) findViewById(R.id.iv_swap);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvButtons = (RecyclerView) findViewById(R.id.rv_buttons);
        // A single-column grid with 5dp spacing, including the outer edges, so it behaves like a
        // spaced vertical list.
        mLayoutManager = new GridLayoutManager(ButtonStyleActivity.this, 1);
        rvButtons.setLayoutManager(mLayoutManager);
        rvButtons.addItemDecoration(new GridSpacingItemDecoration(1, DisplayHelper.dpToPx(mContext, 5), true));
        rvButtons.setItemAnimator(new DefaultItemAnimator());
        ll_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the persisted flag instead of swap_left, so the first tap toggles from
                // what is stored. For example, stored false saves true and shows switch_caller;
                // stored true saves false and shows switch_caller_left.
                if (!SharedPrefs.getBoolean(ButtonStyleActivity.this, "swap", false)) {
                    swap_left = true;
                    SharedPrefs.save(ButtonStyleActivity.this, "swap", swap_left);
                    iv_swap.setImageResource(R.drawable.switch_caller);
                } else {
                    swap_left = false;
                    SharedPrefs.save(ButtonStyleActivity.this, "swap", swap_left);
                    iv_swap.setImageResource(R.drawable.switch_caller_left);
                }
                // Rebuilding replaces the adapter, redraws all rows and scrolls back to the saved
                // button.
                iniData();
            }
        });
    }

    private void iniData() {
        // SP and the adapter are recreated on every call, including each swap toggle.
        sp = new SP(mContext);
        // The row count equals the number of entries AssetsHelper reports in "caller_buttons". The
        // row click persists the index first, then updates the adapter's selection.
        adapter = new ButtonAdapter(mContext, AssetsHelper.listSize(mContext, "caller_buttons"), new RVClickListener() {
            @Override
            public void onItemClick(int position) {
                sp.save("CALLER_BUTTON", position);
                adapter.changeButton(position);

            }
        });
        rvButtons.setAdapter(adapter);
        // Defaults to row 0 when nothing has been saved, for example on first launch.
        int position = sp.get("CALLER_BUTTON", 0);
        rvButtons.scrollToPosition(position);
    }

    private void iniActions() {
        // Closes the screen through the normal back handling.
        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

    }
}

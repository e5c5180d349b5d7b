/*
 * Shows one category's theme videos in a two-column grid, with a back control that closes the
 * screen using a slide transition. The video list comes from the intent's serializable "videoList"
 * extra and the heading from "catagoryname". When Share.isNeedToAdShow allows it, an animated gift
 * icon is tied to the interstitial ad held by BaseApplication. loadInterstialAd shows the gift
 * only once that shared ad is loaded; otherwise it drops the ad, asks BaseApplication to load a
 * new one, and listens for the result. Tapping the gift plays a blast animation, and
 * BaseApplication.requestNewInterstitial decides whether listeners are attached. CustomDecoration
 * spaces the grid so the outer gaps are wider than the gaps between cells.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.CatagoryThemeVideoListAdapter;
import com.dorsazo.phone.flash.call.screen.theme.common.CommonActivity;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.utils.ScreenUtil;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

public class CatagoryThemeVideoList extends CommonActivity implements View.OnClickListener {
    private Activity activity;
    private String TAG = "TAG";
    public RecyclerView recyclerView;
    /**
     * Set false when the gift is tapped or an ad loads, and true again after an ad is closed.
     */
    private boolean is_closed = true;
    private ImageView iv_more_app, iv_blast;
    private TextView tv_heading;
    private String CategoryName;
    private LinearLayout ll_back;
    public CatagoryThemeVideoListAdapter catagoryThemeVideoListAdapter;

    ArrayList<CatagotyVideoListModel> mCategoryVideoListModelArrayList = new ArrayList<>();
    ArrayList<CatagotyVideoListModel> mCategoryVideoListModelArrayList2 = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catagory_video_list);
        activity = CatagoryThemeVideoList.this;
        fFindViews();
        fInitViews();

        if (Share.isNeedToAdShow(getApplicationContext())) {
            iv_more_app.setVisibility(View.VISIBLE);
            loadGiftAd();
        } else {
            iv_more_app.setVisibility(View.GONE);
        }
    }

    private void fFindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        ll_back = findViewById(R.id.ll_back);
        iv_more_app = findViewById(R.id.iv_more_app);
        iv_blast = findViewById(R.id.iv_blast);
        tv_heading = findViewById(R.id.tv_heading);
    }

    private void fInitViews() {
        ll_back.setOnClickListener(this);

        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new CustomDecoration());

        recyclerView.setNestedScrollingEnabled(false);
        // The unchecked cast trusts the sender to pass an ArrayList of CatagotyVideoListModel; if
        // the extra is missing, the adapter is given null.
        mCategoryVideoListModelArrayList = (ArrayList<CatagotyVideoListModel>) getIntent().getSerializableExtra("videoList");
        CategoryName = getIntent().getStringExtra("catagoryname");

        if (CategoryName != null) {
            // For example, a category named "Love" gives the heading "Love Themes"; without the
            // extra, the heading keeps its layout text.
            tv_heading.setText(CategoryName + " Themes");
        }

        catagoryThemeVideoListAdapter = new CatagoryThemeVideoListAdapter(CatagoryThemeVideoList.this, mCategoryVideoListModelArrayList);
        recyclerView.setAdapter(catagoryThemeVideoListAdapter);
        catagoryThemeVideoListAdapter.notifyDataSetChanged();
    }

    private void loadGiftAd() {
        // The gift starts hidden, and loadInterstialAd makes it visible only when an ad is
        // actually ready.
        iv_more_app.setVisibility(View.GONE);
        iv_more_app.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast holds only while animation_list_filling is a frame-animation drawable,
        // otherwise a ClassCastException is thrown here.
        AnimationDrawable frameAnimation = (AnimationDrawable) iv_more_app.getBackground();
        frameAnimation.start();
        loadInterstialAd();

        iv_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_closed = false;
                iv_more_app.setVisibility(View.GONE);
                iv_blast.setVisibility(View.VISIBLE);
                // iv_blast's background must already be a frame-animation drawable, because it is
                // only cast here and never set in this class.
                final AnimationDrawable blastAnimation = (AnimationDrawable) iv_blast.getBackground();
                blastAnimation.start();

                if (BaseApplication.getInstance().requestNewInterstitial()) {
                    // This replaces the listener that loadInterstialAd attached, so the gift's own
                    // reload handling no longer applies to this ad.
                    BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("ad closed", "ad closed");
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                            is_closed = true;
                            // After the ad is closed the gift stays hidden, and loadInterstialAd
                            // either shows it again or starts loading a fresh ad.
                            loadInterstialAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("fail", "fail");
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("loaded", "loaded");
                            is_closed = false;

                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Log.e("else", "else");
                    iv_blast.setVisibility(View.GONE);
                    iv_more_app.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadInterstialAd() {
        // The interstitial is a single shared object in BaseApplication, so an ad already loaded
        // by another screen shows the gift immediately.
        if (BaseApplication.getInstance().mInterstitialAd.isLoaded()) {
            iv_more_app.setVisibility(View.VISIBLE);
        } else {
            // The old listener is removed before the ad is discarded. LoadAds must then create a
            // new mInterstitialAd, because the next statements dereference it.
            BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
            BaseApplication.getInstance().mInterstitialAd = null;
            BaseApplication.getInstance().ins_adRequest = null;
            BaseApplication.getInstance().LoadAds();

            BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    iv_more_app.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    iv_more_app.setVisibility(View.GONE);
                    BaseApplication.getInstance().LoadAds();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            onBackPressed();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class getVideoList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ShowProgressDialog and hideProgressDialog come from CommonActivity and bracket the
            // background work.
            ShowProgressDialog(activity, "Please wait....");
        }

        @Override
        protected void onPostExecute(Void user) {
            super.onPostExecute(user);
            hideProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every cell on return to this screen, so item state changed in another activity
        // shows up; the null check covers a resume before the adapter exists.
        if (catagoryThemeVideoListAdapter != null) {
            catagoryThemeVideoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every cell gets half the small gap on all sides, and cells at the outer edges get the full
     * large gap on that side. With dp2px returning 20 and 10 at 2x density, each side starts at 5
     * px. Positions 0 and 1 get a 20 px top, and even positions (left column) get a 20 px left
     * while odd positions get a 20 px right.
     */
    public class CustomDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);

            int space = ScreenUtil.dp2px(activity, 10);
            int lrSpace = ScreenUtil.dp2px(activity, 5);

            // Integer division, so an odd pixel count loses its remainder, for example 11 becomes
            // 5.
            lrSpace = lrSpace / 2;
            outRect.set(lrSpace, lrSpace, lrSpace, lrSpace);

            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1){
                outRect.top = space;
            }
            // && binds tighter than ||, so the second clause applies only when the count is even.
            // With 6 items, positions 5 and 4 get the 20 px bottom. With 5 items only position 4
            // does, as it sits alone in the last row.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ||
                    parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2) {

                outRect.bottom = space;
            }

            if ((parent.getChildAdapterPosition(view) % 2) == 0) {
                outRect.left = space;
            } else {
                outRect.right = space;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, which finishes the activity, so this enter and exit animation pair
        // replaces the default transition for leaving the screen.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}

/*
 * Shows a two-column grid of call-screen themes, fetched from the themes API when the device is
 * online and otherwise rebuilt from a JSON copy kept in shared preferences. A successful fetch
 * maps each response item into a ThemeDownloadModel in themesList, saves that list as JSON and
 * hands it to the presenter, whose adapter arrives back through setAdapter. themesList is the
 * state shared by the network callback, the cache reader and the presenter calls, and it is
 * replaced rather than refilled whenever the cache is used. The permission dialog sends the user
 * to a system settings screen and then opens a guide screen after a short delay.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;
import com.dorsazo.phone.flash.call.screen.theme.api.ResponseCallback;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.main.CallMainModel;
import com.dorsazo.phone.flash.call.screen.theme.main.MainContract;
import com.dorsazo.phone.flash.call.screen.theme.main.MainPresenterCall;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagoryResponseModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.JumpPermissionManagement;
import com.dorsazo.phone.flash.call.screen.theme.utils.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * setAdapter, showPermissionDialog and openSwitch are the view side of MainContract.IMainView, and
 * the presenter comes from createPresenter.
 */
public class HomeActivity extends BaseActivity<HomeActivity, MainPresenterCall> implements MainContract.IMainView, View.OnClickListener {

    InstallReferrerClient installReferrerClient;
    private TextView tv_heading;
    /**
     * Starts true and is cleared only on failure paths; getData reads it once, right after
     * getThemes returns, to decide whether to fall back on the cache.
     */
    boolean apiCalling = true;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private String TAG = "TAG";
    private ImageView iv_favourites, iv_home, iv_contacts, iv_setting;

    /**
     * Set in showPermissionDialog: the show flags record which dialog type was opened (0 settings,
     * 1 notification access), and the click flags record that its content was tapped.
     */
    private boolean showSettingDialog, showNotificationDialog, settingDialogClick, notificationDialogClick;

    @Override
    protected void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tv_heading = findViewById(R.id.tv_heading);
        recyclerView = findViewById(R.id.recyclerView);
        iv_favourites = findViewById(R.id.iv_favourites);
        iv_home = findViewById(R.id.iv_home);
        iv_contacts = findViewById(R.id.iv_contacts);
        iv_setting = findViewById(R.id.iv_setting);
    }
    @Override
    protected boolean checkFlag(){
        return true;
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_home;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Offline, no request is made and the grid comes straight from the last saved JSON, which
        // is an empty list if nothing was saved or it fails to parse; activity must already be set
        // by initViews or the presenter gets null.
        if (NetworkManager.isInternetConnected(activity)) {
            getData();
        }else {
            themesList = getSavedThemeList();
            mPresenter.initRecycle(activity, themesList);
        }
    }
    private Activity activity;
    @Override
    protected void initViews() {
        // activity is used by initData, getData, the item decoration and the delayed guide
        // launches, so it has to be assigned before any of them run.
        activity = HomeActivity.this;
        setSupportActionBar(toolbar);
        Share.refresh = false;
        Log.e(TAG, "initViews: checkDeviceHasNavigationBar >> " + checkDeviceHasNavigationBar(activity));
        // CustomDecoration's even/odd and last-row checks depend on this column count of two.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new CustomDecoration());
        recyclerView.setNestedScrollingEnabled(false);

        iv_favourites.setOnClickListener(this);
    }
    /**
     * Shows a progress dialog, empties themesList and asks APIRequest for themes; the answer
     * arrives in the callback, which either fills, saves and shows the list or falls back on the
     * saved copy. Emptying first lets the callback treat an empty list as the sign that nothing
     * was mapped.
     */
    private void getData() {
        try {
            ShowProgressDialog(activity,"Please wait....");
            themesList.clear();
            new APIRequest().getThemes(new ResponseCallback() {
                @Override
                public void ResponseSuccessCallBack(Object dataModel) {
                    Log.e(TAG, "callApi ResponseSuccessCallBack: ");
                        if (dataModel instanceof CatagoryResponseModel) {
                            try {
                                ThemeModel themeModel = new ThemeModel((CatagoryResponseModel) dataModel);
                                // An empty data list skips the mapping, so themesList stays empty
                                // and the check below routes to the cached copy.
                                if (themeModel.getData().size() > 0) {
                                    try {
                                        for (int i = 0; i < themeModel.getData().size(); i++) {
                                            ThemeDownloadModel downloadModel = new ThemeDownloadModel();
                                            downloadModel.setVideo_url(themeModel.getData().get(i).getVideo());
                                            // Only getImage is read, so the big and small image
                                            // fields get the same URL.
                                            downloadModel.setBig_image_url(themeModel.getData().get(i).getImage());
                                            downloadModel.setSmall_image_url(themeModel.getData().get(i).getImage());
                                            downloadModel.setTheme_name(themeModel.getData().get(i).getTitle());
                                            themesList.add(downloadModel);
                                        }
                                        // Only a non-empty list is written, so an answer with no
                                        // themes never overwrites an earlier saved copy.
                                        if (themesList != null && themesList.size() > 0) {
                                            Gson gson = new Gson();
                                            String jsonListModel = gson.toJson(themesList);
                                            SharedPrefs.save(HomeActivity.this, SharedPrefs.DOWNLOADED_THEMES,jsonListModel);
                                        }
                                        // Example: a response with three items gives three
                                        // entries, saved as a three-element JSON array and then
                                        // passed to the presenter.
                                        hideProgressDialog();
                                        mPresenter.initRecycle(activity, themesList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        hideProgressDialog();
                                        apiCalling = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressDialog();
                                apiCalling = false;
                            }
                        }
                        // An answer with no themes shows the cached copy, as a failure does.
                        if (themesList.isEmpty()) {
                            // Calling the fail handler directly reuses its steps: hide the dialog,
                            // clear apiCalling, load the cache and rebuild the grid.
                            ResponseFailCallBack(dataModel);
                        }
                    }
                    @Override
                    public void ResponseFailCallBack(Object dataModel) {
                        hideProgressDialog();
                        apiCalling = false;
                        themesList = getSavedThemeList();
                        mPresenter.initRecycle(activity, themesList);
                    }
                    @Override
                    public void ResponseSuccessCallBack(String dataModel) {
                        Log.e(TAG, "callApi ResponseSuccessCallBack: ");
                    } });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            apiCalling = false;
        }
        // This only sees false if apiCalling was cleared before getThemes returned, as the outer
        // catch does. It then rebuilds the grid from the cached copy; a later failure or empty
        // answer does the same in the callback.
        if (!apiCalling) {
            themesList.clear();
            themesList = getSavedThemeList();
            mPresenter.initRecycle(activity, themesList);
        }
    }
    /**
     * Reads the JSON that getData saved under DOWNLOADED_THEMES and turns it back into a list. The
     * default "null" and an empty string both give an empty list, and malformed JSON is caught and
     * also gives an empty list.
     */
    public ArrayList<ThemeDownloadModel> getSavedThemeList() {
        ArrayList<ThemeDownloadModel> savedList = new ArrayList<>();
        try {
            String mObject = SharedPrefs.getString(this,SharedPrefs.DOWNLOADED_THEMES,"null");
            if (!mObject.isEmpty() && !mObject.equalsIgnoreCase("null")) {
                // The TypeToken keeps the element type, so Gson builds ThemeDownloadModel objects
                // instead of generic maps.
                Type listType = new TypeToken<ArrayList<ThemeDownloadModel>>() {}.getType();
                savedList = new Gson().fromJson(mObject, listType);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return savedList;
    }
    /**
     * Reassigned whenever the cache is used, so code should read the field each time rather than
     * keep a reference to the list.
     */
    public ArrayList<ThemeDownloadModel> themesList = new ArrayList<>();
    public void unregisterBroadcastReceiver(Context mContext, BroadcastReceiver mBroadcastReceiver) {
    }
    public void registerBroadcastReceiver(Context mContext, BroadcastReceiver mBroadcastReceiver) {
    }
    @Override
    public void onClick(View v) {
        // Only the favourites icon is given this listener; any other view reaching here is
        // ignored.
        if (v.getId() == R.id.iv_favourites) {
            startActivity(new Intent(activity, FavouriteThemesActivity.class));
        }
    }
    @Override
    public MainPresenterCall createPresenter() {
        // Each call builds a new presenter around a fresh CallMainModel.
        return new MainPresenterCall(new CallMainModel());
    }
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Receives the adapter the presenter builds from themesList.
        recyclerView.setAdapter(adapter);
    }
    /**
     * Sets the gaps around each grid cell from its adapter position, assuming the two-column
     * layout.
     */
    public class CustomDecoration extends RecyclerView.ItemDecoration {
        CustomDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // topOffset is 5 dp in pixels and pads every outer edge of the grid; offset is half of
            // bottomOffset and sets the base inset on all four sides.
            int topOffset = ScreenUtil.dp2px(activity, 5);
            int bottomOffset = ScreenUtil.dp2px(activity, 0);
            int offset = bottomOffset / 2;
            outRect.set(offset, offset, offset, offset);
            // Positions 0 and 1 form the first row, so both get the top gap.
            if ((parent.getChildAdapterPosition(view) == 0) || (parent.getChildAdapterPosition(view) == 1)) {
                outRect.top = topOffset;
            }
            // The bottom gap goes to the last item and, when the count is even, also to the one
            // before it, since both share the last row. Example: 6 items pads positions 4 and 5; 5
            // items pads only position 4, while 3 sits in the row above.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || (parent.getAdapter().getItemCount() % 2 == 0 && (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2))) {
                outRect.bottom = topOffset;
            }
            // Even positions are in the left column and get the left gap, odd ones in the right
            // column get the right gap, so the middle gutter keeps only the base inset.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = topOffset;
            } else {
                outRect.right = topOffset;
            }
        }
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }

    /**
     * doInBackground does no work; when the task finishes it hides the progress dialog and
     * rebuilds the grid from whatever themesList holds at that moment.
     */
    public class callApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

                hideProgressDialog();
                mPresenter.initRecycle(activity, themesList);
        }

        @Override
        protected Void doInBackground(String... strings) {

            return null;
        }
    }


    //region_interface
    @Override
    public void showPermissionDialog(final int TYPE) {
        // TYPE 0 is the settings permission and TYPE 1 notification access; any other value still
        // shows the dialog, but a tap on it only closes it.
        if (TYPE == 0) {
            showSettingDialog = true;
        } else if (TYPE == 1) {
            showNotificationDialog = true;
        }
        final Dialog dialog = new Dialog(this, R.style.preview_permission_dialog);
        View view = View.inflate(this, R.layout.dialog_open_permission, null);
        // The listener sits on the whole inflated view, so a tap anywhere on it opens the matching
        // settings screen and then closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYPE == 0) {
                    intentSetting();
                    settingDialogClick = true;
                } else if (TYPE == 1) {
                    intentNotification();
                    notificationDialogClick = true;
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        // Touches outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    @Override
    public void openSwitch(boolean bo) {

    }
    //endregion_interface
    //region_method
    private void intentSetting() {
        // Opens the settings screen through JumpPermissionManagement, then starts the guide screen
        // after 200 ms; the Handler posts on the thread that called this, here the UI thread from
        // the dialog tap.
        JumpPermissionManagement.GoToSetting(BaseApplication.getContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activity, PermissionGuideActivityCall.class));
            }
        }, 200);
    }
    private void intentNotification() {
        try {
            // Tries the standard notification-listener settings action first; starting from the
            // application context needs FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
            Log.e(TAG, "intentNotification: 1 >>>> ");
        } catch (ActivityNotFoundException ex) {
            // When no activity handles that action, the settings component is named directly with
            // an extra asking it to show the notification access page; a failure here is only
            // logged.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getContext().startActivity(intent);
                Log.e(TAG, "intentNotification: 2 >>>> ");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "intentNotification: Exception >>>> ");
            }
        }
        // The guide screen is started after 500 ms whether or not either settings launch worked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activity, PermissionGuideActivityCall.class));
            }
        }, 500);
    }
    /**
     * Reads the secure setting that lists enabled notification listeners and reports whether this
     * package name appears in it; a missing setting counts as not enabled.
     */
    private boolean notificationListenerEnable() {
        String pkgName = BaseApplication.getContext().getPackageName();
        String flat = android.provider.Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }
    //endregion_method
    //region_life_cycle
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When Share.refresh is set, returning here redraws the existing adapter's data without
        // fetching again; the flag is not cleared here.
        if (Share.refresh && recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes this screen with finish() and does not call the inherited back handling.
        finish();
    }
    //endregion_life_cycle
}

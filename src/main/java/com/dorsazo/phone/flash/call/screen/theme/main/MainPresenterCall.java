/*
 * Presents the main screen. It asks the model for the built-in themes, appends the caller's
 * themes, saves the combined list as JSON once, and gives the view a ThemesRecyclerAdapter. It
 * also mirrors the stored enable flag onto the view's switch and persists switch changes. Turning
 * the switch on blinks the flashlight on a new background thread.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.adapter.ThemesRecyclerAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.FlashlightUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainPresenterCall extends BasePresenterImpl<MainContract.IMainView> implements MainContract.IMainPresenter {
    private MainContract.IMainModel mMainModel;

    public MainPresenterCall(MainContract.IMainModel iMainModel) {
        this.mMainModel = iMainModel;
    }

    @Override
    public void initRecycle(Activity context, ArrayList<ThemeDownloadModel> themesList) {
        // With CallMainModel, the listener runs before initThemeList returns, and the list it
        // receives is the model's own field.
        mMainModel.initThemeList(new CallMainModel.InitListener() {
            @Override
            public void initOk(ArrayList<ThemeDownloadModel> list) {
                if (themesList != null && themesList.size() > 0) {
                    Log.e("TAG", "listSize: " + themesList.size());
                    // Appends after the built-ins, so the two defaults come first; e.g. 2
                    // built-ins plus 3 passed themes gives 5 adapter items.
                    list.addAll(themesList);
                }

                setAdapter(context, list);
            }

            @Override
            public void initError(String message) {
                Log.e("TAG", "initError: ");

            }

            @Override
            public void initError(ArrayList<ThemeDownloadModel> list) {
                // Same merge as initOk, so a partial model list still reaches the adapter together
                // with the passed themes.
                if (themesList != null && themesList.size() > 0) {
                    list.addAll(themesList);
                }


                setAdapter(context, list);
                Log.e("TAG", "initError: ");
            }
        }, context);
    }

    private void setAdapter(Context context, ArrayList<ThemeDownloadModel> list) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ThemeDownloadModel>>() {
        }.getType();
        if (list != null) {
            String downURLsJSON = gson.toJson(list, type);
            // Saves only if the key is absent, so the first list ever saved stays stored and later
            // merged lists never overwrite it.
            if (!SharedPrefs.contain(context, SharedPrefs.All_THEME_DETAILS)) {
                SharedPrefs.save(context, SharedPrefs.All_THEME_DETAILS, downURLsJSON);
            }
        }
        // Builds the adapter even when list is null; only the JSON save above is skipped.
        getView().setAdapter(new ThemesRecyclerAdapter(context, list));
    }

    @Override
    public void checkEnable() {
        getView().openSwitch(mMainModel.getEnable());
    }

    @Override
    public void alertFlash() {
        new Thread(new FlashThread()).start();
    }

    /**
     * Blinks the flashlight a few times, then turns it off and releases it.
     */
    public class FlashThread implements Runnable {

        @Override
        public void run() {
            boolean on = true;
            // Four iterations give on, off, on, off, with 10 ms lit and 50 ms dark. An iteration
            // whose toggle returns false still uses up a count without flipping the state.
            int times = 4;
            while (times-- > 0) {
                try {
                    if (FlashlightUtil.getInstance(BaseApplication.getContext()).turnLightWithCheck(on)) {
                        if (on) {
                            SystemClock.sleep(10);
                        } else {
                            SystemClock.sleep(50);
                        }
                        on = !on;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception ends the blinking early; the light is still turned off and
                    // released below.
                    break;
                }
            }
            // Runs after the loop however it ended, leaving the light off and released.
            FlashlightUtil.getInstance(BaseApplication.getContext()).turnLightWithCheck(false);
            FlashlightUtil.getInstance(BaseApplication.getContext()).release();
        }
    }

    @Override
    public void enableFlashService(Context context, boolean isChecked) {
        enableFlash(context, isChecked);
    }

    private void enableFlash(Context context, boolean isChecked) {
        // Persists the switch state first; only turning it on gives the blink as feedback.
        mMainModel.setEnable(isChecked);//set on or off
        if (isChecked) {
            alertFlash();
        }
    }

    private boolean notificationListenerEnable() {
        boolean enable = false;
        String packageName = BaseApplication.getContext().getPackageName();
        // The setting is a single string, so membership is a substring check for the package name;
        // an unset value (null) yields false.
        String flat = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }
}

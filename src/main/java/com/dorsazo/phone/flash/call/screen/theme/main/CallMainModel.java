/*
 * Builds the main screen's theme list and reports it through a listener callback, and also reads
 * and writes the "enable" preference and checks whether SuspensionService is running. Each call to
 * initThemeList clears the shared list and scans the theme directory, which is only logged. It
 * then appends two fixed built-in themes and hands the same list object to the listener's initOk.
 * If an exception is thrown, the listener gets an error message, then whatever was collected so
 * far if that is non-empty.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.app.Activity;
import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.service.SuspensionService;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.utils.ServiceUtil;
import com.dorsazo.phone.flash.call.screen.theme.utils.SharedpreferencesUtil;

import java.io.File;
import java.util.ArrayList;

public class CallMainModel implements MainContract.IMainModel {
    /**
     * Reused across calls and handed to the listener by reference, so a caller that appends to it
     * changes this model's list until the next initThemeList clears it.
     */
    ArrayList<ThemeDownloadModel> list = new ArrayList<>();
    private InitListener listener;

    public interface InitListener {
        void initOk(ArrayList<ThemeDownloadModel> list);

        void initError(String message);

        void initError(ArrayList<ThemeDownloadModel> list);
    }

    @Override
    public void initThemeList(InitListener listener, Activity context) {
        try {
            if (list != null && list.size() > 0) {
                list.clear();
            }
            // The directory listing is only logged; none of its files become list entries, so the
            // result always holds the two built-ins below.
            File themeDir = new File(Constants.THEME_PATH);
            File[] themeFile = themeDir.listFiles();
            if (themeFile != null && themeFile.length > 0) {
                Log.e("TAG", "initThemeList: " + themeFile.length);
                for (int j = 0; j < themeFile.length; j++) {
                    String themePath = themeFile[j].getPath();
                    Log.e("TAG", "initThemeList: " + themePath);
                }
            }

            ThemeDownloadModel hexagonalTheme = new ThemeDownloadModel();
            hexagonalTheme.setVideo_url(Constants.DEFAULT_THEME_PATH_1);
            hexagonalTheme.setSmall_image_url(Constants.DEFAULT_THEME_BG_1);
            hexagonalTheme.setBig_image_url(Constants.DEFAULT_ITEM_BG_1);
            hexagonalTheme.setTheme_name("Hexagonal");
            list.add(hexagonalTheme);

            ThemeDownloadModel snowfallsTheme = new ThemeDownloadModel();
            snowfallsTheme.setVideo_url(Constants.DEFAULT_THEME_PATH_2);
            snowfallsTheme.setBig_image_url(Constants.DEFAULT_THEME_BG_2);
            snowfallsTheme.setSmall_image_url(Constants.DEFAULT_ITEM_BG_2);
            snowfallsTheme.setTheme_name("Snowfalls");
            list.add(snowfallsTheme);

            // The listener is stored only here, after both themes are added; the catch block calls
            // whichever listener is stored in this field.
            this.listener = listener;
            Log.e("TAG", "initThemeList: size >>> " + list.size());
            this.listener.initOk(list);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.listener.initError("error!");
            // Passes the partial list only when something was added, e.g. one built-in theme if
            // the second setup step threw.
            if (list.size() > 0) {
                this.listener.initError(list);
            }
        }

    }

    @Override
    public boolean getEnable() {
        // Reads the same "enable" key that setEnable writes.
        return SharedpreferencesUtil.getBoolean("enable");
    }

    @Override
    public void setEnable(Boolean enable) {
        SharedpreferencesUtil.putBoolean("enable", enable);
    }

    @Override
    public boolean isFlashServiceRunning() {
        return ServiceUtil.isServiceRunning(SuspensionService.class);
    }
}

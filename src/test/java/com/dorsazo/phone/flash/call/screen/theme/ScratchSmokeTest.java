package com.dorsazo.phone.flash.call.screen.theme;

import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScratchSmokeTest {
    @Test public void openAll() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        TestContactsProvider.install(new String[]{"Alice", "9810000001"});
        ActivityInfo[] acts = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : acts) {
            if (info.name.contains("ThemePreviewActivity") || info.name.contains("ThemeCategoryPreview") || info.name.contains("DIYPreview") || info.name.contains("CatagoryThemeVideoList") || info.name.contains("AlbumWise")) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.name);
                Activity a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("phoneNum", "9810000001")).setup().get();
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                System.out.println("SMOKE OK " + info.name);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + info.name + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}

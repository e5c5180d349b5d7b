/*
 * Boots the application and its splash screen. BaseApplication's startup must have written the
 * default theme files, made the first one the default path and started PhoneReceiverService. The
 * splash, built from the package's launch intent, shows its images and after 8 seconds of looper
 * time starts MainActivity and finishes.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorsazo.phone.flash.call.screen.theme.activity.CustomSpashScreen;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.service.PhoneReceiverService;
import com.dorsazo.phone.flash.call.screen.theme.share.Constants;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndSplashHandsOnToMainScreen() {
        BaseApplication app = BaseApplication.getInstance();
        assertNotNull(app);
        assertTrue(new File(ThemeUtils.getSavePath(Constants.DEFAULT_THEME_PATH_1)).isFile());
        assertTrue(new File(ThemeUtils.getSavePath(Constants.DEFAULT_THEME_PATH_2)).isFile());
        assertTrue(new File(Constants.DEFAULT_THEME_BG_1).isFile());
        assertEquals(ThemeUtils.getSavePath(Constants.DEFAULT_THEME_PATH_1), BaseApplication.getDefaultUriPath());
        boolean listenerStarted = false;
        // Drains the whole started-service queue and records whether any entry, among whatever
        // else was started, is PhoneReceiverService.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            listenerStarted |= service.getComponent() != null
                    && PhoneReceiverService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(listenerStarted);

        // The launch intent the package manager reports for this package is the one the splash is
        // built with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<CustomSpashScreen> controller = Robolectric.buildActivity(CustomSpashScreen.class, launch).setup();
        CustomSpashScreen splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView3).getVisibility());
        assertNotNull(splash.findViewById(R.id.imageView4));
        assertNotNull(splash.findViewById(R.id.imageView5));

        // Advancing 8 seconds of looper time runs the splash's delayed hand-off to the main
        // screen.
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

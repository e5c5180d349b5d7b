package com.dorsazo.phone.flash.call.screen.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;
import com.dorsazo.phone.flash.call.screen.theme.utils.SharedpreferencesUtil;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * Robolectric uses this in place of BaseApplication (its Test-prefix rule). The host installs the
 * app unsigned; a device never does, so the package gets a signing certificate before the real
 * onCreate runs. Frames are drawn only as the test's clock advances, so the screens' endless
 * animations don't keep the host's looper busy for ever. -DthemeServer=<url> points the app at
 * a theme server (stubs/server); without it the app asks a closed loopback port, never the
 * placeholder host.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ShadowChoreographer.setPaused(true);
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
        APIRequest.baseURL = System.getProperty("themeServer", "http://127.0.0.1:9/");
        try {
            // One process per test: the class keeps the first test's context otherwise.
            Field context = SharedpreferencesUtil.class.getDeclaredField("sContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}

/*
 * Drives the home grid and the theme preview under Robolectric against a local theme server that
 * is started before each test and stopped after it. The home tests check four things: the grid
 * reaches four entries once the server answers; the served list is kept in shared preferences; the
 * cached list is shown offline; and the same happens when the server is down or serves no themes.
 * The preview test grants permissions and opens a theme whose files come from the server. It then
 * favourites, downloads and applies that theme, and checks where the applied path is recorded.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static com.dorsazo.phone.flash.call.screen.theme.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dorsazo.phone.flash.call.screen.theme.activity.FavouriteThemesActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.HomeActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.ThemePreviewActivity;
import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;
import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridTest {

    private ThemeServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points APIRequest.baseURL at the new server, so the app's requests
        // reach this test's port.
        server = TestThemes.startServer();
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds last, because the offline test replaces it with a
        // server of its own.
        server.stop();
    }

    @Test
    public void gridListsBundledThenServedThemesAndCachesThem() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // waitFor sleeps and runs the main looper in rounds until an adapter with 4 items exists,
        // and fails after 200 rounds.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // The served catalogue is kept under DOWNLOADED_THEMES. "Green Leaves" is one of the
        // sample themes in stubs/themes.
        assertTrue(SharedPrefs.getString(home, SharedPrefs.DOWNLOADED_THEMES, "").contains("Green Leaves"));

        home.findViewById(R.id.iv_favourites).performClick();
        // Robolectric records started activities instead of launching them, so the click is
        // checked through the next started intent.
        assertEquals(FavouriteThemesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineGridShowsTheCachedList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A cached list of one theme, stored before the activity starts so that it is there when
        // the home screen reads it.
        SharedPrefs.save(app, SharedPrefs.DOWNLOADED_THEMES, "[{\"theme_name\":\"Cached\",\"video_url\":\"http://127.0.0.1:1/x/Cached.mp4\"}]");
        // A null active network makes the device look offline to connectivity checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // No waitFor here: offline, the grid must already hold 3 items when setup returns.
        assertEquals(3, grid.getAdapter().getItemCount());

        // online, and the server is down or has no themes
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once the setUp server is stopped, nothing listens on its port during the first pass of
        // the loop.
        server.stop();
        // The first pass has no server at all. The second serves an empty temporary folder, whose
        // catalogue has an empty data list.
        for (File themes : new File[]{null, Files.createTempDirectory("themes").toFile()}) {
            if (themes != null) {
                server = new ThemeServer(themes, 0).start();
                // Needed because port 0 binds a free port, so the new server's base URL differs
                // from the old one.
                APIRequest.baseURL = server.baseUrl();
            }
            HomeActivity online = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView onlineGrid = online.findViewById(R.id.recyclerView);
            // In both failure cases the grid must fall back to the 3 cached entries, and the
            // activity's dialog field must stay null.
            waitFor(() -> onlineGrid.getAdapter() != null && onlineGrid.getAdapter().getItemCount() == 3);
            assertNull(online.dialog);
        }
    }

    @Test
    public void previewDownloadsAndAppliesTheTheme() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThemeDownloadModel theme = new ThemeDownloadModel();
        theme.setTheme_name("Green Leaves");
        // Spaces are written as %20, the same way ThemeServer builds its catalogue URLs.
        theme.setVideo_url(TestThemes.url("Nature/Green%20Leaves.mp4"));
        theme.setSmall_image_url(TestThemes.url("Nature/Green%20Leaves.png"));
        theme.setBig_image_url(TestThemes.url("Nature/Green%20Leaves.png"));
        Intent intent = new Intent(app, ThemePreviewActivity.class).putExtra("theme", theme).putExtra("image_pos", 1);
        // Icon style 5 is stored so that the preview's caller icon can be checked against ic_user2
        // below.
        new SP(app).save("CALLER_ICON_STYLE", 5);
        SharedPrefs.save(app, SharedPrefs.All_THEME_DETAILS, "[{\"title\":\"Blue Waves\"}]");
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within 100 ms before the icon is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the check
        // compares resource ids, not pixels.
        assertEquals(R.drawable.ic_user2, shadowOf(((ImageView) preview.findViewById(R.id.hexagone_view)).getDrawable()).getCreatedFromResId());
        // a favourite joins those already stored
        preview.findViewById(R.id.fav_spark_btn).performClick();
        String favourites = SharedPrefs.getString(app, SharedPrefs.All_THEME_DETAILS, "");
        assertTrue(favourites.contains("Blue Waves") && favourites.contains("Green Leaves"));
        // getSavePath maps the video URL to the file the download is expected to write. It is
        // computed here so the wait below can test for that file.
        File saved = new File(ThemeUtils.getSavePath(theme.getVideo_url()));

        preview.findViewById(R.id.rl_bottom_apply).performClick();
        // The wait ends only when the file exists and the ll_bottom bar is visible, which is when
        // tv_apply can be clicked.
        waitFor(() -> saved.isFile() && preview.findViewById(R.id.ll_bottom).getVisibility() == android.view.View.VISIBLE);
        preview.findViewById(R.id.tv_apply).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The applied theme is recorded in two places, BaseApplication's default path and the
        // "theme" preference, and both must hold the saved file's path.
        assertEquals(saved.getPath(), BaseApplication.getDefaultUriPath());
        assertEquals(saved.getPath(), SharedPrefs.getString(preview, "theme", null));
    }
}

/*
 * Checks the home catalogue against a local ThemeServer, started before each test and stopped
 * after it. The tests cover the category list on MainActivity leading to a category grid and then
 * a preview, and the preview downloading the video and applying it to all calls. They also cover
 * the heart, which favourites at once but unfavourites only after a confirm, and the wifi-only
 * auto-download setting. open builds an activity and idles the main looper briefly, and themes()
 * gives the single Blue Waves theme whose URLs come from TestThemes.url.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static com.dorsazo.phone.flash.call.screen.theme.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dorsazo.phone.flash.call.screen.theme.activity.CatagoryThemeVideoList;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.ThemeCategoryPreviewActivity;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private ThemeServer server;

    @Before
    public void setUp() throws Exception {
        // A server is started fresh before each test, and tearDown stops it.
        server = TestThemes.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * After setup the main looper is advanced 100 ms, so work posted during creation runs before
     * the caller looks at the screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static void tapItem(RecyclerView list, int position) {
        // Raw ints act as UNSPECIFIED measure specs, and the layout call then lets the list create
        // holders.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * A new list is built on each call, so one test's changes to the theme object do not reach the
     * next call.
     */
    private static ArrayList<CatagotyVideoListModel> themes() {
        CatagotyVideoListModel theme = new CatagotyVideoListModel();
        theme.setTitle("Blue Waves");
        theme.setImage(TestThemes.url("Abstract/Blue%20Waves.png"));
        theme.setVideo(TestThemes.url("Abstract/Blue%20Waves.mp4"));
        ArrayList<CatagotyVideoListModel> list = new ArrayList<>();
        list.add(theme);
        return list;
    }

    private static ThemeCategoryPreviewActivity openPreview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeCategoryPreviewActivity.class)
                .putExtra("PreviewVideoList", themes()).putExtra("VideoPos", 0).putExtra("ImagePos", 0);
        return open(ThemeCategoryPreviewActivity.class, intent);
    }

    @Test
    public void catalogueFromServerOpensCategoryGridAndPreview() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        // The catalogue arrives after setup, so the test polls until an adapter is set, then
        // expects the server's two categories.
        waitFor(() -> categories.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());

        tapItem(categories, 0);
        Intent categoryIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CatagoryThemeVideoList.class.getName(), categoryIntent.getComponent().getClassName());
        // The first category is "Abstract", and its name goes to the grid under "catagoryname".
        assertEquals("Abstract", categoryIntent.getStringExtra("catagoryname"));

        // its theme is downloaded and applied, and its video cannot be played
        TestThemes.applyUnplayable(themes().get(0).getVideo());
        CatagoryThemeVideoList grid = open(CatagoryThemeVideoList.class, categoryIntent);
        RecyclerView videos = grid.findViewById(R.id.recyclerView);
        assertEquals(1, videos.getAdapter().getItemCount());
        tapItem(videos, 0);
        // After the error of the unplayable video, the grid row's video view must not retry.
        TestThemes.assertErrorNotRetried(videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view));
        Intent previewIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(ThemeCategoryPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        // The preview intent carries the tapped position 0 as "VideoPos".
        assertEquals(0, previewIntent.getIntExtra("VideoPos", -1));
    }

    @Test
    public void previewDownloadsThenAppliesTheThemeOfAllCalls() {
        String video = themes().get(0).getVideo();
        // The save location comes from the video URL, so the test can wait for the downloaded
        // file.
        File saved = new File(ThemeUtils.getSavePath(video));
        ThemeCategoryPreviewActivity preview = openPreview();
        // The test waits for both the file and the bottom bar, which is only then visible, before
        // pressing apply.
        waitFor(() -> saved.isFile() && preview.findViewById(R.id.ll_bottom).getVisibility() == android.view.View.VISIBLE);

        preview.findViewById(R.id.tv_apply).performClick();
        assertEquals(saved.getPath(), SharedPrefs.getString(preview, "theme", null));
        // Apply writes the saved path both to the "theme" preference and to the application's
        // default path.
        assertEquals(saved.getPath(), BaseApplication.getDefaultUriPath());
    }

    @Test
    public void heartFavouritesAndConfirmedUnfavourite() throws Exception {
        // The stored icon style 2 makes the preview show the ic_user1 drawable in its photo view.
        new SP(RuntimeEnvironment.getApplication()).save("CALLER_ICON_STYLE", 2);
        ThemeCategoryPreviewActivity preview = openPreview();
        assertEquals(R.drawable.ic_user1, shadowOf(((ImageView) preview.findViewById(R.id.rounded_view)).getDrawable()).getCreatedFromResId());
        // The first tap favourites with no dialog, setting the title flag and adding the theme to
        // the details JSON.
        preview.findViewById(R.id.fav_spark_btn).performClick();
        assertTrue(SharedPrefs.getBoolean(preview, "Blue Waves", false));
        assertTrue(SharedPrefs.getString(preview, SharedPrefs.All_THEME_DETAILS, "").contains("Blue Waves"));

        preview.findViewById(R.id.fav_spark_btn).performClick();
        // The second tap asks for confirmation, and only the positive answer clears both records.
        TestThemes.answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(SharedPrefs.getBoolean(preview, "Blue Waves", false));
        assertFalse(SharedPrefs.getString(preview, SharedPrefs.All_THEME_DETAILS, "").contains("Blue Waves"));
    }

    @Test
    public void wifiOnlyAutoDownloadWaitsForWifi() throws Exception {
        // "auto_down" is set to 2, which this test treats as the wifi-only setting.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "auto_down", 2);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        File saved = new File(ThemeUtils.getSavePath(themes().get(0).getVideo()));
        openPreview();
        // The real half-second sleep gives any download started on another thread time to run, so
        // the missing file shows that none began on mobile data.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(saved.exists());

        // Once the active network is wifi, a new preview must download the file.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openPreview();
        waitFor(saved::isFile);
    }
}

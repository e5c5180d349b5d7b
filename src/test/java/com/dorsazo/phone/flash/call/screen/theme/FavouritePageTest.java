/*
 * Checks the favourites page. It shows only themes whose title key is true in SharedPrefs, taken
 * from the details JSON under All_THEME_DETAILS, and the heart on a row removes that theme from
 * both stores.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsazo.phone.flash.call.screen.theme.activity.FavouriteThemesActivity;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavouritePageTest {

    @Test
    public void listsHeartedThemesAndTheHeartRemovesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The video addresses point at port 1 on the loopback host, so nothing is fetched from
        // them.
        SharedPrefs.save(context, SharedPrefs.All_THEME_DETAILS, "[{\"title\":\"Blue Waves\",\"image\":\"\",\"video\":\"http://127.0.0.1:1/a/Blue%20Waves.mp4\"},"
                + "{\"title\":\"Green Leaves\",\"image\":\"\",\"video\":\"http://127.0.0.1:1/b/Green%20Leaves.mp4\"},"
                + "{\"title\":\"Not Hearted\",\"image\":\"\",\"video\":\"http://127.0.0.1:1/b/Other.mp4\"}]");
        // Only two of the three themes get a true flag under their title, so the third must be
        // left out of the list.
        SharedPrefs.save(context, "Blue Waves", true);
        SharedPrefs.save(context, "Green Leaves", true);
        // Green Leaves is downloaded and applied, and its video cannot be played
        TestThemes.applyUnplayable("http://127.0.0.1:1/b/Green%20Leaves.mp4");

        FavouriteThemesActivity activity = Robolectric.buildActivity(FavouriteThemesActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // Raw sizes act as UNSPECIFIED measure specs, and the layout call is what lets the list
        // create holders.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is Green Leaves, whose applied video cannot be played, and its video view must not
        // retry after the error.
        TestThemes.assertErrorNotRetried(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_view));
        // Row 0 is Blue Waves. Its heart clears the flag, drops its JSON entry and removes the
        // row, leaving Green Leaves and keeping the not-found text hidden.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_favourite).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(SharedPrefs.getBoolean(context, "Blue Waves", false));
        assertFalse(SharedPrefs.getString(context, SharedPrefs.All_THEME_DETAILS, "").contains("Blue Waves"));
        assertTrue(SharedPrefs.getString(context, SharedPrefs.All_THEME_DETAILS, "").contains("Green Leaves"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_not_found).getVisibility());
    }
}

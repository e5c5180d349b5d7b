/*
 * Exercises MainActivity's navigation and dialogs against a local theme server that setUp starts
 * before building the activity and tearDown stops. Bottom icons switch ViewPager pages and swap
 * each icon to its filled drawable. The customise page opens ButtonStyleActivity. Back shows an
 * exit dialog whose smiley rating and yes button start intents and store a URL index. The settings
 * page shares the app and reopens the rating dialog.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import themeserver.ThemeServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.View;
import android.support.v4.app.Fragment;

import com.dorsazo.phone.flash.call.screen.theme.activity.ButtonStyleActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.fragments.SettingFragment;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.hsalf.smilerating.SmileRating;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ThemeServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so any request the activity makes during setup
        // already has a server to reach.
        server = TestThemes.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of looper time lets work posted during activity setup run before a test starts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the resource id the icon's current drawable was created from, so filled and outline
     * states can be compared as ids.
     */
    private int drawableOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bottomIconsSwitchPagesAndFillTheirIcon() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int[] icons = {R.id.iv_home, R.id.iv_customise, R.id.iv_contacts, R.id.iv_favourite, R.id.iv_setting};
        int[] filled = {R.drawable.new_home_fill, R.drawable.new_customize_fill, R.drawable.new_contact_fill,
                R.drawable.new_favourite_fill, R.drawable.new_setting_fill};
        // Goes from the last page down to the first; after each click the pager item must equal
        // the index and that icon must show its filled drawable.
        for (int page = icons.length - 1; page >= 0; page--) {
            activity.findViewById(icons[page]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(filled[page], drawableOf(icons[page]));
        }
        // The loop ends on home, so the settings icon must be back to its outline drawable,
        // showing that leaving a page unfills its icon.
        assertEquals(R.drawable.new_setting, drawableOf(R.id.iv_setting));
    }

    @Test
    public void customisePageOpensItsScreens() {
        activity.findViewById(R.id.iv_customise).performClick();
        // The button-style row is clicked after switching to the customise page.
        activity.findViewById(R.id.ll_button_style).performClick();
        assertEquals(ButtonStyleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitDialogWhoseRatingAndMoreAppsAct() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup smileys = dialog.findViewById(R.id.smile_rating);
        // A BAD rating only shows a toast and starts nothing; the GREAT rating below opens the
        // market page for this package.
        smileys.getChildAt(SmileRating.BAD).performClick();
        assertEquals("Thanks for review", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        smileys.getChildAt(SmileRating.GREAT).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        // Yes opens the first exit URL and stores 1 as URL_INDEX.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(MainActivity.EXIT_URLs[0], shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, SharedPrefs.getInt(activity, "URL_INDEX"));
    }

    @Test
    public void settingPageSharesAndOpensTheRatingDialog() {
        activity.findViewById(R.id.iv_setting).performClick();
        View page = null;
        // Picks the SettingFragment's view from the attached fragments; page stays null if there
        // is none, so the clicks below would throw.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingFragment) {
                page = fragment.getView();
            }
        }
        page.findViewById(R.id.ll_share_apps).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent as its EXTRA_INTENT, which carries a text containing
        // this package's id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + activity.getPackageName()));

        page.findViewById(R.id.ll_rate_apps).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating) != null);
    }
}

/*
 * Checks that themes assigned to single contacts are saved as a JSON list in SharedPrefs under
 * CONTACT_THEME. setUp grants contact permissions and installs three fake contacts before any
 * screen is built. saved() decodes that list, and the assertions read it. One test ticks a contact
 * found by search and applies the theme. The other seeds two entries and deletes one, first from
 * the contacts page inside MainActivity and then from ContactThemesActivity, re-seeding between
 * the two.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static com.dorsazo.phone.flash.call.screen.theme.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsazo.phone.flash.call.screen.theme.activity.ContactActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.ContactThemesActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.fragments.ContactsFragment;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactThemesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any activity is built, so the contact queries made
        // during setup are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestContactsProvider.install(new String[]{"Alice", "9810000001"}, new String[]{"Bob", "9820000002"},
                new String[]{"Carol", "9830000003"});
    }

    /**
     * When the key is missing, the "[]" default decodes to an empty list rather than null, and the
     * TypeToken gives Gson the generic element type.
     */
    static List<ContactsThemeModel> saved() {
        return new Gson().fromJson(SharedPrefs.getString(RuntimeEnvironment.getApplication(), SharedPrefs.CONTACT_THEME, "[]"),
                new TypeToken<ArrayList<ContactsThemeModel>>() {
                }.getType());
    }

    private static void tapRow(RecyclerView list, int position) {
        // Passing raw ints as measure specs works because a value such as 1080 has zero mode bits:
        // it reads as UNSPECIFIED with size 1080. The layout call then gives the list bounds, so
        // it creates holders.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
    }

    @Test
    public void tickedContactFoundBySearchGetsTheTheme() {
        // The theme path keeps its "%20", and the saved entry is expected to hold it unchanged.
        Intent intent = new Intent(app, ContactActivity.class).putExtra("theme_path", "/sdcard/ColorPhoneFlash/Green%20Leaves")
                .putExtra("theme_name", "Green Leaves").putExtra("theme_image_path", "img");
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        ((EditText) activity.findViewById(R.id.et_search)).setText("bob");
        // Advancing the main looper by 100 ms lets the search filter publish its result before the
        // count is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.tv_set).performClick();

        List<ContactsThemeModel> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("Bob", saved.get(0).getName());
        assertEquals("/sdcard/ColorPhoneFlash/Green%20Leaves", saved.get(0).getThemePath());
        assertEquals("Theme Apply Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingOneContactKeepsTheOthersThemes() {
        String themes = "[{\"id\":\"1\",\"name\":\"Alice\",\"number\":\"9810000001\",\"themeName\":\"A\",\"themePath\":\"/p/a\",\"themeImagePath\":\"i\"},"
                + "{\"id\":\"2\",\"name\":\"Bob\",\"number\":\"9820000002\",\"themeName\":\"B\",\"themePath\":\"/p/b\",\"themeImagePath\":\"i\"}]";
        // The themes are seeded before MainActivity is built, so the contacts page lists both
        // entries.
        SharedPrefs.save(app, SharedPrefs.CONTACT_THEME, themes);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.iv_contacts).performClick();
        checkDeleteKeepsOthers(contactsPage(main));
        // The first check deleted Alice, so both entries are written back before the second screen
        // is opened.
        SharedPrefs.save(app, SharedPrefs.CONTACT_THEME, themes);
        ContactThemesActivity screen = Robolectric.buildActivity(ContactThemesActivity.class).setup().get();
        // The decor view covers the whole window, so lookups by id in the check reach the
        // activity's own views.
        checkDeleteKeepsOthers(screen.getWindow().getDecorView());
    }

    private static android.view.View contactsPage(MainActivity main) {
        android.view.View page = null;
        // The page of the last ContactsFragment found is returned, or null if there is none.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                page = fragment.getView();
            }
        }
        return page;
    }

    private static void checkDeleteKeepsOthers(android.view.View page) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // Edit mode is switched on first, then row 0 (Alice) is ticked, and delete removes only
        // the ticked entry.
        page.findViewById(R.id.tv_edit).performClick();
        tapRow(list, 0);
        page.findViewById(R.id.tv_delete).performClick();

        List<ContactsThemeModel> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("Bob", saved.get(0).getName());
        assertEquals("/p/b", saved.get(0).getThemePath());
        // Bob keeps id "2", so the entry that remains is not renumbered when another is removed.
        assertEquals("2", saved.get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

/*
 * Checks the settings screens in two paths. The first toggles the switches on MainActivity's
 * settings page and reads back the stored flags in SharedPrefs, TinyDB and SharedpreferencesUtil's
 * "enable" key, then saves the Wi-Fi choice through the auto-download dialog. The second installs
 * fake contacts and media providers, a system ringtone and a song file with metadata. It then
 * drives ContactListActivityForSetRigtone through loading, refresh, search, picking a song from
 * the chooser result and removing the ringtone again.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static com.dorsazo.phone.flash.call.screen.theme.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorsazo.phone.flash.call.screen.theme.activity.ContactListActivityForSetRigtone;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.fragments.SettingFragment;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.SharedpreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /**
     * Finds the view of the attached SettingFragment; the test clicks the settings icon before
     * calling this, and no such fragment fails with AssertionError.
     */
    private static View settingPage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no setting page");
    }

    @Test
    public void switchesWriteWhatTheCallPipelinesReadAndAutoDownloadIsSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.iv_setting).performClick();
        View page = settingPage(main);
        TinyDB tinyDB = new TinyDB(main);
        // The colour-phone switch starts enabled, so the one click below must store false.
        assertTrue(SharedPrefs.getBoolean(main, SharedPrefs.COLOR_PHONE_ENABLE, false));

        page.findViewById(R.id.ll_enable).performClick();
        assertFalse(SharedPrefs.getBoolean(main, SharedPrefs.COLOR_PHONE_ENABLE, true));
        page.findViewById(R.id.ll_call_assist).performClick();
        // The expected value equals tinyDB's reading, and the default passed to SharedPrefs is its
        // opposite, so a key the click never wrote fails the check.
        assertEquals(!tinyDB.getBoolean(SharedPrefs.CALL_ASSISTANT, true) ? false : true,
                SharedPrefs.getBoolean(main, SharedPrefs.CALL_ASSISTANT, !tinyDB.getBoolean(SharedPrefs.CALL_ASSISTANT, true)));
        // Read before the click; the click must flip it both in SharedPrefs and in
        // SharedpreferencesUtil's "enable" key, and passing the old value as default again makes a
        // missing key fail.
        boolean flashBefore = tinyDB.getBoolean(SharedPrefs.FLASH_ENABLE, true);
        page.findViewById(R.id.ll_flash).performClick();
        assertEquals(!flashBefore, SharedPrefs.getBoolean(main, SharedPrefs.FLASH_ENABLE, flashBefore));
        assertEquals(!flashBefore, SharedpreferencesUtil.getBoolean("enable"));

        page.findViewById(R.id.ll_auto_down).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_wifi)).setChecked(true);
        dialog.findViewById(R.id.done).performClick();
        assertEquals(2, SharedPrefs.getInt(main, "auto_down", 1));
    }

    @Test
    public void contactRingtoneIsSetThenRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider's query throws without READ_CONTACTS, so permissions are granted before any
        // contact access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Bob Smith's name has a space and mixed case, which the search below relies on.
        TestContactsProvider.install(new String[]{"Alice", "9810000001"}, new String[]{"Bob Smith", "9820000002"});
        TestMediaProvider.install();
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/9");
        // The song exists as a real file with a media row pointing at its path, so the picked Uri
        // resolves to a file on disk.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put("_data", song.getPath());
        row.put("title", "My song");
        Uri picked = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Metadata keyed by the file's Uri gives the retriever a duration of 5000 ms for the song.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(song)), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        ContactListActivityForSetRigtone activity = Robolectric.buildActivity(ContactListActivityForSetRigtone.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Contacts load some time after setup, so the test waits until the adapter exists and
        // holds both rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View refresh = activity.findViewById(R.id.ll_refresh);
        // Refresh disables its view while reloading; waiting for it to be enabled again waits for
        // the reload to finish.
        refresh.performClick();
        waitFor(refresh::isEnabled);
        EditText search = activity.findViewById(R.id.et_search);
        // The lowercase query must still match "Bob Smith", leaving one row, so the search ignores
        // case.
        search.setText("bob smith");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        // RecyclerView only creates holders after measure and layout, so a 1080 by 1920 pass is
        // needed before position 1, Bob, has one to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The first dialog option must open a chooser for a result.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the inserted media Uri as the picked song.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Bob's ringtone must be a media content Uri ending in the inserted row's id; \w+ allows
        // any volume name in between.
        assertTrue(TestContactsProvider.ringtoneOf("Bob Smith").matches("content://media/\\w+/audio/media/" + picked.getLastPathSegment()));
        // the picked song keeps its own media row
        Cursor songRow = app.getContentResolver().query(picked, new String[]{"title"}, "_data=?", new String[]{song.getPath()}, null);
        assertEquals(1, songRow.getCount());
        songRow.moveToFirst();
        assertEquals("My song", songRow.getString(0));
        // Alice's row is untouched, so only the clicked contact gets the ringtone.
        assertNull(TestContactsProvider.ringtoneOf("Alice"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second option, confirmed with the positive button, must clear Bob's ringtone back to
        // null.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        TestThemes.answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(TestContactsProvider.ringtoneOf("Bob Smith"));
    }
}

/*
 * Robolectric tests for the caller-name announcement. The settings activity saves its choices to
 * TinyDB and shows them. A ringing phone-state broadcast starts AnnounceService with speech built
 * from the saved prefix, the contact's name and a thank-you string, and the service speaks it the
 * saved number of times. Each test starts with the contacts and phone-state permissions granted
 * and a fake contacts provider holding one contact.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.announce.AnnounceService;
import com.dorsazo.phone.flash.call.screen.theme.announce.CallSettingActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {

    /** Every call ends, so the flash blinking that ringing starts stops. */
    @After
    public void hangUp() {
        CallBlockingTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The ringing number in the tests below resolves to this contact, which is where the name
        // Alice in the speech comes from.
        TestContactsProvider.install(new String[]{"Alice", "9810000001"});
    }

    private Intent nextAnnouncement() {
        // Each getNextStartedService call removes one intent. Other services started before the
        // announcement are skipped and used up, and the loop returns null once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AnnounceService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void settingsAreSavedAndShown() {
        CallSettingActivity activity = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        // Clicking the checkbox turns the announcement on, and the choice is stored at once under
        // caller_name_announce.
        activity.findViewById(R.id.chk_anc).performClick();
        TinyDB tinyDB = new TinyDB(activity);
        assertTrue(tinyDB.getBoolean("caller_name_announce"));

        activity.findViewById(R.id.frame_call_repeat).performClick();
        RadioGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.rg_repeat);
        // The radio child at index 3 is saved as 3 and labelled Repeat 3 times.
        choices.getChildAt(3).performClick();
        assertEquals(3, tinyDB.getInt("last_repeat"));
        assertEquals("Repeat 3 times", ((TextView) activity.findViewById(R.id.tv_rpt_time)).getText().toString());

        activity.findViewById(R.id.frame_call_text_before).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hello");
        // The typed text is saved and shown only once OK is clicked.
        text.findViewById(R.id.tv_ok).performClick();
        assertEquals("Hello", tinyDB.getString("text_caller_before"));
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tv_before_call)).getText().toString());
    }

    @Test
    public void incomingCallSpeaksTheCallersNameTheChosenNumberOfTimes() {
        TinyDB tinyDB = new TinyDB(app);
        tinyDB.putBoolean("caller_name_announce", true);
        // A repeat count of 2 is what makes the service speak the text twice further down.
        tinyDB.putInt("last_repeat", 2);
        tinyDB.putString("text_caller_before", "Hello");
        CallBlockingTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9810000001");
        Intent announcement = nextAnnouncement();
        // The speech is the prefix, a space, the contact name, a space, then the thank_you string.
        assertEquals("Hello Alice " + app.getString(R.string.thank_you), announcement.getStringExtra("speech"));

        // The service creates its TextToSpeech on start but speaks only after initialisation, so
        // the test fires onInit with SUCCESS itself.
        Robolectric.buildService(AnnounceService.class, announcement).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String speech = announcement.getStringExtra("speech");
        assertEquals(Arrays.asList(speech, speech), shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void nothingIsSpokenWithTheAnnouncementOff() {
        // Nothing is put in TinyDB here, so the test relies on the announcement being off while
        // caller_name_announce has never been saved.
        CallBlockingTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9810000001");
        assertNull(nextAnnouncement());
    }
}

/*
 * Drives the app's call pipeline under Robolectric with a fake contacts provider and a counting
 * telecom shadow. Each test sets a telephony state and sends its broadcast through phone(), then
 * finds the services started in response and builds them from their own intents. ring() chains the
 * ringing broadcast to the caller-screen service, whose overlay shows the theme and name and
 * routes accept and reject to RecordingTelecomManager's counters. Going idle starts the after-call
 * service, whose intent carries operator and location extras. setUp must run before any call, and
 * hangUp returns the phone to idle after every test.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsazo.phone.flash.call.screen.theme.service.CallEndServiceMain;
import com.dorsazo.phone.flash.call.screen.theme.service.CallReceivedServiceMain;
import com.dorsazo.phone.flash.call.screen.theme.service.PhoneReceiverService;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The telecom shadow is swapped for one that counts endCall and acceptRingingCall, so accept and
 * reject clicks can be asserted as plain numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTelecomManager.class)
public class IncomingCallTest {

    /** Every call ends, so the flash blinking that ringing starts stops. */
    @After
    public void hangUp() {
        // JUnit runs this even after a failed assertion, so a test that stops while ringing still
        // sends the idle broadcast before the next test starts.
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * Installed as a contact in setUp and used as the number in the per-contact theme JSON, so the
     * ringing number can be matched to both a name and a theme path.
     */
    private static final String ALICE = "+919810000001";
    private Application app;

    @Before
    public void setUp() {
        // The counters are static in the shadow, so without this reset earlier tests' clicks would
        // break the assertEquals(1, ...) checks.
        RecordingTelecomManager.resetCounts();
        app = RuntimeEnvironment.getApplication();
        // Granted before anything queries contacts; TestContactsProvider.query throws
        // SecurityException without READ_CONTACTS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE);
        // Alice gets id 1 and Bob id 2; only Alice is given a contact theme in the first test, so
        // Bob's number exercises the applied-theme fallback.
        TestContactsProvider.install(new String[]{"Alice", ALICE}, new String[]{"Bob", "+919820000002"});
        Robolectric.buildService(PhoneReceiverService.class).create();
    }

    /** The phone changes state and broadcasts it, as the system does. */
    static void phone(int state, String extraState, String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set before the broadcast, so a receiver that reads the call
        // state while handling it already sees the new value.
        shadowOf(telephony).setCallState(state, number);
        CallBlockingTest.phoneState(extraState, number);
        // Advancing the main looper 50 ms lets work posted while handling the broadcast run before
        // the caller inspects started services.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Consumes the started-service queue up to and including the first intent for the given class,
     * dropping the ones before it; returns null once the queue is empty.
     */
    private <T> Intent nextStarted(Class<T> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents without a component are skipped rather than compared.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    private CallReceivedServiceMain ring(String number) {
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
        // The overlay intent must carry the ringing number as phoneNum; the service is then built
        // from that same intent and taken through onCreate and onStartCommand(0, 1).
        Intent overlay = nextStarted(CallReceivedServiceMain.class);
        assertEquals(number, overlay.getStringExtra("phoneNum"));
        return Robolectric.buildService(CallReceivedServiceMain.class, overlay).create().startCommand(0, 1).get();
    }

    @Test
    public void ringingShowsTheCallersOwnThemeAndNameAndAcceptAnswers() {
        // Both an applied theme and a contact theme for ALICE are saved, so the expected video
        // path proves the per-contact path wins over the applied one.
        SharedPrefs.save(app, "theme", "/sdcard/ColorPhoneFlash/applied");
        SharedPrefs.save(app, SharedPrefs.CONTACT_THEME, "[{\"id\":\"1\",\"name\":\"Alice\",\"number\":\"" + ALICE + "\",\"themePath\":\"/sdcard/ColorPhoneFlash/alice\"}]");
        CallReceivedServiceMain service = ring(ALICE);
        // serviceMain is the static handle to the running service instance, and view is the
        // overlay it shows.
        View overlay = CallReceivedServiceMain.serviceMain.view;
        // A parent means the overlay was actually added to a window.
        assertNotNull(overlay.getParent());
        assertEquals("Alice", ((TextView) overlay.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("/sdcard/ColorPhoneFlash/alice", shadowOf((VideoView) overlay.findViewById(R.id.videoView)).getVideoPath());
        // Accepting must answer exactly once through the telecom manager and clear the static
        // instance.
        overlay.findViewById(R.id.lav_accept).performClick();
        assertEquals(1, RecordingTelecomManager.answered);
        assertNull(CallReceivedServiceMain.serviceMain);
    }

    @Test
    public void otherCallersGetTheAppliedThemeRejectEndsAndIdleShowsTheAfterCallScreen() {
        SharedPrefs.save(app, "theme", "/sdcard/ColorPhoneFlash/applied");
        // Bob has no contact theme, so the applied path is the one expected on the video view.
        ring("+919820000002");
        View overlay = CallReceivedServiceMain.serviceMain.view;
        assertEquals("/sdcard/ColorPhoneFlash/applied", shadowOf((VideoView) overlay.findViewById(R.id.videoView)).getVideoPath());
        // Rejecting must end the call once and detach the overlay from its window.
        overlay.findViewById(R.id.lav_reject).performClick();
        assertEquals(1, RecordingTelecomManager.ended);
        assertNull(overlay.getParent());

        // Going idle after the reject must leave no caller screen and start the after-call
        // service.
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "+919820000002");
        assertNull(CallReceivedServiceMain.serviceMain);
        Intent afterCall = nextStarted(CallEndServiceMain.class);
        // The operator extra is derived from the caller's number; the screen built below must show
        // it and a location containing the expected city.
        assertEquals("Vodafone", afterCall.getStringExtra("operator"));
        Robolectric.buildService(CallEndServiceMain.class, afterCall).create().startCommand(0, 1);
        View screen = CallEndServiceMain.view;
        assertEquals("+919820000002", ((TextView) screen.findViewById(R.id.tv_mo_number)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.operator_name)).getText().toString().contains("Vodafone"));
        assertTrue(((TextView) screen.findViewById(R.id.number_locat)).getText().toString().contains("Mumbai"));
        // a system-dialogs close with no reason leaves the screen up
        screen.onCloseSystemDialogs(null);
        assertNotNull(screen.getParent());

        // Blocking writes the number to the block database, read back here as its first row.
        screen.findViewById(R.id.ll_block).performClick();
        assertEquals("+919820000002", new BlockDatabaseHandler(app).getAllContacts().get(0).getNumber());
    }

    @Test
    public void aCallerWithAnUnknownPrefixGetsNoOperatorFromThePreviousCall() {
        // A first call from a known number sets a real operator, so the second call can show it is
        // not carried over.
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "+919820000002");
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "+919820000002");
        assertEquals("Vodafone", nextStarted(CallEndServiceMain.class).getStringExtra("operator"));
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "+14155550100");
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "+14155550100");
        Intent afterCall = nextStarted(CallEndServiceMain.class);
        // Both operator and state fall back to UNKNOWN for the unmatched number rather than
        // keeping the previous call's values.
        assertEquals("UNKNOWN", afterCall.getStringExtra("operator"));
        assertEquals("UNKNOWN", afterCall.getStringExtra("state"));

        // a service code, shorter than any prefix, still rings the caller screen
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "121");
        assertEquals("121", nextStarted(CallReceivedServiceMain.class).getStringExtra("phoneNum"));
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "121");
        // After the short code goes idle, the after-call intent still reports UNKNOWN as its
        // operator.
        assertEquals("UNKNOWN", nextStarted(CallEndServiceMain.class).getStringExtra("operator"));
    }

    @Test
    public void torchBlinksWhileRingingAndStopsWhenTheCallEnds() throws Exception {
        // Blinking needs both the flash system feature and a camera whose characteristics report
        // FLASH_INFO_AVAILABLE; camera "0" is the one polled below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera);

        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "+919820000002");
        // The torch turns on some time after the ringing broadcast, so the test polls until it is
        // on rather than checking once.
        TestThemes.waitFor(() -> shadowOf(cameras).getTorchMode("0"));
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "+919820000002");
        // A wall-clock sleep, not looper time, gives work on other threads time to see the idle
        // state and switch the torch off.
        Thread.sleep(300);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}

/*
 * Robolectric tests for the screens around a call. Phone-state broadcasts driven through
 * IncomingCallTest.phone open CallOverlayActivity while ringing and CallEndActivity once the phone
 * goes idle, and the older CallEndService and CallReceivedService show their overlays. The telecom
 * manager is shadowed by RecordingTelecomManager: its counters reset before each test, and its
 * refuse flag makes ending a call fail. Started activities are found by draining the app's
 * started-activity queue.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.activity.CallEndActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallOverlayActivity;
import com.dorsazo.phone.flash.call.screen.theme.receiver.PhoneStateReceiver;
import com.dorsazo.phone.flash.call.screen.theme.service.CallEndService;
import com.dorsazo.phone.flash.call.screen.theme.service.CallReceivedService;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTelecomManager.class)
public class CallActivitiesTest {

    private Application app;

    @Before
    public void setUp() {
        // Resetting lets the ended count assert on this test's calls only.
        RecordingTelecomManager.resetCounts();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The contact is stored with the +91 prefix, the same form the broadcasts carry.
        TestContactsProvider.install(new String[]{"Alice", "+919810000001"});
    }

    /** The next started activity of the given class, or with data when type is null. */
    private Intent nextActivity(Class<?> type) {
        // Each call removes one intent, so activities skipped while searching are used up and
        // cannot be found again.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type == null ? intent.getData() != null
                    : intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void ringingOpensTheOverlayActivityAndIdleTheCallEndActivity() throws Exception {
        IncomingCallTest.phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "+919810000001");
        Intent overlayIntent = nextActivity(CallOverlayActivity.class);
        assertEquals("+919810000001", overlayIntent.getStringExtra("phoneNum"));
        CallOverlayActivity overlay = Robolectric.buildActivity(CallOverlayActivity.class, overlayIntent).setup().get();
        // Advances the main looper by 100 ms so that work the overlay posts at start has run
        // before the name is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Alice", ((TextView) overlay.findViewById(R.id.tv_name)).getText().toString());
        // While refuse is set, ending the call fails and the overlay must stay in front. Once it
        // is cleared, one ended call is recorded and the task moves to the back.
        RecordingTelecomManager.refuse = true;
        overlay.findViewById(R.id.iv_call_end).performClick();
        assertFalse(shadowOf(overlay).isTaskMovedToBack());
        RecordingTelecomManager.refuse = false;
        overlay.findViewById(R.id.iv_call_end).performClick();
        assertEquals(1, RecordingTelecomManager.ended);
        assertTrue(shadowOf(overlay).isTaskMovedToBack());

        // another installed app's broadcast does not close the overlay
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // Sent from another package's context, so the overlay sees a broadcast that is not its own
        // and has to ignore it.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("ACTION_END_CALL"));
        ShadowLooper.idleMainLooper();
        assertFalse(overlay.isFinishing());
        // Going idle ends the call: the overlay finishes and CallEndActivity is started. Because
        // the call went straight from ringing to idle, it shows as a missed call.
        IncomingCallTest.phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "+919810000001");
        assertTrue(overlay.isFinishing());
        Intent endIntent = nextActivity(CallEndActivity.class);
        CallEndActivity end = Robolectric.buildActivity(CallEndActivity.class, endIntent).setup().get();
        assertEquals("Missed call", ((TextView) end.findViewById(R.id.tv_call_status)).getText().toString());
        assertEquals("+919810000001", ((TextView) end.findViewById(R.id.tv_mo_number)).getText().toString());
    }

    @Test
    public void withTheCallScreenOffIdleStillOpensTheCallEndActivity() {
        // With the call screen off no overlay opens, yet the call end screen must still appear.
        SharedPrefs.save(app, SharedPrefs.COLOR_PHONE_ENABLE, false);
        IncomingCallTest.phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "+919810000001");
        IncomingCallTest.phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "+919810000001");
        // the system hands each broadcast to a new receiver
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // This fresh receiver holds none of the instance state of the ones that saw ringing and
        // offhook. The number and the answer time it passes on therefore cannot come from that
        // receiver's fields.
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Intent end = nextActivity(CallEndActivity.class);
        assertEquals("+919810000001", end.getStringExtra("phoneNum"));
        // The answer time is positive because the offhook state was seen before idle.
        assertTrue(end.getLongExtra("mAnswerCallTime", 0) > 0);
    }

    @Test
    public void olderOverlayServicesShowTheirOverlays() {
        ServiceController<CallEndService> end = Robolectric.buildService(CallEndService.class, new Intent().putExtra("number", "+919810000001")
                .putExtra("status", "Missed call").putExtra("startDate", "10:00").putExtra("endDate", "10:01")).create().startCommand(0, 1);
        // The service runs in the foreground while its summary overlay is shown.
        assertNotNull(shadowOf(end.get()).getLastForegroundNotification());
        // a second call's summary while the first is still shown
        end.withIntent(new Intent().putExtra("number", "+919820000002").putExtra("status", "Missed call")
                .putExtra("startDate", "10:02").putExtra("endDate", "10:03")).startCommand(0, 2);
        // The second command updates the same static view in place; the view stays attached rather
        // than being replaced.
        assertEquals("+919820000002", ((TextView) CallEndService.view.findViewById(R.id.tv_mo_number)).getText().toString());
        assertNotNull(CallEndService.view.getParent());
        CallEndService.view.findViewById(R.id.ll_msg).performClick();
        // Tapping the message row starts an activity whose data uses the sms scheme.
        assertEquals("sms", nextActivity(null).getScheme());
        // A stop extra sent through a later command makes the service stop itself.
        end.withIntent(new Intent().putExtra("stop", 10)).startCommand(0, 3);
        assertTrue(shadowOf(end.get()).isStoppedBySelf());

        ServiceController<CallReceivedService> received = Robolectric.buildService(CallReceivedService.class,
                new Intent().putExtra("number", "+919810000001")).create().startCommand(0, 1);
        // A second start must not remove the overlay: its video player remains and the view is
        // still attached.
        received.startCommand(0, 2);
        assertNotNull(CallReceivedService.view.findViewById(R.id.video_player));
        assertNotNull(CallReceivedService.view.getParent());
    }
}

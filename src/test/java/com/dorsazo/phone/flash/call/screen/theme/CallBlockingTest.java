/*
 * Checks call blocking end to end under Robolectric, with every test sharing the block database
 * and the static counters it reads. One test adds a typed number through the add dialog and
 * removes it again from the block list. One picks a contact from a searchable list and confirms
 * the block. One sends PHONE_STATE broadcasts and checks that only a ringing call from a stored
 * number is ended. The telecom service is replaced by RecordingTelecomManager, and after each test
 * an IDLE broadcast stops whatever ringing started.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.dorsazo.phone.flash.call.screen.theme.activity.CallBlockContactActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.ContactsForBlockActivity;
import com.dorsazo.phone.flash.call.screen.theme.receiver.CallReceiver;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Through this shadow the test reads how many calls were ended, via its static `ended` counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTelecomManager.class)
public class CallBlockingTest {

    /** Every call ends, so the flash blinking that ringing starts stops. */
    @After
    public void hangUp() {
        // This runs after every test, including those that never ring, so it passes a null number.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /** The phone's PHONE_STATE broadcast for a call in the given state (RINGING, OFFHOOK, IDLE). */
    static void phoneState(String state, String number) {
        // The number extra may be null, as the idle broadcast in hangUp sends it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Running the main looper lets the registered receiver handle the broadcast before this
        // returns, so the assertions that follow see its effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedNumberIsBlockedListedAndUnblocked() throws Exception {
        CallBlockContactActivity activity = Robolectric.buildActivity(CallBlockContactActivity.class).setup().get();
        activity.findViewById(R.id.ll_add_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_number)).setText("9810000001");
        dialog.findViewById(R.id.tv_block).performClick();
        assertEquals("Number blocked successfully!!", ShadowToast.getTextOfLatestToast());
        // A fresh handler reads the database directly, so this checks what was persisted rather
        // than what the screen holds.
        assertEquals("+919810000001", new BlockDatabaseHandler(activity).getAllContacts().get(0).getNumber());

        RecyclerView list = activity.findViewById(R.id.block_contacts);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list must be measured and laid out before it creates view holders, because
        // findViewHolderForAdapterPosition returns null until then.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // unblock tapped twice, and Yes answered in both dialogs
        View unblock = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unblock);
        unblock.performClick();
        // The first dialog is captured before the second tap, so both confirmations are pending at
        // once when they are answered.
        Dialog first = ShadowDialog.getLatestDialog();
        unblock.performClick();
        TestThemes.answer(first, DialogInterface.BUTTON_POSITIVE);
        TestThemes.answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Answering Yes in both dialogs for the same row must still leave an empty table.
        assertTrue(new BlockDatabaseHandler(activity).getAllContacts().isEmpty());
    }

    @Test
    public void contactChosenFromTheContactListIsBlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, because the contacts are queried
        // while it is set up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestContactsProvider.install(new String[]{"Ann", "9810000001"}, new String[]{"Bob Smith", "9820000002"});
        ContactsForBlockActivity activity = Robolectric.buildActivity(ContactsForBlockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_contacts);
        // The list is filled after setup returns, so the test polls until both installed contacts
        // are shown.
        TestThemes.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) activity.findViewById(R.id.et_search)).setText("bob smith");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestThemes.answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The stored number gains the "+91" prefix, just as in the typed-number test.
        assertEquals("+919820000002", new BlockDatabaseHandler(app).getAllContacts().get(0).getNumber());

        // a refresh whose contact query is refused leaves the screen usable
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        View refresh = activity.findViewById(R.id.ll_refresh);
        refresh.performClick();
        // The refresh control must be enabled again and the latest dialog closed after the refused
        // query.
        assertTrue(refresh.isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callFromBlockedNumberIsEndedAndOthersRing() {
        // The counters are static and survive between tests, so they start from zero here.
        RecordingTelecomManager.resetCounts();
        Application app = RuntimeEnvironment.getApplication();
        new BlockDatabaseHandler(app).addContact("Spam", "+919810000001");
        // The ringing number is not in the table, so no call is ended and the block flag stays
        // false.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919820000002");
        assertEquals(0, RecordingTelecomManager.ended);
        assertEquals(false, CallReceiver.block);
        // Going idle first makes the next ring a separate call.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+919820000002");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919810000001");
        // Only the stored number is ended, so the count goes from 0 to 1 and the block flag turns
        // true.
        assertEquals(1, RecordingTelecomManager.ended);
        assertEquals(true, CallReceiver.block);
    }
}

/*
 * Checks the caller-screen customisation pages. Each test taps a choice in a RecyclerView and then
 * checks the value stored through SP or SharedPrefs and how the screen marks or previews it. The
 * pages covered are button style with the swap toggle, caller photo shape, and caller font with
 * its colour dialog.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.activity.ButtonStyleActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallerIconActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallerInformationActivity;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomiseTest {

    /**
     * The exact 6000 px height gives every row, up to the sixth shape, room to be laid out, so
     * each position has a view holder.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view is laid out at 200 by 200 and gets only an ACTION_DOWN at (x, y), so x = 200 lands
     * on its right edge.
     */
    private static void touch(View view, float x, float y) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void buttonStyleAndSwapAreSavedAndMarked() {
        ButtonStyleActivity activity = Robolectric.buildActivity(ButtonStyleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_buttons);
        assertEquals(3, list.getAdapter().getItemCount());
        item(list, 1).performClick();
        // Tapping position 1 stores 1, so the button style is saved as the adapter position
        // itself.
        assertEquals(1, new SP(activity).get("CALLER_BUTTON", 0));
        // The holder is fetched again after the click, and the tick must show on the tapped row.
        assertTrue(item(list, 1).findViewById(R.id.iv_selected).isSelected());

        activity.findViewById(R.id.ll_swap).performClick();
        assertTrue(SharedPrefs.getBoolean(activity, "swap", false));
        assertEquals(R.drawable.switch_caller, shadowOf(((ImageView) activity.findViewById(R.id.iv_swap)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.ll_swap).performClick();
        // The default here is true, so reading false proves the second tap wrote false rather than
        // leaving the key unset.
        assertEquals(false, SharedPrefs.getBoolean(activity, "swap", true));
    }

    @Test
    public void photoShapeIsSavedAndMarked() {
        CallerIconActivity activity = Robolectric.buildActivity(CallerIconActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_shapes);
        assertEquals(6, list.getAdapter().getItemCount());
        item(list, 2).performClick();
        // Tapping position 2 stores 3, so the shape value is the position plus one, and 1 is the
        // default.
        assertEquals(3, new SP(activity).get("CALLER_ICON_STYLE", 1));
        assertTrue(item(list, 2).findViewById(R.id.iv_selected).isSelected());
    }

    @Test
    public void fontAndColourAreSavedAndPreviewed() {
        CallerInformationActivity activity = Robolectric.buildActivity(CallerInformationActivity.class).setup().get();
        RecyclerView fonts = activity.findViewById(R.id.rv_font_style);
        item(fonts, 2).performClick();
        // Unlike shapes, the font style is stored as the position itself: position 2 gives 2.
        assertEquals(2, new SP(activity).get("CALLER_FONT_STYLE", 0));

        activity.findViewById(R.id.linear_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker and both sliders are touched at (200, 100), and save is then expected to
        // yield Color.RED.
        touch(dialog.findViewById(R.id.color_picker_view), 200, 100);
        touch(dialog.findViewById(R.id.v_lightness_slider), 200, 100);
        touch(dialog.findViewById(R.id.v_alpha_slider), 200, 100);
        dialog.findViewById(R.id.btn_save).performClick();
        // 700 ms of main-looper time passes before the saved colour is read and shown in the name
        // preview.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(Color.RED, new SP(activity).get("CALLER_FONT_COLOR", 0));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.text_name)).getCurrentTextColor());
    }
}

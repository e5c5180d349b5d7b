/*
 * Builds radio buttons in code for counts 0 to 5 and checks the one that matches the stored count
 * under a key chosen by mode. Picking one stores the new count, copies it into Share.lastRepeat_no
 * and into CallSettingActivity's label when that label exists, then closes the dialog. A count of
 * 0 is shown as continuous, the value AnnounceService repeats until stopped.
 */
package com.dorsazo.phone.flash.call.screen.theme.announce.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.announce.CallSettingActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;

/**
 * Chooses how many times the caller's name is spoken: continuously (0) or 1 to 5 times.
 */
public class RepeatDialog extends Dialog {

    /**
     * The highest count offered; counting 0, the dialog shows MAX_REPEAT + 1 buttons.
     */
    private static final int MAX_REPEAT = 5;
    private final String mode;

    public RepeatDialog(Activity activity, String mode) {
        super(activity);
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_repeat);
        final TinyDB tinyDB = new TinyDB(getContext());
        // "CALL" selects the call key; any other mode, including null, selects the SMS key.
        final String key = "CALL".equals(mode) ? Share.LAST_REPEAT : Share.LAST_REPEAT_SMS;
        RadioGroup rg_repeat = findViewById(R.id.rg_repeat);
        for (int times = 0; times <= MAX_REPEAT; times++) {
            RadioButton button = new RadioButton(getContext());
            // A generated id lets the RadioGroup track which button is checked, and the tag
            // carries the count back to the listener.
            button.setId(View.generateViewId());
            button.setTag(times);
            button.setText(times == 0 ? "Repeat continuously" : "Repeat " + times + " times");
            rg_repeat.addView(button);
            // Buttons are checked before the listener is set, so the starting check neither saves
            // nor closes the dialog; a stored count above 5 leaves no button checked.
            button.setChecked(times == tinyDB.getInt(key));
        }
        rg_repeat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the Integer boxed from the loop's count.
                int times = (Integer) group.findViewById(checkedId).getTag();
                tinyDB.putInt(key, times);
                Share.lastRepeat_no = times;
                // The static label is null when the settings screen has not set it, and then only
                // storage and Share are updated.
                if (CallSettingActivity.tv_rpt_time != null) {
                    CallSettingActivity.tv_rpt_time.setText(times == 0 ? "Repeat continuously" : "Repeat " + times + " times");
                }
                dismiss();
            }
        });
    }
}

/*
 * Shows a title and the current text in an editor. OK trims the input, stores it under the before
 * key or the after key, copies it into CallSettingActivity's static fields and labels, and closes
 * the dialog; Cancel closes it without saving.
 */
package com.dorsazo.phone.flash.call.screen.theme.announce.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.announce.CallSettingActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;

/**
 * Edits the text spoken before or after the caller's name; the title tells which.
 */
public class TextDialog extends Dialog {

    private final String text;
    private final String title;

    public TextDialog(Activity activity, String text, String title) {
        super(activity);
        this.text = text;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        // The slot is chosen by comparing the title with the txt_caller_before string; any other
        // title writes the after slot, and the title must not be null.
        final boolean before = title.equals(getContext().getString(R.string.txt_caller_before));
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        final EditText et_text = findViewById(R.id.et_text);
        et_text.setText(text);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so blank input is stored as an empty string.
                String value = et_text.getText().toString().trim();
                new TinyDB(getContext()).putString(before ? Share.TEXT_CALLER_BEFORE : Share.TEXT_CALLER_AFTER, value);
                // The static labels are used without a null check, so CallSettingActivity must
                // have set them before this dialog is shown.
                if (before) {
                    CallSettingActivity.text_before_caller = value;
                    CallSettingActivity.tv_before_call.setText(value);
                } else {
                    CallSettingActivity.text_after_caller = value;
                    CallSettingActivity.tv_after_call.setText(value);
                }
                dismiss();
            }
        });
    }
}

/*
 * Keeps at most one ProgressDialog per activity instance in a field. Both show and hide post their
 * work to the UI thread, so callers may be on any thread. Showing does nothing while a dialog
 * already exists or while the activity is finishing.
 */
package com.dorsazo.phone.flash.call.screen.theme.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the plain (non-presenter) screens: a progress dialog that may be shown and hidden
 * from any thread.
 */
public class CommonActivity extends AppCompatActivity {

    private ProgressDialog dialog;

    /**
     * The activity passed in owns the dialog's window and the thread it runs on, but the dialog is
     * kept in this instance's field.
     */
    public void ShowProgressDialog(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread, and posted runnables run in order, so two quick
                // calls create only one dialog.
                if (dialog == null && !activity.isFinishing()) {
                    dialog = new ProgressDialog(activity);
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The field is cleared even when the dialog is not showing, so the next show
                // builds a fresh dialog.
                dialog = null;
            }
        });
    }
}

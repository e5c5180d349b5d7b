/*
 * Stand-in for the video crop library, which no registry here serves: it copies the chosen video
 * to the output path unchanged and returns RESULT_OK (RESULT_CANCELED when the copy fails).
 */
package net.vrgsoft.videcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCropActivity extends Activity {

    private static final String VIDEO_CROP_INPUT_PATH = "VIDEO_CROP_INPUT_PATH";
    private static final String VIDEO_CROP_OUTPUT_PATH = "VIDEO_CROP_OUTPUT_PATH";

    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        Intent intent = new Intent(context, VideoCropActivity.class);
        intent.putExtra(VIDEO_CROP_INPUT_PATH, inputPath);
        intent.putExtra(VIDEO_CROP_OUTPUT_PATH, outputPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = new FileInputStream(getIntent().getStringExtra(VIDEO_CROP_INPUT_PATH));
             OutputStream out = new FileOutputStream(getIntent().getStringExtra(VIDEO_CROP_OUTPUT_PATH))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        // The activity finishes inside onCreate without showing any layout. The library's activity
        // instead opens a screen for choosing the crop before it returns.
        finish();
    }
}

/*
 * Binds three seek bars and a checkbox to the TinyDB keys that AnnounceService reads. Each change
 * is written at once, with no save step. The volume bar spans the music stream's steps, while
 * pitch and speed span 0 to 20 in tenths, with 10 as the normal value.
 */
package com.dorsazo.phone.flash.call.screen.theme.announce;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;

/**
 * The announcer's voice: volume (stream steps), pitch and speed (in tenths, 1.0 = 10), and
 * whether the chosen speed is used.
 */
public class AudioSettingActivity extends AppCompatActivity {

    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_setting);
        tinyDB = new TinyDB(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume bar's maximum is the device's stream maximum; with nothing stored, the bar
        // starts at the stream's current volume.
        bind((SeekBar) findViewById(R.id.sb_volume), Share.SPEAKER_VOL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A maximum of 20 tenths is 2.0 times normal, and the fallback of 10 is normal pitch.
        bind((SeekBar) findViewById(R.id.sb_pitch), Share.PITCH_SOUND, 20, 10);
        bind((SeekBar) findViewById(R.id.sb_speed), Share.SPEED_CONTROL, 20, 10);
        CheckBox chk_control_speed = findViewById(R.id.chk_control_speed);
        // The checkbox decides whether AnnounceService applies the stored speed at all.
        chk_control_speed.setChecked(tinyDB.getBoolean(Share.IS_CONTROL_SPEED));
        chk_control_speed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tinyDB.putBoolean(Share.IS_CONTROL_SPEED, isChecked);
            }
        });
    }

    /**
     * A stored value of 0 or less counts as unset, and the given current value is shown instead.
     */
    private void bind(SeekBar seekBar, final String key, int max, int current) {
        seekBar.setMax(max);
        int stored = tinyDB.getInt(key);
        seekBar.setProgress(stored > 0 ? stored : current);
        // The listener is attached after setProgress, so showing the starting value does not write
        // it to storage.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values are stored as at least 1, because AnnounceService ignores 0 as unset:
                // dragging pitch to 0 stores 1, which is spoken at 0.1f.
                tinyDB.putInt(key, Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}

/*
 * A foreground service that, on each start, reads the text and the repeat count from the intent
 * and speaks them with TextToSpeech. The first start creates the engine. onInit then applies the
 * stored pitch, speed and volume, installs the progress listener and speaks. Later starts reuse
 * the engine and speak straight away. speakNext queues one batch at a time. The service stops
 * itself when the count is reached, when there is no text, or when an utterance fails; onDestroy
 * shuts the engine down.
 */
package com.dorsazo.phone.flash.call.screen.theme.announce;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;

/**
 * Speaks the caller's name ("speech") "repeat" times, or until stopped when repeat is 0, with the
 * volume, pitch and speed chosen in AudioSettingActivity.
 */
public class AnnounceService extends Service implements TextToSpeech.OnInitListener {

    private static final String CHANNEL_ID = "announce";
    private TextToSpeech tts;
    private String speech;
    /**
     * Set from the intent and defaulting to 1 when absent; 0 means speak until the service is
     * stopped.
     */
    private int repeat;
    /**
     * Counts the utterances queued since the last start and numbers their ids, so "announce"
     * followed by this value names the latest one.
     */
    private int spoken;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android O; creating a channel that already exists
        // leaves it as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Caller name", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // Goes to the foreground on every start command, even one with a null intent.
        startForeground(2, notification);
        // With a null intent, the previous text and count are kept and nothing new is queued.
        if (intent != null) {
            speech = intent.getStringExtra("speech");
            repeat = intent.getIntExtra("repeat", 1);
            // Reset so that each new start counts its utterances from 1 again.
            spoken = 0;
            if (tts == null) {
                tts = new TextToSpeech(this, this);
            } else {
                speakNext();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            stopSelf();
            return;
        }
        TinyDB tinyDB = new TinyDB(this);
        int volume = tinyDB.getInt(Share.SPEAKER_VOL);
        int pitch = tinyDB.getInt(Share.PITCH_SOUND);
        int speed = tinyDB.getInt(Share.SPEED_CONTROL);
        // Stored values are in tenths: a pitch of 15 becomes 1.5f, and an unset value of 0 leaves
        // the engine's default.
        if (pitch > 0) {
            tts.setPitch(pitch / 10f);
        }
        // The stored speed applies only while the speed checkbox is on and the value is positive.
        if (tinyDB.getBoolean(Share.IS_CONTROL_SPEED) && speed > 0) {
            tts.setSpeechRate(speed / 10f);
        }
        // Volume is in stream steps and is clamped to the stream's maximum, so a stored 20 on a
        // stream with a maximum of 15 sets 15; flag 0 shows no volume UI.
        if (volume > 0) {
            android.media.AudioManager audioManager = (android.media.AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                    Math.min(volume, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)), 0);
        }
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // With repeat 3, speakNext queues announce1 to announce3 and spoken becomes 3. The
                // ends of 1 and 2 do not match "announce3", so they are ignored. The end of 3
                // calls speakNext, which finds spoken at least equal to repeat and stops the
                // service. With repeat 0, every end queues one more utterance.
                if (repeat == 0 || utteranceId.equals("announce" + spoken)) {
                    speakNext();
                }
            }

            @Override
            public void onError(String utteranceId) {
                stopSelf();
            }
        });
        speakNext();
    }

    /** Queues the speech "repeat" times; with repeat 0 it is queued again each time it ends. */
    private void speakNext() {
        if (speech == null) {
            stopSelf();
            return;
        }
        // A negative count skips this check and queues one utterance at a time, which then behaves
        // like repeat 0, since the single id always matches.
        if (repeat > 0 && spoken >= repeat) {
            stopSelf();
            return;
        }
        int times = repeat > 0 ? repeat : 1;
        for (int i = 0; i < times; i++) {
            spoken++;
            // QUEUE_ADD appends behind whatever is still queued, so a new start does not cut off
            // speech already in progress.
            tts.speak(speech, TextToSpeech.QUEUE_ADD, null, "announce" + spoken);
        }
    }

    @Override
    public void onDestroy() {
        // Stopping before shutting down drops any queued speech; tts is still null if the service
        // never got an intent.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

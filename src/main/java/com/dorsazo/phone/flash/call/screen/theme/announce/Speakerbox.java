package com.dorsazo.phone.flash.call.screen.theme.announce;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

/**
 * Speaks text with the system's text-to-speech; text asked for before the engine is ready is
 * spoken once it is.
 */
public class Speakerbox implements TextToSpeech.OnInitListener {

    private final Application application;
    private final TextToSpeech tts;
    private boolean ready;
    private String pendingText;
    private int pendingTimes;

    public Speakerbox(Application application) {
        this.application = application;
        tts = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pendingText != null) {
            play(pendingText, pendingTimes);
            pendingText = null;
        }
    }

    /** Volume control of the screen that uses it goes to the spoken stream. */
    public void setActivity(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /** Speaks text the given number of times; empty text speaks nothing. */
    public void play(String text, int times) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (!ready) {
            pendingText = text;
            pendingTimes = times;
            return;
        }
        for (int i = 0; i < times; i++) {
            tts.speak(text, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "speakerbox" + i);
        }
    }

    /** Sets the stream volume (0 to its maximum), the pitch and the speech rate. */
    public void setSpeakerbox(Activity activity, int volume, float pitch, float speed) {
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                Math.min(volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        tts.setPitch(pitch);
        tts.setSpeechRate(speed);
    }

    public void stop() {
        pendingText = null;
        tts.stop();
    }
}

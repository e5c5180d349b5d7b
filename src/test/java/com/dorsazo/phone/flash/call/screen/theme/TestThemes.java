package com.dorsazo.phone.flash.call.screen.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.VideoView;

import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;
import com.dorsazo.phone.flash.call.screen.theme.utils.ThemeUtils;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import themeserver.ThemeServer;

/**
 * Test helpers: the theme server stand-in on the sample themes of stubs/themes, waiting for work
 * done on other threads, and answering alert dialogs.
 */
public class TestThemes {

    private static ThemeServer running;

    /** Runs the main looper until the condition holds, giving network threads real time. */
    public static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        // Asked once per round: a passing state, such as a blinking torch, may not hold on a
        // second look.
        Assert.assertTrue(met);
    }

    /** A file of the sample themes, as the running server serves it. */
    public static String url(String path) {
        return running.baseUrl() + path;
    }

    public static ThemeServer startServer() throws IOException {
        ThemeServer server = new ThemeServer(new File("stubs/themes"), 0).start();
        APIRequest.baseURL = server.baseUrl();
        running = server;
        return server;
    }

    /**
     * Answers an alert dialog (framework or support library) as its button would: the host does
     * not run the message that the button's click posts, so the dialog's listener is called
     * directly.
     */
    /** Makes the theme of this video downloaded and applied, with a file that cannot be played. */
    static void applyUnplayable(String video) throws IOException {
        File applied = new File(ThemeUtils.getSavePath(video));
        applied.getParentFile().mkdirs();
        Files.write(applied.toPath(), new byte[]{1});
        BaseApplication.setDefaultUriPath(video);
    }

    /** A playback error on this view leaves the player reset, not preparing the file again. */
    static void assertErrorNotRetried(VideoView video) {
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        Assert.assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    public static void answer(Dialog dialog, int which) throws Exception {
        Object controller = field(dialog, "mAlert");
        String name = which == DialogInterface.BUTTON_POSITIVE ? "mButtonPositiveMessage"
                : which == DialogInterface.BUTTON_NEGATIVE ? "mButtonNegativeMessage" : "mButtonNeutralMessage";
        ((DialogInterface.OnClickListener) ((Message) field(controller, name)).obj).onClick(dialog, which);
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

package com.dorsazo.phone.flash.call.screen.theme;

import themeserver.ThemeServer;
import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;

import java.io.File;
import java.io.IOException;

/**
 * Starts the theme server stand-in on the sample themes of stubs/themes and points the app at it.
 */
public class TestThemes {

    /** Runs the main looper until the condition holds, giving network threads real time. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    private static ThemeServer running;

    /** A file of the sample themes, as the running server serves it. */
    public static String url(String path) {
        return running.baseUrl() + path;
    }

    /**
     * Answers a support-library alert dialog as its button would: the host does not run the
     * message that the button's click posts, so the dialog's listener is called directly.
     */
    public static void answer(android.support.v7.app.AlertDialog dialog, int which) throws Exception {
        java.lang.reflect.Field alert = dialog.getClass().getDeclaredField("mAlert");
        alert.setAccessible(true);
        Object controller = alert.get(dialog);
        String field = which == android.content.DialogInterface.BUTTON_POSITIVE ? "mButtonPositiveMessage"
                : which == android.content.DialogInterface.BUTTON_NEGATIVE ? "mButtonNegativeMessage" : "mButtonNeutralMessage";
        java.lang.reflect.Field message = controller.getClass().getDeclaredField(field);
        message.setAccessible(true);
        ((android.content.DialogInterface.OnClickListener) ((android.os.Message) message.get(controller)).obj).onClick(dialog, which);
    }

    public static ThemeServer startServer() throws IOException {
        ThemeServer server = new ThemeServer(new File("stubs/themes"), 0).start();
        APIRequest.baseURL = server.baseUrl();
        running = server;
        return server;
    }
}

package com.dorsazo.phone.flash.call.screen.theme;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;

import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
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
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        Assert.assertTrue(condition.getAsBoolean());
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

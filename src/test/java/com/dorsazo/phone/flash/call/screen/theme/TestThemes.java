package com.dorsazo.phone.flash.call.screen.theme;

import themeserver.ThemeServer;
import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;

import java.io.File;
import java.io.IOException;

/**
 * Starts the theme server stand-in on the sample themes of stubs/themes and points the app at it.
 */
public class TestThemes {

    public static ThemeServer startServer() throws IOException {
        ThemeServer server = new ThemeServer(new File("stubs/themes"), 0).start();
        APIRequest.baseURL = server.baseUrl();
        return server;
    }
}

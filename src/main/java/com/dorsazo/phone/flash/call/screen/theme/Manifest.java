/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.dorsazo.phone.flash.call.screen.theme;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorsazo.phone.flash.call.screen.theme.permission.C2D_MESSAGE";
    }
}

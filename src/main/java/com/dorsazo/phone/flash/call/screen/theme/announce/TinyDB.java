package com.dorsazo.phone.flash.call.screen.theme.announce;

import android.content.Context;

/**
 * The announcer's settings store: the same class and file as common.TinyDB.
 */
public class TinyDB extends com.dorsazo.phone.flash.call.screen.theme.common.TinyDB {

    public TinyDB(Context context) {
        super(context);
    }
}

package com.dorsazo.phone.flash.call.screen.theme.model;

import android.support.annotation.DrawableRes;

/**
 * A caller photo shape: its name and the drawable that shows it.
 */
public class Icon {

    private final String name;
    private final int shape;

    public Icon(String name, @DrawableRes int shape) {
        this.name = name;
        this.shape = shape;
    }

    public String getName() {
        return name;
    }

    public int getShape() {
        return shape;
    }
}

package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * Process-wide holder of the screen size, filled by the first screen that measures it.
 */
public class Bean {

    private int screenWeight;
    private int screenHeight;

    public int getScreenWeight() {
        return screenWeight;
    }

    public void setScreenWeight(int screenWeight) {
        this.screenWeight = screenWeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}

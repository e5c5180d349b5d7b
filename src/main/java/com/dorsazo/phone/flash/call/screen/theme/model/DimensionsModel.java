/*
 * Mutable holder for a rectangle's Width and Height and its X and Y position as ints, set together
 * by the constructor and changed one at a time by setters, with no range checks.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

public class DimensionsModel {
    int Width,Height,X,Y;

    public DimensionsModel(int width, int height, int x, int y) {
        Width = width;
        Height = height;
        X = x;
        Y = y;
    }

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }
}

package com.streamaxia.android.utils;

/**
 * STAND-IN for the Streamaxia SDK's size: a width and a height in pixels.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

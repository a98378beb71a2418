package com.quaviza.text;

/**
 * Width and height of a measured text, in pixels.
 */
public final class TextSize {
    public int width;
    public int height;
}

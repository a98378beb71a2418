package com.quaviza.layout;

/**
 * Size a child asks of its container: a size in pixels, -1 to match the parent or -2 to wrap its
 * content.
 */
public class LayoutParams {
    public int width;
    public int height;

    public LayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

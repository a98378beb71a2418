package com.quaviza.layout;

/**
 * StackLayout casts every child's params to this type.
 */
public final class GravityLayoutParams extends MarginLayoutParams {
    // -1 means no gravity was set
    public int gravity = -1;

    public GravityLayoutParams(int width, int height) {
        super(width, height);
    }
}

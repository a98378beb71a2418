package com.quaviza.layout;

/**
 * LinearViewGroup params. A child with a positive weight shares the space the other children
 * leave, in proportion to its weight.
 */
public class LinearLayoutParams extends MarginLayoutParams {
    public float weight = 0;

    public LinearLayoutParams(int width, int height) {
        super(width, height);
    }
}

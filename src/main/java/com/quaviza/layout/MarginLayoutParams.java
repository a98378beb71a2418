/*
 * Layout params that add left and top margins, used when measuring and placing children.
 */
package com.quaviza.layout;

public class MarginLayoutParams extends LayoutParams {
    public int leftMargin;
    public int topMargin;

    private int widthSpec = Integer.MIN_VALUE;
    private int heightSpec = Integer.MIN_VALUE;

    public MarginLayoutParams(int width, int height) {
        super(width, height);
    }
}

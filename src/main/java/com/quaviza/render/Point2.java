package com.quaviza.render;

/**
 * A point or a size in float coordinates, written in place by the mapping calls of DrawContext.
 */
public class Point2 {
    public float x;
    public float y;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

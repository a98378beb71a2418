package com.quaviza.model;

/** A rectangular bounding box with float coordinates. */
public final class Bounds
{
    /**
     * Every coordinate starts as NaN, so an unset box is distinguishable from one at zero.
     */
    public float x = Float.NaN;
    public float y = Float.NaN;
    public float width = Float.NaN;
    public float height = Float.NaN;
}

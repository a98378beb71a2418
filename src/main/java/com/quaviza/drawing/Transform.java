package com.quaviza.drawing;

/**
 * Holds translation, scale, flip and pivot values; only the scale fields are public.
 */
public final class Transform
   {
    private float translateX = 0;
    private float translateY = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    private boolean flipped = false;
    private float pivotX = 1;
    private float pivotY = 1;
   }

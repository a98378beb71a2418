package com.quaviza.drawing;

/**
 * Plain holder for four edge offsets, all starting at zero.
 */
public final class Insets
   {
    public float bottom = 0;
    public float right = 0;
    public float top = 0;
    public float left = 0;
   }

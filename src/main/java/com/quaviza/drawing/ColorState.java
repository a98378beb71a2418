package com.quaviza.drawing;

import android.graphics.Color;

/**
 * A state with a color and transparency
 */
public final class ColorState {
    
    public boolean hasAlpha = false;
    public int color = Color.BLACK;
    
    @Override
    public final Object clone() {
        return copy();
    }
    
    /**
     * Creates a copy of the state
     */
    public final ColorState copy() {
        ColorState copy = new ColorState();
        copy.hasAlpha = hasAlpha;
        copy.color = color;
        return copy;
    }
}

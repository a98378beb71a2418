package com.quaviza.drawing;

import android.graphics.Color;

/**
 * A state with a color and a flag that hides what is drawn with it
 */
public final class ColorState {
    
    public boolean hidden = false;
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
        copy.hidden = hidden;
        copy.color = color;
        return copy;
    }
}

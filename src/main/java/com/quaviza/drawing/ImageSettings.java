package com.quaviza.drawing;

import android.graphics.Color;

/**
 * Settings for a color effect
 */
public final class ImageSettings {
    
    public static int defaultStart;
    public static int defaultEnd;
    public static int defaultSize;
    
    /**
     * The color value
     */
    public int color = Color.TRANSPARENT;
    
    public int startOffset = 0;
    public int endOffset = 0;
}

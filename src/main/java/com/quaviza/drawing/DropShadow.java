/*
 * Holds drop shadow settings. setPaint copies radius and color to a Paint's shadow layer and uses
 * shadowOffset for both the x and the y shift.
 */
package com.quaviza.drawing;

import android.graphics.Paint;

public final class DropShadow
   {
    public String label;
    public int shadowColor = 0;
    public float shadowRadius;
    public float shadowOffset;
    public float opacity;
    public float spread;

    public final void setPaint(Paint paint)
       {
        paint.setShadowLayer(this.shadowRadius,
                             this.shadowOffset,
                             this.shadowOffset,
                             this.shadowColor);
       }

    }

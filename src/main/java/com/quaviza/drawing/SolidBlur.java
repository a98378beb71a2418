/*
 * Sets a Paint to fill with color and a solid blur mask of blurRadius, which keeps the shape solid
 * and blurs only outside its edge.
 */
package com.quaviza.drawing;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

public final class SolidBlur
   {
    public int color;
    public float blurRadius;

    public final void setPaint(Paint paint)
       {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.color);
        paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.SOLID));
       }

    }

/*
 * Applies a normal blur mask filter of blurRadius to a Paint, replacing any mask filter already
 * set.
 */
package com.quaviza.drawing;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

public final class NormalBlur
   {
    public float blurRadius;

    public final void setPaint(Paint paint)
       {
        paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
       }

    }

/*
 * Fills rectangles and paths with one solid color. The Paint comes from getPaint, which reuses one
 * of two cached Paint objects depending on whether the base class returns a color filter for the
 * requested filter value. The optional shadow, outline and highlight painters each get to
 * configure that Paint before it is used. Drawing exceptions are swallowed, so a failed draw
 * paints nothing.
 */
package com.quaviza.drawing;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.color.FilterCanvas;

/**
 * A definition of solid fill
 */
public final class SolidPainter extends Effect {
    
    /**
     * The area fill color
     */
    private int color = Color.TRANSPARENT;
    
    /**
     * The effect paint objects
     */
    private Paint plainPaint = null;
    private Paint filteredPaint = null;
    
    /**
     * The fill painters
     */
    public SolidBlur outline = null;
    public DropShadow shadow = null;
    public NormalBlur highlight = null;
    
    /**
     * Creates a solid fill
     */
    public SolidPainter() { }
    
    /**
     * Creates a solid fill with a color
     */
    public SolidPainter(int color) {
        this.color = color;
    }
    
    /**
     * Prepares the fill paint
     */
    private Paint getPaint(int filter, FilterCanvas context) {
        
        // Use the filtered paint when a color filter applies
        ColorFilter colorFilter = createColorFilter(filter, (ColorMatrixColorFilter) null);
        if (colorFilter != null) {
            if (filteredPaint == null) {
                filteredPaint = new Paint();
            } else {
                // Reset clears everything set by the previous call, so each call starts from a
                // default Paint. The returned object is reused and reset by the next call, so
                // callers should not keep it.
                filteredPaint.reset();
            }
            filteredPaint.setStyle(Paint.Style.FILL);
            filteredPaint.setAntiAlias(true);
            filteredPaint.setColorFilter(colorFilter);
            
            // Check for painters
            if (shadow != null)
                shadow.setPaint(filteredPaint);
            
            if (outline != null)
                outline.setPaint(filteredPaint);
            
            if (highlight != null)
                highlight.setPaint(filteredPaint);
            
            // The color is set after the painters, so it wins over any color they may have set.
            filteredPaint.setColor(color);
            return filteredPaint;
        }
        
        // Create a paint
        if (plainPaint == null) {
            plainPaint = new Paint();
        } else {
            plainPaint.reset();
        }
        
        // Check for painters
        if (shadow != null)
            shadow.setPaint(plainPaint);
        
        if (outline != null)
            outline.setPaint(plainPaint);
        
        if (highlight != null)
            highlight.setPaint(plainPaint);
        
        // Here style, antialiasing and color are all set after the painters, so these three
        // override anything the painters changed.
        plainPaint.setStyle(Paint.Style.FILL);
        plainPaint.setAntiAlias(true);
        plainPaint.setColor(color);
        
        return plainPaint;
    }
    
    @Override
    public void drawBounds(FilterCanvas context, RectF bounds) {
        
        try {
            // Bounds fills always pass filter 0, the same value drawPath passes through
            // drawPathAlpha.
            context.drawRect(bounds, getPaint(0, context));
            
        } catch (Exception error) {}
    }
    
    @Override
    public void drawPath(FilterCanvas context, RectF bounds, Path path) {
        drawPathAlpha(context, bounds, path, 0);
    }
    
    @Override
    public void drawPathAlpha(FilterCanvas context, RectF bounds, Path path, int filter) {
        
        try {
            context.drawPath(path, getPaint(filter, context));
            
        } catch (Exception error) {}
    }
    
    /**
     * Gets the area color
     */
    public int getColor() {
        return color;
    }
}

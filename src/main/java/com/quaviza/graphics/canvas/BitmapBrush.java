/*
 * Holds a brush's style, color and hatch value. When style is 2 it also draws a transparent 16x16
 * ARGB tile with one or two antialiased lines in the brush color, which ShapeContext.applyFill
 * repeats through a BitmapShader. Equality and hashing use only style, color and hatch, so brushes
 * with the same three values are interchangeable.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.LorriLor.DocumentHandle;

/**
 * Brush with a style, a color and a hatch; hatched brushes are drawn into a 16x16 tile bitmap.
 */
public final class BitmapBrush implements DocumentHandle {
    private int style;
    private int color;
    private int hatch;
    /**
     * Stays null unless style is 2, so getBitmap only has a tile for that style.
     */
    private Bitmap bitmap;

    public BitmapBrush(int style, int color, int hatch) {
        this.style = style;
        this.color = color;
        this.hatch = hatch;
        if (style == 2) {
            bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            // Clears every pixel to transparent so only the drawn lines show when the tile
            // repeats.
            bitmap.eraseColor(0);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            if (hatch == 0) {
                // Lines run from -1 to 16 so they span the whole 0..15 pixel range and meet across
                // repeated tiles. Hatch 0 to 3 each draw one line (horizontal, vertical and the
                // two diagonals), 4 and 5 draw two, and any other value leaves the tile empty.
                canvas.drawLine(-1, 7.5f, 16, 7.5f, paint);
                return;
            }
            if (hatch == 1) {
                canvas.drawLine(7.5f, -1, 7.5f, 16, paint);
                return;
            }
            if (hatch == 2) {
                canvas.drawLine(-1, -1, 16, 16, paint);
                return;
            }
            if (hatch == 3) {
                canvas.drawLine(-1, 16, 16, -1, paint);
                return;
            }
            if (hatch == 4) {
                canvas.drawLine(-1, 7.5f, 16, 7.5f, paint);
                canvas.drawLine(7.5f, -1, 7.5f, 16, paint);
                return;
            }
            if (hatch == 5) {
                canvas.drawLine(-1, -1, 16, 16, paint);
                canvas.drawLine(-1, 16, 16, -1, paint);
            }
        }
    }

    public final int getStyle() {
        return style;
    }

    public final int getColor() {
        return color;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public final int hashCode() {
        // Example: color 0, hatch 0, style 0 gives (31*31+0)*31+0 = 29791.
        return (((color + 31) * 31 + hatch) * 31 + style);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        BitmapBrush other = (BitmapBrush) o;
        if (color != other.color)
            return false;
        if (hatch != other.hatch)
            return false;
        if (style != other.style)
            return false;
        return true;
    }

    @Override
    public final String toString() {
        return "BmpBrush style :" + style + " color:" + color + " hatch:" + hatch;
    }
}

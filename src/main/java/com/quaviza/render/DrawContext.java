package com.quaviza.render;

import android.graphics.Canvas;

import com.quaviza.graphics.canvas.BitmapBrush;
import com.quaviza.graphics.canvas.BmpPen;
import com.quaviza.graphics.canvas.TextStyle;

/**
 * Holds the canvas and the current drawing state that TextRun reads. Subclasses supply the mapping
 * between document and canvas coordinates.
 */
public abstract class DrawContext {
    private Canvas canvas = null;

    /**
     * Android colors are ARGB ints, so a zero alpha byte makes this default fully transparent
     * white.
     */
    private int backgroundColor = 0x00FFFFFF;
    /**
     * TextRun fills a run's background for any value other than 1.
     */
    private int fillMode = 2;
    /**
     * TextRun reads these bits: 1 continues from the cursor, 2 and 6 set justification, and 8 and
     * 0x18 set row alignment.
     */
    private int styleFlags = 0;
    /**
     * The leading zero does not change the value: this is 0xFF000000, opaque black.
     */
    private int textColor = 0x0FF000000;

    private int padding = 0x00000000;

    protected int scale = 1;
    protected float cursorX = 0;
    protected float cursorY = 0;

    private BitmapBrush frame = null;
    private TextStyle textStyle = null;
    private BmpPen shading = null;


    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }
    public final void setBackgroundColor(int backColor) {
        this.backgroundColor = backColor;
    }

    public final void setFillMode(int brushMode) {
        this.fillMode = brushMode;
    }
    public final int getFillMode() {
        return this.fillMode;
    }

    public final void setStyleFlags(int styleBits) {
        this.styleFlags = styleBits;
    }
    public final int getStyleFlags() {
        return this.styleFlags;
    }

    public final int getTextColor() {
        return textColor;
    }
    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Not final, so subclasses can react to scale changes.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
    public final int getScale() {
        return this.scale;
    }

    public final float getCursorX() {
        return cursorX;
    }
    public final float getCursorY() {
        return cursorY;
    }

    public final BitmapBrush getFrame() {
        return frame;
    }

    public final void setFrame(BitmapBrush frame) {
        this.frame = frame;
    }

    public final TextStyle getTextStyle() {
        return this.textStyle;
    }
    public final void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public final BmpPen getShading() {
        return shading;
    }
    public final void setShading(BmpPen shading) {
        this.shading = shading;
    }

    /**
     * Each save must be matched by restoreCanvas. Both calls do nothing while no canvas is set.
     */
    public final void saveCanvas() {
        if (canvas != null) {
            canvas.save();
        }
    }
    public final void restoreCanvas() {
        if (canvas != null) {
            canvas.restore();
        }
    }


    /**
     * Sets the cursor location.
     *
     * @param x The X location to move the cursor to.
     * @param y The Y location to move the cursor to.
     * @param old An optional Point2 to copy the current cursor location to. NULL if not used.
     */
    public void setCursor(float x, float y, Point2 old) {
        // The old position is copied out before it is overwritten.
        if (old != null) {
            old.x = cursorX;
            old.y = cursorY;
        }
        cursorX = x;
        cursorY = y;
    }

    /**
     * Maps a point from document coordinates to canvas coordinates.
     *
     * @param x Horizontal component of the point.
     * @param y Vertical component of the point.
     * @return A Point2 object describing the given point in canvas coordinates.
     */
    public abstract Point2 mapPoint(float x, float y);

    /**
     * Converts a distance from document units to canvas units, without the origin offset.
     *
     * @param x Horizontal component of the distance.
     * @param y Vertical component of the distance.
     * @return A Point2 object describing the given distance in canvas units.
     */
    public abstract Point2 unmapPoint(float x, float y);
}

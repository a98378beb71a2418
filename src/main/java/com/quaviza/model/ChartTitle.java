package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

/** A chart title with text, font size, visibility, bounds, color, fill, and line style. */
public final class ChartTitle
{
    private String title = null;
    /**
     * Defaults are size 16 and opaque black text. The title stays hidden until setVisible(true).
     */
    private int fontSize = 16;
    private boolean visible = false;
    private Bounds bounds = null;
    public int textColor = 0xff000000;
    private Effect fill = null;
    private LineStyle style = null;

    /** Set the title string. */
    public final void setTitle(String titleCALL)
    {
        title = titleCALL;
    }

    /** Get the title string. */
    public final String getTitle()
    {
        return title;
    }

    /** Set the font size. */
    public final void setFontSize(int value)
    {
        fontSize = value;
    }

    /** Get the font size. */
    public final int getFontSize()
    {
        return fontSize;
    }

    /** Set the visibility flag. */
    public final void setVisible(boolean titleVisible)
    {
        visible = titleVisible;
    }

    /** Set the bounding box. */
    public final void setBounds(Bounds inBox)
    {
        // The reference is stored as given, so later edits to that Bounds show through. Its fields
        // may still be NaN.
        bounds = inBox;
    }

    /** Get the bounding box. */
    public final Bounds getBounds()
    {
        return bounds;
    }
    
    /** Set the fill effect. */
    public final void setFill(Effect inFill)
    {
        fill = inFill;
    }
    
    /** Set the line style. */
    public final void setStyle(LineStyle lineStyle)
    {
        style = lineStyle;
    }
}

package com.quaviza.model;

import com.quaviza.drawing.Effect;

/** Font style properties: bold, italic, underline, strikeout, color, size, alignment, spacing, and fill. */
public final class FontStyle
{
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean strikeout = false;
    /**
     * Default text is opaque black at size 24.
     */
    public int color = 0xff000000;
    public float fontSize = 24;
    private int align = 0;
    private int spacing = 0;
    
    private Effect fill = null;

    /** Copy all font style properties from another FontStyle instance. */
    public final void copyFrom(FontStyle inStyle)
    {
        // A null source leaves every property unchanged.
        if (inStyle == null) 
        {
            return;
        }
        bold = inStyle.bold;
        italic = inStyle.italic;
        underline = inStyle.underline;
        strikeout = inStyle.strikeout;
        color = inStyle.color;
        fontSize = inStyle.fontSize;
        align = inStyle.align;
        spacing = inStyle.spacing;
        
        // The fill reference is shared, so both styles point to the same Effect.
        fill = inStyle.fill;
    }
}

package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

/** Text label with alignment, fill, and line style. */
public final class DataLabel2
{
    public String text = null;
    /**
     * Text, fill and style start null; alignment starts at 0.
     */
    public int alignment = 0;
    public Effect fill = null;
    public LineStyle style = null;
}

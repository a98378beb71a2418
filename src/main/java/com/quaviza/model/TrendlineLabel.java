package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

/** A label attached to a trendline, with text, fill, style, and bounds. */
public final class TrendlineLabel
{
    private Trendline trendline;
    public String text;
    public Effect fill;
    public LineStyle style;
    public Bounds bounds;
    
    /** Create a TrendlineLabel associated with a parent Trendline. */
    public TrendlineLabel(Trendline trend)
    {
        trendline = trend;
        // Text starts empty rather than null, so it can be read without a null check.
        text = "";
        fill = null;
        style = null;
        bounds = null;
    }
}

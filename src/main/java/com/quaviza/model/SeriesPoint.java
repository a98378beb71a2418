package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

/** A data point within a series, referencing its parent Series and holding fill, style, and size. */
public final class SeriesPoint
{
    public String name;
    private Series series;
    public Effect fill;
    public LineStyle style;
    public float size;
    public int anchor;
    
    /** Create a SeriesPoint associated with a parent Series. */
    public SeriesPoint(Series series1)
    {
        // The parent is fixed at construction and can be null. No accessor here exposes it.
        series = series1;
        fill = null;
        style = null;
        size = 0.0f;
        anchor = 0;
    }
}

package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.filetype.FileSignature;

/** A data point with index, name, value, fill, style, position, weight, and attachment. */
public final class DataPoint
{
    public int index;
    public String name;
    /**
     * Value, position and weight start at zero; index and name keep the Java defaults, 0 and null.
     */
    public double value = 0;
    public Effect fill = null;
    public LineStyle style = null;
    public int position = 0;
    public float weight = 0;
    public FileSignature attachment = null;    
}

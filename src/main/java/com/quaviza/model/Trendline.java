/*
 * Holds one trendline's settings and maps its type name to a small integer code through parseType.
 */
package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

/** A trendline attached to a chart, with degree, forecasts, fill, style, label, and sort order. */
public final class Trendline
{
    /**
     * The codes run 1 to 6, and parseType returns 0 for an unrecognized name.
     */
    private static int TYPE_EXP = 1;
    public static int TYPE_LINEAR = 2;
    private static int TYPE_LOG = 3;
    private static int TYPE_MOVING_AVG = 4;
    public static int TYPE_POLY = 5;
    private static int TYPE_POWER = 6;
    
    public int degree = 0;
    private String prefix = "";
    public int forecastForward = 0;
    public int forecastBackward = 0;
    public Effect fill = null;
    public LineStyle style = null;
    public TrendlineLabel label = null;
    public int sortOrder = 0;
    
    /** Parse a trendline type string to its integer constant. */
    public static int parseType(String type)
    {
        // Names match without regard to case, so "LINEAR" gives 2 and "Poly" gives 5. A null type
        // throws, because equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("exp")) 
        {
            return TYPE_EXP;
        }
        if (type.equalsIgnoreCase("linear")) 
        {
            return TYPE_LINEAR;
        }
        if (type.equalsIgnoreCase("log")) 
        {
            return TYPE_LOG;
        }
        if (type.equalsIgnoreCase("movingAvg")) 
        {
            return TYPE_MOVING_AVG;
        }
        if (type.equalsIgnoreCase("poly")) 
        {
            return TYPE_POLY;
        }
        if (type.equalsIgnoreCase("power")) 
        {
            return TYPE_POWER;
        }
        return 0;
    }
}

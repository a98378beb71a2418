package com.quaviza.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import java.util.ArrayList;
import java.util.HashMap;

/** A chart data series with labels, maps, points, children, and a data label. */
public final class Series
{
    public String kind;
    public String label;
    private String caption = null;
    private HashMap attributeMap = null;
    private HashMap labelMap = null;
    private HashMap colorMap = null;
    private HashMap formatMap = null;    
    private LabelPosition style = null;
    /**
     * -2 marks precision as unset, and getPrecision derives a value instead. Setting -2 explicitly
     * is the same as never setting it.
     */
    private int precision = -2;
    private int order = 0;
    private int pointCount = 0;
    private int chartType = 0;
    private SeriesPoint[] points = null;
    
    private ArrayList children = null;
    private DataLabel2 dataLabel = null;
    private int groupIndex = 0;
    
    /**
     * Stays null until setActivePoint is called.
     */
    private SeriesPoint activePoint = null;
    
    /** Set the group index for this series. */
    public final void setGroupIndex(int index)
    {
        groupIndex = index;
    }
    
    /** Set the display order. */
    public final void setOrder(int order)
    {
        this.order = order;
    }

    /** Get the display order. */
    public final int getOrder()
    {
        return order;
    }

    /** Set the number of data points. */
    public final void setPointCount(int count)
    {
        pointCount = count;
    }

    /** Get the number of data points. */
    public final int getPointCount()
    {
        return pointCount;
    }

    /** Set the label position style. */
    public final void setStyle(LabelPosition inLabel)
    {
        style = inLabel;
    }

    /** Get the label position style. */
    public final LabelPosition getStyle()
    {
        return style;
    }

    /** Set the attribute map for this series. */
    public final void setAttributeMap(HashMap map)
    {
        attributeMap = map;
    }

    /** Get the attribute map. */
    public final HashMap getAttributeMap()
    {
        return attributeMap;
    }

    /** Set the label map. */
    public final void setLabelMap(HashMap map)
    {
        labelMap = map;
    }

    /** Get the label map. */
    public final HashMap getLabelMap()
    {
        return labelMap;
    }
    
    /** Set the color map. */
    public final void setColorMap(HashMap map)
    {
        colorMap = map;
    }

    /** Get the color map. */
    public final HashMap getColorMap()
    {
        return colorMap;
    }
    
    /** Set the format map. */
    public final void setFormatMap(HashMap map)
    {
        formatMap = map;
    }

    /** Get the format map. */
    public final HashMap getFormatMap()
    {
        return formatMap;
    }

    /** Set the caption (title) for this series. */
    public final void setCaption(String title)
    {
        caption = title;
    }
    
    /** Get the caption (title). */
    public final String getCaption()
    {
        return caption;
    }
    
    /** Set the chart type for this series. */
    public final void setChartType(int inChartType)
    {
        // In this class, chartType only affects getPrecision.
        chartType = inChartType;
    }

    /** Set the precision for value labels. */
    public final void setPrecision(int value)
    {
        this.precision = value;
    }

    /** Get the precision; if unset (-2), derives it from the order for chart types 7, 8, 11 and 12, else returns -1. */
    public final int getPrecision()
    {
        // Unset precision gives order % 10 for chart types 7, 8, 11 and 12: order 23 gives 3, and
        // order -13 gives -3 because Java's % keeps the sign. Other types give -1.
        if (precision == -2)
        {       
            boolean reverseSort = (chartType == 7 ||
                    chartType == 8 ||
                    chartType == 11 ||
                    chartType == 12);
            if (reverseSort)
            {
                return order % 10;
            }
        }        
        else      
        {
            return precision;
        }
        return -1;
    }
    
    /** Set the series points. */
    public final void setPoints(SeriesPoint[] inPoints)
    {
        // The array reference is kept as given, so later changes by the caller show through. Every
        // element must be non-null for the point getters.
        points = inPoints;
    }
    
    /** Get the fill for a point, falling back to the first point's fill. */
    public final Effect getPointFill(int index)
    {
        // An out-of-range index falls back to point 0's fill. Only a null or empty array yields
        // null.
        if (points != null)
        {        
            if (index >= 0 && index < points.length)
            {
                return points[index].fill;
            }
        }        
        if (points != null && points.length > 0)
        {
            return points[0].fill;
        }
        return null;
    }

    /** Get the line style for a point. */
    public final LineStyle getPointStyle(int index)
    {
        // Unlike getPointFill, an out-of-range index yields null with no fallback.
        if (points != null && index >= 0 && index < points.length)
        {
            return points[index].style;
        }
        return null;
    }
    
    /** Get the marker size for a point. */
    public final float getPointSize(int index)
    {
        // -1 is returned for a null array or an out-of-range index.
        if (points != null && index >= 0 && index < points.length)
        {
            return points[index].size;
        }
        return -1;
    }
    
    /** Set the child list. */
    public final void setChildren(ArrayList sources)
    {
        children = sources;
    }
    
    /** Get the child list. */
    public final ArrayList getChildren()
    {
        return children;
    }

    /** Set the data label for this series. */
    public final void setDataLabel(DataLabel2 inLabel)
    {
        dataLabel = inLabel;
    }

    /** Get the data label for this series. */
    public final DataLabel2 getDataLabel()
    {
        return dataLabel;
    }
    
    /** Get the active point for this series. */
    public final SeriesPoint getActivePoint()
    {
        return activePoint;
    }
    
    /** Set the active point. */
    public final void setActivePoint(SeriesPoint point)
    {
        activePoint = point;
    }
}

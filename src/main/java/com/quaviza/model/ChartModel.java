package com.quaviza.model;

import com.quaviza.diagram.LayoutEngine;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import java.util.ArrayList;

/** Chart model holding bounds, fill, style, axis formats, data model, start/end markers. */
public final class ChartModel
{
    private LayoutEngine xFormat = null;
    
    private LayoutEngine yFormat = null;

    private LayoutEngine minorFormat = null;
    
    private LayoutEngine majorFormat = null;
    
    public Bounds bounds = null;
    
    public Effect fill = null;
    
    public LineStyle style = null;
    
    /**
     * Markers default to "b" and "l"; the setters store any string, null included.
     */
    private String startMarker = "b";
    
    private String endMarker = "l";
    
    /**
     * Created at construction and never reassigned, so this field is never null.
     */
    private org.apache.poi.b.a.a.d dataModel = new org.apache.poi.b.a.a.d();
    
    /** Set the minor axis format engine. */
    public final void setMinorFormat(LayoutEngine format)
    {
        minorFormat = format;        
    }

    /** Set the major axis format engine. */
    public final void setMajorFormat(LayoutEngine format)
    {
        majorFormat = format;
    }

    /** Get the major axis format engine. */
    public final LayoutEngine getMajorFormat()
    {
        return majorFormat;
    }

    /** Set the x-axis format engine. */
    public final void setXFormat(LayoutEngine layer)
    {
        xFormat = layer;
    }

    /** Get the x-axis format engine. */
    public final LayoutEngine getXFormat()
    {
        return xFormat;
    }

    /** Set the y-axis format engine. */
    public final void setYFormat(LayoutEngine layer)
    {
        yFormat = layer;
    }

    /** Get the y-axis format engine. */
    public final LayoutEngine getYFormat()
    {
        return yFormat;
    }

    /** Add a data item to the data model. */
    public final void addItem(ChartData item)
    {
        // The item is stored under its own key, so item must not be null.
        dataModel.put(item.getName(), item);
    }
    
    /** Get the data model. */
    public final org.apache.poi.b.a.a.d getDataModel()
    {
        return dataModel;
    }
    
    /** Get the legend entries from the data model. */
    public final ArrayList getLegendEntries()
    {
        return dataModel.getLegendEntries();
    }
    
    /** Apply formatting to the data model based on the x and y axis formats. */
    public final void applyFormats()
    {
        // prepare() runs before the axis styles are copied in. A null axis format leaves the matching
        // field as prepare() left it.
        dataModel.prepare();
        if (yFormat != null)
        {
            // The y style goes to field yAxisStyle and the x style to field xAxisStyle.
            dataModel.yAxisStyle = yFormat.style;
        }
        if (xFormat != null)
        {            
            dataModel.xAxisStyle = xFormat.style;
        }
    }
    
    /** Get the start marker string. */
    public final String getStartMarker()
    {
        return startMarker;
    }
    
    /** Get the end marker string. */
    public final String getEndMarker()
    {
        return endMarker;
    }

    /** Set the start marker string. */
    public final void setStartMarker(String marker)
    {
        startMarker = marker;
    }
    
    /** Set the end marker string. */
    public final void setEndMarker(String marker)
    {
        endMarker = marker;
    }
    
    /** Get the text from the data model. */
    public final String getSingleSeriesCaption()
    {
        return dataModel.getSingleSeriesCaption();
    }
}

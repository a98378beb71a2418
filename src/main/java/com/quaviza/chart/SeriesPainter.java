/*
 * Turns a series of values into pixel positions and a few paths for one item, then paints them.
 * Callers set bounds and values; computePoints fills the paths, points and offsetY that draw
 * reads. Values are mapped through the value axis's grid range, and draw flips the y axis about
 * offsetY so larger values go up. barRatio is 0 until resetScale sets it to 1, and computePoints
 * uses it for the x position.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.model.ValueAxis;

import java.util.ArrayList;

public final class SeriesPainter
{
    private float scale = 0;
    private float barRatio = 0;
    public float offsetY;
    private Path firstLine = null;
    private Path lastLine = null;
    private Path fillPath = null;
    private Path barPath = null;
    private ValueAxis axis;
    public int baseIndex = 0;
    public RectF bounds = new RectF();
    public float[] values;
    public PointF[] points;
    public ArrayList items;
    
    public SeriesPainter(ValueAxis va)
    {
        offsetY = 0;
        items = new ArrayList();
        axis = va;
    }
    /**
     * Does nothing when values is null or empty. Otherwise the paths of an earlier call are
     * dropped first, so only those whose condition holds for the current values are drawn.
     */
    public final void computePoints()
    {
        if (values != null && values.length > 0)
        {
            firstLine = lastLine = fillPath = barPath = null;
            // Pixels per axis unit come from the full grid range, e.g. a 200 px high bounds over a
            // grid of -50 to 150 gives 1. When the grid spans zero, values are measured from 0 and
            // offsetY is the height above zero (150 here); otherwise they are measured from the
            // grid minimum and offsetY is the whole height.
            double interval = axis.getGridMax() - axis.getGridMin();
            double ratio = bounds.height() / interval;
            float grZero = axis.getGridMin();
            if (axis.getGridMax() > 0 && axis.getGridMin() < 0)
            {
                interval = axis.getGridMax();
                grZero = 0;
            }
            offsetY = (float)(interval * ratio);
            float circleX = bounds.width();
            // With barRatio 1 this is the horizontal centre of bounds; before resetScale it is 0.
            float barX = bounds.width() * barRatio / 2;
            Float minimum = null;
            Float maxPos = null;
            Float firstPt = null;
            Float lastpt = null;
            if (values.length > 0)
            {
                firstPt = values[0];
                lastpt = values[values.length - 1];
                int k = 1;
                ///统计除首尾两点外的最大值与最小值
                for (int i = 1; i < values.length - 1; i++)
                {
                    if (i == 1)
                    {
                        maxPos = values[i];
                        minimum = values[i];
                    }
                    else
                    {
                        if (maxPos < values[i])
                        {
                            maxPos = values[i];
                        }
                        if (minimum > values[i])
                        {
                            minimum = values[i];
                        }
                    }
                }
                
                ///第一个点为最大值
                if (maxPos != null && firstPt > maxPos)
                {
                    maxPos = firstPt;
                    k = 0;
                }
                // Each value becomes pixels above the zero reference, e.g. ratio 2 and value 5
                // give 10.
                if (minimum != null)
                    minimum = (float)((minimum - grZero) * ratio);
                if (maxPos != null)
                    maxPos = (float)((maxPos - grZero) * ratio);
                if (firstPt != null)
                    firstPt = (float)((firstPt - grZero) * ratio);
                if (lastpt != null)
                    lastpt = (float)((lastpt - grZero) * ratio);
                
                // Vertical lines at barX: from the interior minimum to the first value, and from
                // the last value to the maximum.
                if (firstPt != null && minimum != null)
                    firstLine = createLine(barX, minimum, barX, firstPt);
                if (maxPos != null && lastpt != null)
                    lastLine = createLine(barX, lastpt, barX, maxPos);
                if (firstPt != null && lastpt != null && k != 0)
                {
                    // The rectangle is half the bounds width and centred, e.g. width 40 gives x
                    // from 10 to 30; it is filled when the first value lies above the last,
                    // outlined otherwise.
                    float half = 0.5f * circleX;
                    if (firstPt > lastpt)
                        fillPath = createRect((circleX - half) / 2, firstPt, lastpt, half);
                    else
                        barPath = createRect((circleX - half) / 2, firstPt, lastpt, half);
                }
            }
            // Every value, ends included, gets a point at barX; the array is replaced on each
            // call.
            points = new PointF[values.length];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new PointF();
                points[i].x = barX;
                points[i].y = ((values[i] - grZero) * (float)ratio);
            }
        }
    }

    private static Path createLine(float x1, float y1, float x2, float y2)
    {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    private static Path createRect(float x, float top, float bottom, float width)
    {
        Path path = new Path();
        path.moveTo(x, top);
        path.lineTo(x, bottom);
        // The last lineTo returns to the start corner instead of calling close().
        float right = width + x;
        path.lineTo(right, bottom);
        path.lineTo(right, top);
        path.lineTo(x, top);
        return path;
    }

    public final void draw(Canvas graphics)
    {
        graphics.save();
        // Moves the origin to the zero line and flips y, so the upward pixel offsets from
        // computePoints land above it.
        graphics.translate(0, offsetY);
        graphics.scale(1, -1);
        
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xff000000);
        p.setStrokeWidth(5);
        p.setStyle(Paint.Style.STROKE);
        if (firstLine != null)
            graphics.drawPath(firstLine, p);
        if (lastLine != null)
            graphics.drawPath(lastLine, p);
        if (fillPath != null)
        {
            p.setStrokeWidth(2);
            p.setColor(0xff888888);
            p.setStyle(Paint.Style.FILL);
            graphics.drawPath(fillPath, p);
        }
        if (barPath != null)
        {
            // computePoints never sets both fillPath and barPath, so this outline keeps the black
            // of the lines.
            p.setStrokeWidth(2);
            p.setStyle(Paint.Style.STROKE);
            graphics.drawPath(barPath, p);
        }
        graphics.restore();
    }
    
    public final void resetScale(float sc, float varBorderWidth)
    {
        // Both arguments are ignored; setting barRatio to 1 is what puts barX at the middle of
        // bounds in computePoints.
        scale = 1;
        barRatio = 1;
    }
}

/*
 * Draws a trend over already placed points, either as a least-squares straight line or as a curve
 * sampled from a SplineInterpolator. Both methods pick the pen the same way: the Trendline's own
 * style when set, else a round-capped anti-aliased paint coloured from a solid fill or a fixed
 * fallback colour.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.quaviza.model.Trendline;
import com.quaviza.math.SplineInterpolator;
import com.quaviza.drawing.SolidPainter;

public final class TrendPainter
{
    private Trendline style = null;
    public TrendPainter(Trendline cl)
    {
        style = cl;
    }
    public final void drawTrendLine(Canvas graphics, PointF[] pts)
    {
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < pts.length; i++)
        {
            sumX += pts[i].x;
            sumY += pts[i].y;
        }
        float avX = sumX / pts.length;
        float avY = sumY / pts.length;
        float sx = 0;
        float sy = 0;
        for (int i = 0; i < pts.length; i++)
        {
            sx += (pts[i].x - avX) * (pts[i].y - avY);
            sy += (pts[i].x - avX) * (pts[i].x - avX);
        }
        // Least-squares fit y = a·x + b: the slope is the sum of dx·dy over the sum of dx², e.g.
        // points (0,0) and (2,4) give a = 2 and b = 0. The line spans only from the first to the
        // last point's x.
        float a = sx / sy;
        float b = avY - a * avX;
        PointF startPt = new PointF(pts[0].x, a * pts[0].x + b);
        PointF endPt = new PointF(pts[pts.length - 1].x, a * pts[pts.length - 1].x + b);
        
        Paint pen = new Paint();
        if (style.style != null)
        {
            pen = style.style.createPaint();
        }
        else
        {
        	if(style.fill instanceof SolidPainter)
        		pen.setColor(((SolidPainter)style.fill).getColor());
        	else
        		pen.setColor(0xffFF00FF);
            pen.setAntiAlias(true);
            pen.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        }
        
        graphics.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, pen);
    }
    public final void drawSplineCurve(Canvas graphics, PointF[] pts)
    {
        double[] datax = new double[pts.length];
        double[] datay = new double[pts.length];
        for (int i = 0; i < pts.length; i++)
        {
            datax[i] = pts[i].x;
            datay[i] = pts[i].y;
        }
        
        // Clamps the order so order + 1 never exceeds the point count, e.g. 3 points and order 5
        // become 2; the change is written back into the shared Trendline.
        if (style.sortOrder + 1 > pts.length)
        {
            style.sortOrder = pts.length - 1;
        }
        
        SplineInterpolator sp = new SplineInterpolator(datax, datay, style.sortOrder + 1);
        Paint pen = new Paint();
        if (style.style != null)
        {
            pen = style.style.createPaint();
        }
        else
        {
        	if(style.fill instanceof SolidPainter)
        		pen.setColor(((SolidPainter)style.fill).getColor());
        	else
        		pen.setColor(0xffFF00FF);
            pen.setAntiAlias(true);
            pen.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        }
        // The span from the first to the last x is cut into 150 equal segments, each drawn
        // straight between its evaluated ends, e.g. x from 0 to 300 gives 2 px steps; every
        // interior x is evaluated twice.
        int count = 150;
        float interval = (pts[pts.length - 1].x - pts[0].x) / count;
        for (int i = 1; i <= count; i++)
        {
            double xi = pts[0].x + (i - 1) * interval;
            double xo = pts[0].x + (i) * interval;
            graphics.drawLine((float)xi, (float)sp.evaluate(xi), (float)xo, (float)sp.evaluate(xo), pen);
        }
    }
}

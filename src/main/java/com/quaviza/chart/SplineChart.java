/*
 * Turns one series into plotted points and draws them as dots, straight segments or a parametric
 * cubic spline, with markers, trendlines and text labels. Callers set the data set and bounds,
 * then call prepare. prepare parses the series' label and color maps into integer-keyed values,
 * groups the sorted keys with CubicSegment.groupRuns, and stores one DataPoint2 array per group in
 * seriesPoints along with the axis scales. draw and drawLabels read that state under the same
 * flipped transform, so prepare must run first, and drawLabels also needs setAxis.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.ChartData;
import com.quaviza.model.LabelPosition;
import com.quaviza.model.Marker;
import com.quaviza.model.Series;
import com.quaviza.model.Trendline;
import com.quaviza.model.ValueAxis;
import com.quaviza.color.FilterCanvas;
import com.quaviza.filetype.FileSignature;
import com.quaviza.math.CubicSegment;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.ImagePainter;
import com.quaviza.drawing.LineStyle;
import com.quaviza.drawing.SolidPainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SplineChart {
    private ValueAxis primaryAxis = null;
    private ValueAxis secondaryAxis = null;

    public RectF bounds = new RectF();

    private Series dataSet = null;
    private ChartData axis = null;
    /**
     * Pixels per unit and the vertical shift computed by prepare; originY places the primary axis
     * maximum at the top of the translated frame.
     */
    private float scaleX = 0;
    private float scaleY = 0;
    private float originY = 0;
    private int pointCount = 0;
    /**
     * Integer key to raw string value. When two map keys parse to the same integer, the later one
     * wins.
     */
    private HashMap xValues = new HashMap();
    private HashMap yValues = new HashMap();
    public ArrayList labels = new ArrayList();
    private ArrayList xIndexes = null;
    private ArrayList yIndexes = null;
    private ArrayList seriesPoints = new ArrayList();
    public ArrayList overlays = null;
    private Paint paint = null;
    private Effect fillStyle = null;
    private LineStyle outlineStyle = null;
    /**
     * Marker type used when the series has no usable data label; -1 turns those markers off.
     */
    public int emptyValueIndex = -2;
    private float strokeWidth = 5f;
    private float offsetX = 0f;
    private float margin = 0f;
    public String language = null;
    /**
     * Copied from the series' point count by prepare; 0 forces straight segments in draw.
     */
    public int curveMode = -1;

    public SplineChart(ValueAxis x, ValueAxis y) {
        this.primaryAxis = x;
        this.secondaryAxis = y;
    }

    public final void setDataSet(Series series) {
        this.dataSet = series;
    }

    public final void setAxis(ChartData axis) {
        this.axis = axis;
    }

    /**
     * Appends to xValues, yValues and seriesPoints without clearing them. Map keys that don't
     * parse as integers are skipped with a stack trace. With no label-map keys, it returns after
     * grouping, leaving seriesPoints empty and the scales unchanged.
     */
    public final void prepare() {

        this.fillStyle = this.dataSet.getPointFill(0);
        this.outlineStyle = this.dataSet.getPointStyle(0);
        this.curveMode = this.dataSet.getPointCount();

        for (Map.Entry entry : (Set<Map.Entry>) this.dataSet.getLabelMap().entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();

            try {
                this.xValues.put(Integer.parseInt(String.valueOf(key)), String.valueOf(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) this.dataSet.getColorMap().entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();

            try {
                this.yValues.put(Integer.parseInt(String.valueOf(key)), String.valueOf(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List xEntries = new ArrayList(this.xValues.entrySet());
        this.pointCount = xEntries.size();
        Collections.sort(xEntries, new IndexEntryComparator(this));
        ArrayList xKeys = new ArrayList();

        for (int i = 0; i < xEntries.size(); ++i) {
            try {
                xKeys.add(((Integer) ((Map.Entry) xEntries.get(i)).getKey()).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.xIndexes = CubicSegment.groupRuns(xKeys);
        List yEntries = new ArrayList(this.yValues.entrySet());
        Collections.sort(yEntries, new LabelEntryComparator(this));
        ArrayList yKeys = new ArrayList();

        for (int i = 0; i < yEntries.size(); ++i) {
            try {
                yKeys.add(((Integer) ((Map.Entry) yEntries.get(i)).getKey()).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.yIndexes = CubicSegment.groupRuns(yKeys);

        if (this.pointCount <= 0) {
            return;
        }

        // primaryAxis sets the vertical scale and secondaryAxis the horizontal one; without a
        // secondary axis, the primary range is reused. For a grid from 0 to 100 on bounds 500
        // high, scaleY is 5 and originY is 500, so value 20 gives y 100, drawn 400 down after the
        // flip.
        float yRange = primaryAxis.getGridMax() - primaryAxis.getGridMin();
        float xRange = secondaryAxis != null ? secondaryAxis.getGridMax() - this.secondaryAxis.getGridMin() : yRange;

        this.scaleX = this.bounds.width() / xRange;
        this.scaleY = this.bounds.height() / yRange;
        this.originY = this.scaleY * this.primaryAxis.getGridMax();

        if (secondaryAxis != null) {
            // Moves the secondary axis minimum to x 0: a minimum of -10 with scaleX 2 gives
            // offsetX 20.
            this.offsetX = 0.0F - this.scaleX * this.secondaryAxis.getGridMin();
        }

        for (int so = 0; so < this.xIndexes.size(); ++so) {

            final DataPoint2[] js = new DataPoint2[((ArrayList) this.xIndexes.get(so)).size()];

            for (int j = 0; j < ((ArrayList) this.xIndexes.get(so)).size(); ++j) {

                js[j] = new DataPoint2(this);

                // Only label-map keys create points; a key missing from the color map makes
                // y_value null.
                int lc = (Integer) ((ArrayList) this.xIndexes.get(so)).get(j);
                String x_value = (String)this.xValues.get(lc);
                String y_value = (String)this.yValues.get(lc);
                float x_tm = 0;
                float y_tm = 0;

                // The label-map value scaled by scaleY becomes the point's y, and the color-map
                // value scaled by scaleX becomes its x. A missing or unparseable value leaves 0,
                // and if the label-map value fails, the other is not read.
                try {
                    x_tm = Float.valueOf(x_value) * scaleY;
                    y_tm = Float.valueOf(y_value) * scaleX;
                } catch (Exception err) {
                    err.printStackTrace();
                }

                js[j].y = x_tm;
                js[j].x = y_tm;
                js[j].index = lc;
                js[j].text = x_value;
                js[j].annotation = this.findAnnotation(lc);
            }

            this.seriesPoints.add(js);
        }
    }

    /**
     * Linear scan of labels for the first entry with a matching index; returns null when none
     * matches. labels must hold only FileSignature objects.
     */
    private FileSignature findAnnotation(int ka) {

        for (FileSignature annotation : (ArrayList<FileSignature>) this.labels) {
            if (ka == annotation.index) {
                return annotation;
            }
        }

        return null;
    }

    /**
     * Translates by offsetX and originY and flips y, so prepared values grow upward; drawOverlays
     * runs before restore in that same frame. The paint comes from outlineStyle when it yields
     * one. Otherwise it is a new round-capped paint of strokeWidth, coloured from the fill when
     * that is a SolidPainter and from a fixed colour if not.
     */
    public final void draw(Canvas canvas) {

        canvas.save();
        canvas.translate(this.offsetX, this.originY + 0.0F);
        canvas.scale(1.0F, -1.0F);

        if (this.outlineStyle != null && this.outlineStyle.createPaint() != null) {
            this.paint = this.outlineStyle.createPaint();
        } else {
            this.paint = new Paint();

            if (this.fillStyle instanceof SolidPainter) {
                this.paint.setColor(((SolidPainter) this.fillStyle).getColor());
            } else {
                this.paint.setColor(0xFFFF00FF);
            }

            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setAntiAlias(true);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
        }

        for (PointF[] pointFSk : (ArrayList<PointF[]>) this.seriesPoints) {

            // Single points, and hidden outlines, draw only dots.
            if ((this.outlineStyle != null && this.outlineStyle.color != null && this.outlineStyle.color.hidden) || pointFSk.length == 1) {

                for (int j = 0; j < pointFSk.length; ++j) {
                    canvas.drawPoint(pointFSk[j].x, pointFSk[j].y, this.paint);
                }

            } else if (this.curveMode == 0 || pointFSk.length == 2) {
                // Segments with a NaN end are skipped, leaving a gap.
                for (int i = 1; i < pointFSk.length; ++i) {
                    PointF ml = pointFSk[i - 1];
                    PointF mr = pointFSk[i];

                    if (!Float.isNaN(ml.x) && !Float.isNaN(ml.y) && !Float.isNaN(mr.x) && !Float.isNaN(mr.y)) {
                        canvas.drawLine(ml.x, ml.y, mr.x, mr.y, this.paint);
                    }
                }
            } else {
                // x and y are splined separately against point order, giving a parametric curve.
                // The path starts at segment 0 evaluated at t 0, and each segment is sampled at 20
                // steps of t, so n points make 20(n - 1) line pieces.
                LinkedList x = new LinkedList();
                LinkedList y = new LinkedList();

                for (int i = 0; i < pointFSk.length; ++i) {
                    x.add(Float.valueOf(pointFSk[i].x));
                    y.add(Float.valueOf(pointFSk[i].y));
                }

                List xSpline = interpolateSpline(x);
                List ySpline = interpolateSpline(y);
                Path p = new Path();
                p.moveTo(((CubicSegment) xSpline.get(0)).evaluate(0.0F),
                        ((CubicSegment) ySpline.get(0)).evaluate(0.0F));

                for (int i = 0; i < xSpline.size(); ++i) {
                    for (int k = 1; k <= 20; ++k) {
                        float t = k / 20.0F;
                        p.lineTo(((CubicSegment) xSpline.get(i)).evaluate(t),
                                ((CubicSegment) ySpline.get(i)).evaluate(t));
                    }
                }

                canvas.drawPath(p, this.paint);
            }

            // Markers go on each non-NaN point after the line, so they sit on top. A data label
            // with both fill and style decides the marker. A SolidPainter fill draws a size-12
            // Marker whose type comes from the label text. An ImagePainter fill paints a 20 by 20
            // box around the point and needs the canvas to be a FilterCanvas.
            for (int i = 0; i < pointFSk.length; ++i) {
                PointF stk = pointFSk[i];

                if (!Float.isNaN(stk.x) && !Float.isNaN(stk.y)) {
                    if(dataSet.getDataLabel() != null && dataSet.getDataLabel().fill != null && dataSet.getDataLabel().style  != null) {
                        if(dataSet.getDataLabel().fill instanceof SolidPainter) {
                            new Marker(stk.x, stk.y, BitmapRenderer.parseBulletType(dataSet.getDataLabel().text),
                                    dataSet.getDataLabel().fill, dataSet.getDataLabel().style, 12.0f).draw(canvas);
                        } else if (dataSet.getDataLabel().fill instanceof ImagePainter){
                            RectF gb = new RectF((int) (pointFSk[i].x - 10.0F), (int) (pointFSk[i].y - 10.0F),
                                    (int) (pointFSk[i].x + 10.0F), (int) (pointFSk[i].y + 10.0F));
                            FilterCanvas tempCanvas = (FilterCanvas) canvas;
                            ((ImagePainter) dataSet.getDataLabel().fill).drawBounds(tempCanvas , gb);
                        }
                    }else {
                        if (this.emptyValueIndex != -1) {
                            new Marker(stk.x, stk.y, this.emptyValueIndex, this.fillStyle, this.outlineStyle, 12f)
                                    .draw(canvas);
                        }
                    }
                }
            }
        }

        this.drawOverlays(canvas);
        canvas.restore();
    }

    /**
     * Pools the points of all groups, sorts them by x, and gives the same array to each trendline.
     * Linear trendlines use drawTrendLine, polynomial ones use drawSplineCurve, and other degrees
     * draw nothing.
     */
    private void drawOverlays(Canvas canvas) {

        if (this.overlays == null) {
            return;
        }

        ArrayList x1 = new ArrayList();
        Iterator xt = this.seriesPoints.iterator();

        while (xt.hasNext()) {
            DataPoint2[] i = (DataPoint2[])xt.next();
            int g = i.length;

            for (int band = 0; band < g; ++band) {
                DataPoint2 dp = i[band];
                float x = dp.x;
                float y = dp.y;
                x1.add(new PointF(x, y));
            }
        }

        Collections.sort(x1, new PointXComparator(this));

        PointF[] sorted = (PointF[]) x1.toArray(new PointF[x1.size()]);

        for (int tr = 0; tr < this.overlays.size(); ++tr) {

            TrendPainter tr1 = new TrendPainter((Trendline)this.overlays.get(tr));

            if(((Trendline)this.overlays.get(tr)).degree == Trendline.TYPE_LINEAR) {
                tr1.drawTrendLine(canvas, sorted);
            }

            if(((Trendline)this.overlays.get(tr)).degree == Trendline.TYPE_POLY) {
                tr1.drawSplineCurve(canvas, sorted);
            }
        }
    }

    /**
     * Uses the same translate and flip as draw, as a separate pass. A point gets text when the
     * axis label position or the series style has flagTwo set, or when its own annotation is
     * visible. axis is read for every point, so setAxis must come first.
     */
    public final void drawLabels(Canvas canvas) {

        canvas.save();
        canvas.translate(this.offsetX, this.originY + 0.0F);
        canvas.scale(1.0F, -1.0F);
        Iterator xe = this.seriesPoints.iterator();

        while (xe.hasNext()) {
            DataPoint2[] dps = (DataPoint2[])xe.next();

            for (int j = 0; j < dps.length; ++j) {
                ChartData er = axis;
                DataPoint2 text = dps[j];
                boolean style = er.getLabelPosition() == null ? false : er.getLabelPosition().flagTwo;
                boolean visible = this.dataSet.getStyle() != null ? this.dataSet.getStyle().flagTwo : false;
                boolean annotation = text.annotation != null ? text.annotation.visible : false;

                if (style || visible || annotation) {
                    TextPaint er1 = new TextPaint();
                    er1.setAntiAlias(true);
                    er1.setTextSize(20f);
                    er1.setColor((int) 0xFF000000);
                    String text1;

                    // An annotation supplies the text: its label, or, when that is empty, its
                    // scale formatted with the chart language. Its entry may replace the default
                    // 20 px black paint. Without an annotation, the raw label-map string is shown.
                    if (dps[j].annotation != null) {
                        if (TextUtils.isEmpty(dps[j].annotation.label)) {
                            text1 = BitmapRenderer.formatFloat(dps[j].annotation.scale, 1, this.language);
                        } else {
                            text1 = dps[j].annotation.label;
                        }

                        if (dps[j].annotation.entry != null) {
                            er1.setColor(dps[j].annotation.entry.color);
                            er1.setTextSize(dps[j].annotation.entry.fontSize);
                        }
                    } else {
                        text1 = dps[j].text;
                    }

                    float measureText = er1.measureText(text1);
                    // The layout is one pixel wider than the measured text so it stays on one
                    // line.
                    StaticLayout textLayout = new StaticLayout(text1, er1, (int) measureText + 1,
                            Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                    int width = textLayout.getWidth();
                    int height = textLayout.getHeight();
                    canvas.save();

                    if (dps[j].annotation != null) {
                        bounds.width();
                        bounds.height();
                    }

                    // In the flipped frame, positive y is up, and the translate sets the layout's
                    // top edge. POSITION_1 centers the text on the point, POSITION_6 puts it below
                    // with a half-height gap, and anything else puts it directly above. Integer
                    // division shifts a 41 wide layout left by 20.
                    if (dps[j].annotation != null && dps[j].annotation.kind == LabelPosition.POSITION_1) {
                        canvas.translate(dps[j].x - (float) (width / 2),
                                dps[j].y + (float) (height / 2));
                    } else if (dps[j].annotation != null && dps[j].annotation.kind == LabelPosition.POSITION_6) {
                        canvas.translate(dps[j].x - (float) (width / 2),
                                dps[j].y - (float) (height / 2));
                    } else {
                        canvas.translate(dps[j].x - (float) (width / 2),
                                dps[j].y + (float) height);
                    }

                    // Flips back so the text is upright and the layout draws downward from the
                    // translated corner.
                    canvas.scale(1.0F, -1.0F);
                    textLayout.draw(canvas);
                    canvas.restore();
                }
            }
        }

        canvas.restore();
    }

    /**
     * Solves the natural cubic spline system for a slope at each value, treating values as equally
     * spaced. A forward sweep stores reciprocal pivots in ftm and the reduced right side in fts,
     * and back substitution fills ftl. Needs at least two values. For [0, 1, 0] the slopes come
     * out 1.5, 0 and -1.5.
     */
    private static List interpolateSpline(List list) {

        int length = list.size();
        int last = length - 1;
        float[] ftm = new float[last + 1];
        float[] fts = new float[last + 1];
        float[] ftl = new float[last + 1];
        float ft;
        int j;
        int i;

        ftm[0] = 0.5f;

        for (j = 1; j < last; ++j) {
            ft = 4.0F - ftm[j - 1];
            ftm[j] = 1.0F / ft;
        }

        ftm[last] = 1.0F / (2.0F - ftm[last - 1]);
        fts[0] = 3.0F * ((Float) list.get(1) - (Float) list.get(0)) * ftm[0];

        for (j = 1; j < last; ++j) {
            fts[j] = (3.0F * ((Float) list.get(j + 1) - (Float) list.get(j - 1)) - fts[j - 1]) * ftm[j];
        }

        fts[last] = (3.0F * ((Float) list.get(last) - (Float) list.get(last - 1)) - fts[last - 1]) * ftm[last];
        ftl[last] = fts[last];

        for (j = last - 1; j >= 0; --j) {
            ftl[j] = fts[j] - ftm[j] * ftl[j + 1];
        }

        List segments = new LinkedList();

        for (i = 0; i < last; ++i) {
            // Passes the value, its slope, 3(next - value) - 2·slope - nextSlope, and 2(value -
            // next) + slope + nextSlope. Read as coefficients of a + b·t + c·t² + d·t³, they reach
            // the next value with the next slope at t 1, so segments join smoothly. n values give
            // n - 1 segments.
            segments.add(new CubicSegment(
                            ((Float) list.get(i)).floatValue(), ftl[i], 3.0F * (((Float) list.get(i + 1))
                            .floatValue() - ((Float) list.get(i)).floatValue()) - 2.0F * ftl[i] - ftl[i + 1], 2.0F
                            * (((Float) list.get(i)).floatValue() - ((Float) list.get(i + 1))
                            .floatValue()) + ftl[i] + ftl[i + 1]));
        }

        return segments;
    }
}

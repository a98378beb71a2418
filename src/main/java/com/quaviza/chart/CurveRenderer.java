/*
 * Turns two series of FileSignature items into one closed polygon plus value labels and paints
 * them. computeLayout reads the ValueAxis grid range and the bounds to turn each item's rotation
 * into a height above a baseline and each index into a slot centre, storing the outline in points
 * and any labels in labels. draw then flips the canvas so those heights rise from the baseline,
 * hands the path to the Effect, and paints the labels with the same transform. computeLayout has
 * to run before draw, and pathRenderer must be set.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.ValueAxis;
import com.quaviza.color.FilterCanvas;
import com.quaviza.drawing.Effect;
import com.quaviza.filetype.FileSignature;

import java.util.ArrayList;

public final class CurveRenderer {
    /**
     * Outline vertices: the first series in order, then the second in reverse; each y is measured
     * upward from the baseline.
     */
    private PointF[] points;
    /**
     * Label layouts built in computeLayout; stays null when no item qualifies, which drawLabels
     * treats as nothing to draw.
     */
    private ArrayList labels;
    private int alpha = 255;
    public Effect pathRenderer = null;
    public RectF bounds = new RectF();
    /**
     * Distance in pixels from the top of the bounds down to the baseline; draw moves the origin
     * there before flipping.
     */
    private float offsetY = 0.0f;
    public ArrayList dataPoints = new ArrayList();
    public ArrayList mirroredPoints = new ArrayList();
    private ValueAxis scale;

    public CurveRenderer(ValueAxis scale) {
        this.scale = scale;
    }

    public final void computeLayout() {
        if (this.dataPoints.size() == 0 || this.mirroredPoints.size() == 0) {
            return;
        }
        // calcRate is pixels per axis unit: a 400 px tall bounds over a grid from -10 to 30 gives
        // 10 px per unit.
        double range = this.scale.getGridMax() - this.scale.getGridMin();
        double calcRate = this.bounds.height() / range;
        float wUnit = this.bounds.width() / ((float) this.dataPoints.size());
        float roundOrigin = this.scale.getGridMin();
        // When the axis crosses zero, values are measured from zero and the baseline sits at the maximum
        if (this.scale.getGridMax() > 0.0f && this.scale.getGridMin() < 0.0f) {
            range = this.scale.getGridMax();
            roundOrigin = 0.0f;
        }
        // In that example range becomes 30, so the baseline sits 300 px down and a value of -10
        // maps to y = -100, reaching the bottom edge; without a zero crossing the baseline is the
        // full height.
        this.offsetY = (float) (range * calcRate);
        this.points = new PointF[(this.dataPoints.size() + this.mirroredPoints.size())];
        this.labels = null;
        int index;
        for (index = 0; index < this.dataPoints.size(); index++) {
            FileSignature dataItem = (FileSignature) this.dataPoints.get(index);
            double d = (double) (dataItem.rotation - roundOrigin);
            float y = (float) (d * calcRate);
            this.points[index] = new PointF();
            // A NaN value is placed on the baseline instead of producing a NaN vertex.
            if (Float.isNaN(dataItem.rotation - roundOrigin)) {
                this.points[index].y = 0.0f;
            } else {
                this.points[index].y = y;
            }
            // Each item sits at the centre of its slot: a 300 px width over 3 items gives x of 50,
            // 150 and 250.
            this.points[index].x = (wUnit * ((float) index)) + (wUnit / 2.0f);
            // Only visible items with a numeric value get a label; the default paint is 20 px
            // black, replaced by the item's entry color and size when an entry exists.
            if (dataItem.visible && !Float.isNaN(dataItem.scale)) {
                float curX = this.points[index].x;
                float curY = this.points[index].y;
                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(20.0f);
                textPaint.setColor(-16777216);
                if (dataItem.entry != null) {
                    textPaint.setColor(dataItem.entry.color);
                    textPaint.setTextSize(dataItem.entry.fontSize);
                }
                // An empty label falls back to the value formatted through BitmapRenderer.
                String labelText = TextUtils.isEmpty(dataItem.label) ? BitmapRenderer.formatDouble(dataItem.scale, 1) : dataItem.label;
                PositionedLayout positionedLayout = new PositionedLayout(this);
                float textWidth = textPaint.measureText(labelText);
                // Adding one pixel keeps the layout width from dropping below the measured text
                // width after the int cast.
                positionedLayout.layout = new StaticLayout(labelText, textPaint, 1 + (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                // The item's x and y are fractions of the bounds added to the point; x is also
                // pulled left by 7 percent of itself, so a point at 150 with x of 0 lands at
                // 139.5.
                positionedLayout.x = (curX + (this.bounds.width() * dataItem.x)) - (curX * 0.07f);
                positionedLayout.y = curY + (this.bounds.height() * dataItem.y);
                if (this.labels == null) {
                    this.labels = new ArrayList();
                }
                this.labels.add(positionedLayout);
            }
        }
        // The second series is walked backwards so the outline closes into one polygon
        int i = this.dataPoints.size();
        // Writing continues after the first series: with three items in each, the order is d0, d1,
        // d2, m2, m1, m0 and x runs 50, 150, 250, 250, 150, 50, as both series use the first
        // series' slot width.
        int offsetX = this.mirroredPoints.size() - 1;
        while (offsetX >= 0) {
            FileSignature dataItem2 = (FileSignature) this.mirroredPoints.get(offsetX);
            double d2 = (double) (dataItem2.rotation - roundOrigin);
            float y2 = (float) (d2 * calcRate);
            this.points[i] = new PointF();
            if (Float.isNaN(dataItem2.rotation - roundOrigin)) {
                this.points[i].y = 0.0f;
            } else {
                this.points[i].y = y2;
            }
            this.points[i].x = (((float) offsetX) * wUnit) + (wUnit / 2.0f);
            offsetX--;
            i++;
        }
    }

    /**
     * Moving the origin to the baseline and flipping y makes positive heights rise; the canvas
     * passed in must be a FilterCanvas, since the Effect receives it cast to one.
     */
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0.0f, this.offsetY);
        canvas.scale(1.0f, -1.0f);
        Path path = new Path();
        // points must hold at least one vertex, so computeLayout must have run on non-empty
        // series.
        path.moveTo(this.points[0].x, this.points[0].y);
        for (int i = 1; i < this.points.length; i++) {
            path.lineTo(this.points[i].x, this.points[i].y);
        }
        path.close();
        this.pathRenderer.drawPath((FilterCanvas) canvas, this.bounds, path);
        // Restoring first lets drawLabels build its own transform from the untouched canvas.
        canvas.restore();
        drawLabels(canvas);
    }

    /**
     * Label origins live in the same baseline-up space as the points, so a positive y places a
     * label above the curve.
     */
    private void drawLabels(Canvas canvas) {
        if (this.labels == null) {
            return;
        }
        canvas.save();
        canvas.translate(0.0f, this.offsetY);
        canvas.scale(1.0f, -1.0f);
        int i = this.labels.size();
        for (int index = 0; index < i; index++) {
            PositionedLayout pl = (PositionedLayout) this.labels.get(index);
            canvas.save();
            canvas.translate(pl.x, pl.y);
            // Flip back so the text is not drawn upside down
            canvas.scale(1.0f, -1.0f);
            pl.layout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}

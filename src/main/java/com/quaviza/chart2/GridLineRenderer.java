/*
 * Draws a chart's axis lines, major and minor grid lines and tick marks on a canvas flipped so y
 * grows upward from the bottom-left corner. prepare() reads the style objects of the secondary (X)
 * and primary (Y) axis views into catStyle and valStyle, builds the two grid paints from them and
 * sets tick lengths from their tick-mark strings. onLayout() then turns the view size, the point
 * count and the axis tick counts into pixel steps, and drawLabels() draws with those steps.
 * prepare() must run before onLayout() and drawLabels(), because both read catStyle and valStyle,
 * which start null. Each axis is drawn either as a category axis ("catAx", split evenly by point
 * count) or as a value axis ("valAx", split by tick counts).
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.quaviza.chart.XAxisLabelView;
import com.quaviza.chart.XAxisView;
import com.quaviza.chart.YAxisLabelView;
import com.quaviza.chart.YAxisView;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.model.ValueAxis;

public class GridLineRenderer extends ChartBase {


    /**
     * Set by prepare() from the X-axis view (getStyle() for XAxisLabelView, getFormat() for
     * XAxisView); its style gates and paints vertical major lines, its properties gate vertical
     * minor lines, and its texts pick X tick directions.
     */
    private LayoutEngine catStyle = null;
    /**
     * Same role for the Y-axis view: style gates horizontal major lines, properties gate
     * horizontal minor lines, and its texts pick Y tick directions.
     */
    private LayoutEngine valStyle = null;

    /**
     * 分类轴步长
     */
    private float catStepX = 0;
    /**
     * Height of one category band, height divided by point count; used when Y is a category axis.
     */
    private float catStepY = 0;

    /**
     * 数值轴步长
     */
    private float valStepX = 0;
    /**
     * Replaced in onLayout() by pixels per major grid step of primaryAxis; multiplied by
     * primaryAxis's lower tick count it gives the baseline height from which vertical lines and X
     * ticks start.
     */
    private float valStepY = 0;

    private float padX = 0;
    private float padY = 0;

    /**
     * Pixel spacing and count of minor divisions along X and Y, computed in onLayout() only for
     * value axes; a count of 0 draws no minor lines or ticks.
     */
    private float xTickStep = 0;
    private float yTickStep = 0;
    private int xTickCount = 0;
    private int yTickCount = 0;
    /**
     * Built from catStyle.style; used for every vertical grid line and X tick, falling back to the
     * black 1-px default paint when null.
     */
    private Paint majorGridPaint = null;
    /**
     * Built from valStyle.style; used for every horizontal grid line and Y tick, with the same
     * fallback.
     */
    private Paint minorGridPaint = null;
    private Paint catAxisPaint = null;
    private Paint valAxisPaint = null;
    /**
     * Width and color of the fallback paint made in drawLabels(), also used for the two axis
     * lines.
     */
    private int strokeWidth = 1;
    private int lineColor = Color.BLACK;
    /**
     * Major tick overhang on each side of its axis, 0 or 6, set by prepare(); on the flipped
     * canvas "top" reaches into the plot and "left" reaches outside it.
     */
    private float leftTickLength = 0;
    private float rightTickLength = 0;
    private float bottomTickLength = 0;
    private float topTickLength = 0;

    /**
     * Minor tick overhang, 0 or 3, set by prepare() from the value texts.
     */
    private float leftMinorTickLength = 0;
    private float rightMinorTickLength = 0;
    private float bottomMinorTickLength = 0;
    private float topMinorTickLength = 0;

    /**
     * Width of one category column; meaningful only after onLayout() has run with a nonzero point
     * count.
     */
    protected final float getCatStepX() {
        return catStepX;
    }

    protected final float getCatStepY() {
        return catStepY;
    }

    /**
     * Calls the parent layout first, then derives every step the draw methods use. Example: width
     * 400 and 8 points give catStepX 50.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 计算步长
        super.onLayout(changed, l, t, r, b);
        int cat = chartData.getPointCount();
        int val = (this.primaryAxis == null) ? 0 : this.primaryAxis.getLowerTickCount() + this.primaryAxis.getUpperTickCount();
        // Zero points or zero ticks leave the earlier steps in place instead of dividing by zero.
        if (cat > 0) {
            catStepX = (float) getWidth() / cat;
            catStepY = (float) getHeight() / cat;
        }
        if (val > 0) {
            valStepX = (float) getWidth() / val;
            valStepY = (float) getHeight() / val;
        }

        // With a value-type X axis, the X step follows that axis's own scale and not primaryAxis.
        if (this.secondaryAxisView instanceof XAxisLabelView) {
            // valStepX now follows the X axis's own scale; the primaryAxis-based value from above
            // stays only when this scale is null or has no ticks.
            ValueAxis valueAxis = ((XAxisLabelView) this.secondaryAxisView).getScale();
            if (valueAxis != null && valueAxis.getLowerTickCount() + valueAxis.getUpperTickCount() > 0) {
                valStepX = (float) getWidth() / (valueAxis.getLowerTickCount() + valueAxis.getUpperTickCount());
            }
            // fixedHeight acts as the minor spacing in axis units: NaN selects five minor
            // divisions per major tick, a positive value divides the grid range by it, and 0 or a
            // negative value leaves xTickCount unchanged. NaN fails the v1 > 0 test, so at most
            // one branch runs.
            float v1 = catStyle.fixedHeight;
            if (valueAxis != null && !"none".equals(catStyle.getValueText()) && Float.isNaN(v1)) {
                // Example: 2 lower and 3 upper ticks give 25 minor divisions, each 20 px at width
                // 500. A value text of "none" skips this, so no automatic minor lines or ticks
                // appear.
                xTickCount = (valueAxis.getLowerTickCount() + valueAxis.getUpperTickCount()) * 5;
                xTickStep = (float) getWidth() / xTickCount;
            }
            if (v1 > 0) {
                // Example: gridMax 100, gridMin 0 and spacing 20 give 5 divisions (the cast
                // truncates), 80 px apart at width 400.
                xTickCount = (int) ((valueAxis == null) ? 0 : ((valueAxis.getGridMax() - valueAxis.getGridMin()) / v1));
                xTickStep = (float) getWidth() / xTickCount;
            }

        }
        // Mirrors the X-axis minor computation for a value-type Y axis, using valStyle and the
        // height; max 50, min 0, spacing 5 and height 300 give 10 divisions of 30 px.
        if (this.primaryAxisView instanceof YAxisLabelView) {
            ValueAxis valueAxis = ((YAxisLabelView) this.primaryAxisView).getScale();
            float v1 = valStyle.fixedHeight;
            if (valueAxis != null && !"none".equals(valStyle.getValueText()) && Float.isNaN(v1)) {
                yTickCount = (valueAxis.getLowerTickCount() + valueAxis.getUpperTickCount()) * 5;
                yTickStep = (float) getHeight() / yTickCount;
            }
            if (v1 > 0) {
                yTickCount = (int) ((valueAxis == null) ? 0 : ((valueAxis.getGridMax() - valueAxis.getGridMin()) / v1));
                yTickStep = (float) getHeight() / yTickCount;
            }

        }
        {
            // This always runs and replaces any valStepY set above, so primaryAxis must be
            // non-null. For example, a height of 300, max 100, min 0 and size 20 give 60 px per
            // major unit.
            ValueAxis valueAxis = this.primaryAxis;
            valStepY = (getHeight() / (valueAxis.getGridMax() - valueAxis.getGridMin()) * valueAxis.getGridStep());
        }

    }

    /**
     * Flips the canvas so (0,0) is the bottom-left corner and y grows upward; every draw method
     * below works in that frame, and restore() undoes the flip. Returns true in every case.
     */
    @Override
    public final boolean drawLabels(Canvas canvas) {
        canvas.save();
        canvas.translate(0, getHeight());
        canvas.scale(1, -1);
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        // A view of neither class yields "cat" or "val", which match no branch in the draw
        // methods, so nothing is drawn for that axis.
        String secondaryAxisType = this.secondaryAxisView instanceof XAxisLabelView ? "valAx" : (this.secondaryAxisView instanceof XAxisView ? "catAx" : "cat");
        String primaryAxisType = this.primaryAxisView instanceof YAxisLabelView ? "valAx" : (this.primaryAxisView instanceof YAxisView ? "catAx" : "val");
        // The two axis lines are drawn only when primaryAxis has a layout that is not marked
        // deleted.
        if (this.primaryAxis.layout != null && !this.primaryAxis.layout.isDelete()) {
            canvas.drawLine(0, 0, 0, getHeight(), linePaint);//y轴
            canvas.drawLine(0, 0, getWidth(), 0, linePaint);//x轴
        }

        // Minor lines and ticks are painted after the major ones and cover them where they
        // coincide.
        drawVerticalMajorGridLines(secondaryAxisType, canvas, linePaint);
        drawHorizontalMajorGridLines(primaryAxisType, canvas, linePaint);
        drawXMajorTicks(secondaryAxisType, canvas, linePaint);
        drawYMajorTicks(primaryAxisType, canvas, linePaint);
        drawVerticalMinorGridLines(secondaryAxisType, canvas, linePaint);
        drawHorizontalMinorGridLines(primaryAxisType, canvas, linePaint);
        drawXMinorTicks(secondaryAxisType, canvas, linePaint);
        drawYMinorTicks(primaryAxisType, canvas, linePaint);

        canvas.restore();
        return true;
    }

    /**
     * Horizontal major lines are drawn only when valStyle.style exists and its color is not
     * hidden, always with the Y-axis paint.
     */
    private void drawHorizontalMajorGridLines(String xy, Canvas canvas, Paint defaultLinePaint) {
        if ("catAx".equals(xy)) {
            if (valStyle.style != null && !(valStyle.style.color != null && valStyle.style.color.hidden)) {
                // Category Y axis: one line at the top of each band, i = 1..count, so the last
                // lands at count * catStepY, the full height.
                for (int i = 1; i <= chartData.getPointCount(); i++) {
                    canvas.drawLine(0, i * catStepY, getWidth(), i * catStepY, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
                }
            }
        } else if ("valAx".equals(xy)) {
            if (valStyle.style != null && !(valStyle.style.color != null && valStyle.style.color.hidden)) {
                // Value Y axis: lines only at the upper ticks, offset by the lower tick count so
                // they start above the baseline. Example: 1 lower and 4 upper ticks with valStepY
                // 60 put lines at 120, 180, 240 and 300.
                int cat = primaryAxis.getUpperTickCount();
                for (int i = 1; i <= cat; i++) {
                    canvas.drawLine(0, (primaryAxis.getLowerTickCount() + i) * this.valStepY, getWidth(), (primaryAxis.getLowerTickCount() + i) * this.valStepY, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
                }
            }
        }
    }

    /**
     * Minor horizontal lines are gated by valStyle.properties rather than valStyle.style, yet
     * drawn with the same Y-axis paint.
     */
    private void drawHorizontalMinorGridLines(String xy, Canvas canvas, Paint defaultLinePaint) {
        if ("catAx".equals(xy)) {
            if (valStyle.properties != null && !(valStyle.properties.color != null && valStyle.properties.color.hidden)) {
                // Two minor lines per band at half steps, so every second one overlays a major
                // line.
                for (int i = 1; i <= 2 * chartData.getPointCount(); i++) {
                    canvas.drawLine(0, i * catStepY / 2, getWidth(), i * catStepY / 2, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
                }
            }
        } else if ("valAx".equals(xy)) {
            // A negative count, possible when gridMax is below gridMin, returns before drawing.
            if (yTickCount < 0)
                return;
            if (valStyle.properties != null && !(valStyle.properties.color != null && valStyle.properties.color.hidden)) {
                for (int i = 0; i < yTickCount; i++) {
                    canvas.drawLine(0, (i + 1) * yTickStep, getWidth(), (i + 1) * yTickStep, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
                }
            }
        }
    }

    /**
     * Horizontal major ticks at the same heights as the major grid lines, reaching leftTickLength
     * outward and rightTickLength into the plot.
     */
    private void drawYMajorTicks(String xy, Canvas canvas, Paint defaultLinePaint) {
        if ("catAx".equals(xy)) {
            for (int i = 1; i <= chartData.getPointCount(); i++) {
                // Category Y axis: ticks sit at x = valStepY times the primary lower tick count,
                // the same offset used for the X baseline.
                canvas.drawLine(valStepY * primaryAxis.getLowerTickCount() - leftTickLength, i * catStepY, valStepY * primaryAxis.getLowerTickCount() + rightTickLength, i * catStepY, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
            }
        } else if ("valAx".equals(xy)) {
            int cat = primaryAxis.getUpperTickCount();
            for (int i = 1; i <= cat; i++) {
                // Value Y axis: ticks straddle the left edge x = 0.
                canvas.drawLine(-leftTickLength, (primaryAxis.getLowerTickCount() + i) * this.valStepY, rightTickLength, (primaryAxis.getLowerTickCount() + i) * this.valStepY, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
            }
        }
    }

    /**
     * Same pattern with the minor lengths: half-band steps for a category axis, yTickStep spacing
     * for a value axis.
     */
    private void drawYMinorTicks(String xy, Canvas canvas, Paint defaultLinePaint) {
        if ("catAx".equals(xy)) {
            for (int i = 1; i <= 2 * chartData.getPointCount(); i++) {
                canvas.drawLine(valStepY * primaryAxis.getLowerTickCount() - leftMinorTickLength, i * catStepY / 2, valStepY * primaryAxis.getLowerTickCount() + rightMinorTickLength, i * catStepY / 2, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
            }
        } else if ("valAx".equals(xy)) {
            if (yTickCount < 0)
                return;
            for (int i = 0; i < yTickCount; i++) {
                canvas.drawLine(0 - leftMinorTickLength, (i + 1) * yTickStep, 0 + rightMinorTickLength, (i + 1) * yTickStep, minorGridPaint != null ? minorGridPaint : defaultLinePaint);
            }
        }
    }

    /**
     * Vertical major lines are gated by catStyle.style and run from the baseline valStepY *
     * lowerTickCount to the top, so nothing is drawn below that baseline.
     */
    private void drawVerticalMajorGridLines(String xy, Canvas canvas, Paint defaultLinePaint) {
        if ("catAx".equals(xy)) {
            if (catStyle.style != null && !(catStyle.style.color != null && catStyle.style.color.hidden)) {
                // Category X axis: one line at the right end of each column; the last sits at
                // count * catStepX, the right edge.
                for (int i = 0; i < chartData.getPointCount(); i++) {
                    canvas.drawLine((i + 1) * catStepX, this.valStepY * primaryAxis.getLowerTickCount(), (i + 1) * catStepX, getHeight(), majorGridPaint != null ? majorGridPaint : defaultLinePaint);
                }
            }
        } else if ("valAx".equals(xy)) {
            // The cast holds because "valAx" is chosen only for an XAxisLabelView.
            XAxisLabelView axisView = ((XAxisLabelView) this.secondaryAxisView);
            if (catStyle.style != null && !(catStyle.style.color != null && catStyle.style.color.hidden)) {
                ValueAxis valueAxis = axisView.getScale();
                // Value X axis: one line per tick of the X axis's own scale, spaced by valStepX
                // from onLayout().
                int cat = valueAxis.getLowerTickCount() + valueAxis.getUpperTickCount();
                for (int i = 0; i < cat; i++) {
                    canvas.drawLine((i + 1) * valStepX, this.valStepY * primaryAxis.getLowerTickCount(), (i + 1) * valStepX, getHeight(), majorGridPaint != null ? majorGridPaint : defaultLinePaint);
                }
            }
        }
    }

    /**
     * Vertical minor lines are gated by catStyle.properties and, unlike the major ones, span the
     * full height from 0.
     */
    private void drawVerticalMinorGridLines(String xy, Canvas canvas, Paint defaultLinePaint) {
        //竖线
        if ("catAx".equals(xy)) {
            if (catStyle.properties != null && !(catStyle.properties.color != null && catStyle.properties.color.hidden)) {
                // Two lines per category column at half-column steps.
                for (int i = 0; i < 2 * chartData.getPointCount(); i++) {
                    canvas.drawLine((i + 1) * catStepX / 2, 0, (i + 1) * catStepX / 2, getHeight(), majorGridPaint != null ? majorGridPaint : defaultLinePaint);
                }
            }
        } else if ("valAx".equals(xy)) {

            if (catStyle.properties != null && !(catStyle.properties.color != null && catStyle.properties.color.hidden)) {
                // A negative xTickCount returns before drawing; 0 draws nothing.
                if (xTickCount < 0)
                    return;
                for (int i = 0; i < xTickCount; i++) {
                    canvas.drawLine((i + 1) * xTickStep, 0, (i + 1) * xTickStep, getHeight(), majorGridPaint != null ? majorGridPaint : defaultLinePaint);
                }
            }
        }
    }

    /**
     * Major X ticks are vertical marks at the baseline height valStepY * lowerTickCount, reaching
     * topTickLength up into the plot and bottomTickLength below.
     */
    private void drawXMajorTicks(String xy, Canvas canvas, Paint defaultLinePaint) {
        if ("catAx".equals(xy)) {
            for (int i = 0; i < chartData.getPointCount(); i++) {
                float v = this.valStepY * primaryAxis.getLowerTickCount();
                float y = v + topTickLength;
                float y1 = v - bottomTickLength;
                float startX = (i + 1) * catStepX;
                float endX = (i + 1) * catStepX;
                // Category ticks need the same condition as the axis lines: a primary axis layout
                // that is present and not deleted.
                if (this.primaryAxis.layout != null && !this.primaryAxis.layout.isDelete()) {
                    // The last tick is snapped to getWidth() so it sits exactly on the right edge
                    // instead of at count * catStepX, which float rounding can leave slightly off.
                    if (i == chartData.getPointCount() - 1) {
                        startX = getWidth();
                        endX = getWidth();
                    }
                    canvas.drawLine(startX, y, endX, y1, majorGridPaint != null ? majorGridPaint : defaultLinePaint);
                }
            }
        } else if ("valAx".equals(xy) && this.secondaryAxisView instanceof XAxisLabelView) {
            XAxisLabelView axisView = ((XAxisLabelView) this.secondaryAxisView);
            ValueAxis valueAxis = axisView.getScale();
            // One tick per major step of the X axis's own scale.
            int cat = valueAxis.getLowerTickCount() + valueAxis.getUpperTickCount();
            for (int i = 0; i < cat; i++) {
                float startX = (i + 1) * valStepX;
                float v = this.valStepY * primaryAxis.getLowerTickCount();
                float y = v + topTickLength;
                float y1 = v - bottomTickLength;
                float endX = (i + 1) * valStepX;
                canvas.drawLine(startX, y, endX, y1, majorGridPaint != null ? majorGridPaint : defaultLinePaint);
            }
        }
    }

    /**
     * Minor X ticks use the minor lengths: half-column steps at the baseline for a category axis,
     * xTickStep steps for a value axis.
     */
    private void drawXMinorTicks(String xy, Canvas canvas, Paint defaultLinePaint) {
//小刻度
        if ("catAx".equals(xy)) {
            for (int i = 0; i < 2 * chartData.getPointCount(); i++) {
                float v = this.valStepY * primaryAxis.getLowerTickCount();
                float y = v + topMinorTickLength;
                float y1 = v - bottomMinorTickLength;
                float startX = (i + 1) * catStepX / 2;
                float endX = (i + 1) * catStepX / 2;
                canvas.drawLine(startX, y, endX, y1, majorGridPaint != null ? majorGridPaint : defaultLinePaint);
            }
        } else if ("valAx".equals(xy)) {
            if (xTickCount < 0)
                return;
            for (int i = 0; i < xTickCount; i++) {
                // Value-axis minor ticks sit at y = 0, the bottom edge, not at the baseline height
                // used for the major ticks.
                float v = 0;
                float y = v + topMinorTickLength;
                float y1 = v - bottomMinorTickLength;
                float startX = (i + 1) * xTickStep;
                float endX = (i + 1) * xTickStep;
                canvas.drawLine(startX, y, endX, y1, majorGridPaint != null ? majorGridPaint : defaultLinePaint);
            }

        }
    }

    /**
     * Resolves catStyle and valStyle from the axis views, builds the two grid paints and sets tick
     * overhangs; a view of neither known class leaves its style null.
     */
    @Override
    public void prepare() {
        if (this.secondaryAxisView instanceof XAxisLabelView) {
            catStyle = ((XAxisLabelView) this.secondaryAxisView).getStyle();
        } else if (this.secondaryAxisView instanceof XAxisView) {
            catStyle = ((XAxisView) this.secondaryAxisView).getFormat();
        }
        if (this.primaryAxisView instanceof YAxisLabelView) {
            valStyle = ((YAxisLabelView) this.primaryAxisView).getStyle();
        } else if (this.primaryAxisView instanceof YAxisView) {
            valStyle = ((YAxisView) this.primaryAxisView).getFormat();
        }
        if (catStyle != null && catStyle.style != null) {
            majorGridPaint = catStyle.style.createPaint();
        }
        if (valStyle != null && valStyle.style != null) {
            minorGridPaint = valStyle.style.createPaint();
        }
        // The label text picks the major X tick direction: "in" reaches 6 up into the plot, "out"
        // 6 below, "cross" both, and "none" or any other text neither; a missing style or empty
        // text defaults to "out".
        if (catStyle != null && !TextUtils.isEmpty(catStyle.getLabelText())) {
            switch (catStyle.getLabelText()) {
                case "in": {
                    topTickLength = 6;
                    break;
                }
                case "out": {
                    bottomTickLength = 6;
                    break;
                }
                case "cross": {
                    topTickLength = 6;
                    bottomTickLength = 6;
                    break;
                }
                case "none": {
                    break;
                }
            }
        } else {
            bottomTickLength = 6;
        }
        // Same rule for the Y axis, where "in" reaches rightward into the plot and a missing style
        // or empty text defaults to 6 on the left.
        if (valStyle != null && !TextUtils.isEmpty(valStyle.getLabelText())) {
            switch (valStyle.getLabelText()) {
                case "in": {
                    rightTickLength = 6;
                    break;
                }
                case "out": {
                    leftTickLength = 6;
                    break;
                }
                case "cross": {
                    leftTickLength = 6;
                    rightTickLength = 6;
                    break;
                }
                case "none": {
                    break;
                }
            }
        } else {
            leftTickLength = 6;
        }
//        小刻度
        if (catStyle != null && !TextUtils.isEmpty(catStyle.getValueText())) {
            switch (catStyle.getValueText()) {
                case "in": {
                    topMinorTickLength = 3;
                    break;
                }
                case "out": {
                    bottomMinorTickLength = 3;
                    break;
                }
                case "cross": {
                    topMinorTickLength = 3;
                    bottomMinorTickLength = 3;
                    break;
                }
                case "none": {
                    break;
                }
            }
        }
        if (valStyle != null && !TextUtils.isEmpty(valStyle.getValueText())) {
            switch (valStyle.getValueText()) {
                case "in": {
                    rightMinorTickLength = 3;
                    break;
                }
                case "out": {
                    leftMinorTickLength = 3;
                    break;
                }
                case "cross": {
                    rightMinorTickLength = 3;
                    leftMinorTickLength = 3;
                    break;
                }
                case "none": {
                    break;
                }
            }
        }

    }

}

/*
 * Measures and draws a horizontal row of value labels for a ValueAxis, one per grid line from the
 * minimum rightward. onMeasure formats the labels, builds left-aligned StaticLayouts at the widest
 * label's width and reports the offered width with the tallest label plus padding; onLayout
 * derives the pixel width of one grid step; onDraw steps across the view placing one label per
 * interval. setScale and setStyle must both be called before measuring.
 */
package com.quaviza.chart;

import android.view.View.MeasureSpec;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.ValueAxis;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.layout.BaseView;
import com.quaviza.text.TextMetrics;

public final class XAxisLabelView extends BaseView {
    private float textSize = 16.0f;
    /**
     * Labels are shifted this far left so each starts slightly before its grid position.
     */
    private int labelOffset = 5;
    private int paddingBottom = 10;
    private int paddingTop = 10;
    private LayoutEngine style;
    private StaticLayout[] labelLayouts;
    private double pixelsPerUnit = 0.0d;
    private ValueAxis scale;
    private int marginLeft = 15;
    private int marginRight = 15;
    private boolean gridEnabled = false;
    private int gridStrokeWidth = 1;
    private int gridColor = -16777216;
    private float tickLength = 10.0f;

    public final ValueAxis getScale() {
        return this.scale;
    }

    public final void setScale(ValueAxis scale) {
        this.scale = scale;
    }

    public final void setStyle(LayoutEngine style) {
        this.style = style;
    }

    public final LayoutEngine getStyle() {
        return this.style;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.scale == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        int height = 0;
        int labelWidth = 0;
        // The row takes whatever width the parent offers, in any measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With 2 lower and 3 upper intervals this gives 6 labels.
        int ticks = 1 + (this.scale.getLowerTickCount() + this.scale.getUpperTickCount());
        this.labelLayouts = new StaticLayout[ticks];
        if (!TextUtils.isEmpty(this.style.group)) {
            try {
                int fontNum = Integer.parseInt(this.style.group);
                // A group such as 1450 sets the text size to 14 by integer division; 100 or less,
                // or a non-number, leaves it unchanged.
                if (fontNum > 100) {
                    this.textSize = (float) (fontNum / 100);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String[] labels = new String[ticks];
        float minimum = this.scale.getGridMin();
        for (int i = 0; i < ticks; i++) {
            // Label i is minimum plus i times the major unit. Label 0 is always the minimum
            // itself.
            labels[i] = formatLabel(i == 0 ? minimum : (((float) i) * this.scale.getGridStep()) + minimum, 0);
            int textHeight = TextMetrics.measure(labels[i], (int) this.textSize).height;
            int textWidth = TextMetrics.measure(labels[i], (int) this.textSize).width;
            // Each label's height is capped at a third of the attached window height before it
            // counts toward the row height.
            if (textHeight > getAttachInfo().getHeight() / 3) {
                textHeight = getAttachInfo().getHeight() / 3;
            }
            if (textHeight > height) {
                height = textHeight;
            }
            if (textWidth > labelWidth) {
                labelWidth = textWidth;
            }
        }
        TextPaint pt = new TextPaint();
        pt.setAntiAlias(true);
        pt.setColor(this.style.color);
        pt.setTextSize(this.textSize);
        for (int i2 = 0; i2 < ticks; i2++) {
            // Every layout gets the widest label's width, so all labels wrap and align alike.
            this.labelLayouts[i2] = new StaticLayout(labels[i2], pt, labelWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            if (this.labelLayouts[i2].getWidth() > labelWidth) {
                labelWidth = this.labelLayouts[i2].getWidth();
            }
        }
        // Height is the tallest label plus 10 px above and 10 px below.
        setMeasuredDimension(width, (height + this.paddingTop) + this.paddingBottom);
    }

    /**
     * Falls back to Java's float text, such as 60.0, when there is no style name or the formatter
     * throws.
     */
    private String formatLabel(float f, int padCount) {
        if (this.style == null || TextUtils.isEmpty(this.style.getName())) {
            return "" + f;
        }
        try {
            return BitmapRenderer.formatValue(f, this.style.getName(), padCount);
        } catch (Exception e) {
            return "" + f;
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.scale == null) {
            return;
        }
        // A 500 px width over a grid from 0 to 100 with a step of 20 gives 100 px per step.
        double scaleY = getWidth() / (this.scale.getGridMax() - this.scale.getGridMin());
        this.pixelsPerUnit = ((double) this.scale.getGridStep()) * scaleY;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.scale == null) {
            return;
        }
        super.onDraw(canvas);
        if (this.labelLayouts == null) {
            return;
        }
        canvas.save();
        // Starts labelOffset to the left and below the top padding; each next label moves right by
        // the width over the interval count, so 500 px over 5 intervals puts labels 100 px apart.
        canvas.translate((float) (-this.labelOffset), (float) this.paddingTop);
        float f = (float) getWidth();
        float scale = (float) (this.scale.getUpperTickCount() + this.scale.getLowerTickCount());
        f /= scale;
        int i = 0;
        while (i < this.labelLayouts.length) {
            this.labelLayouts[i].draw(canvas);
            canvas.translate(f, 0.0f);
            i++;
        }
        canvas.restore();
    }
}

/*
 * Measures and draws a vertical column of value labels for a ValueAxis, with an optional axis line
 * and tick marks. onMeasure formats one label per grid line from the minimum upward, builds a
 * right-aligned StaticLayout for each and reports the column size; onLayout derives the pixel
 * spacing of one grid step; onDraw paints ticks and then labels from the bottom up. setScale and
 * setStyle must both be called before measuring, because onMeasure reads the style's group and
 * color whenever a scale is set.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.ValueAxis;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.layout.BaseView;
import com.quaviza.text.TextMetrics;

public final class GridAxisView extends BaseView {
    private float textSize = 16.0f;
    private StaticLayout[] labelLayouts;
    private LayoutEngine style;
    private ValueAxis scale;
    private int marginLeft = 15;
    private int marginRight = 15;
    private boolean gridEnabled = false;
    /**
     * Pixels covered by one grid step, set in onLayout and used for tick positions.
     */
    private double pixelsPerUnit = 0.0d;
    private int gridStrokeWidth = 1;
    private int gridColor = -16777216;
    private float tickLength = 10.0f;

    public final void setScale(ValueAxis scale) {
        this.scale = scale;
    }

    public final void enableGrid(boolean enable) {
        this.gridEnabled = enable;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.scale == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        int width = 0;
        int height = 0;
        // One label per grid line: lower plus upper intervals plus the line at the minimum, so 2
        // and 3 intervals give 6 labels.
        int ticks = 1 + (this.scale.getLowerTickCount() + this.scale.getUpperTickCount());
        this.labelLayouts = new StaticLayout[ticks];
        if (!TextUtils.isEmpty(this.style.group)) {
            try {
                // A numeric group above 100 is read as hundredths of the text size with integer
                // division, so 1450 gives 14; smaller or non-numeric values keep the current size.
                int fontNum = Integer.parseInt(this.style.group);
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
            // Label i is minimum plus i grid steps; with minimum 0 and step 20, label 3 is
            // formatted from 60.
            labels[i] = formatLabel(i == 0 ? minimum : (((float) i) * this.scale.getGridStep()) + minimum, 0);
            int textWidth = TextMetrics.measure(labels[i], (int) this.textSize).width;
            // A label wider than a third of the attached window width caps the column at that
            // third; the remaining labels are still formatted.
            if (textWidth > getAttachInfo().getWidth() / 3) {
                width = getAttachInfo().getWidth() / 3;
                continue;
            } else if (textWidth > width) {
                width = textWidth;
            }
        }
        TextPaint pt = new TextPaint();
        pt.setAntiAlias(true);
        pt.setColor(this.style.color);
        pt.setTextSize(this.textSize);
        for (int i2 = 0; i2 < ticks; i2++) {
            // All layouts share the column width and align to the opposite edge, so labels line up
            // on their right side; the measured height is that of the tallest single label, not
            // their sum.
            this.labelLayouts[i2] = new StaticLayout(labels[i2], pt, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
            if (this.labelLayouts[i2].getHeight() > height) {
                height = this.labelLayouts[i2].getHeight();
            }
        }
        // The two 15 px margins are added around the widest label.
        setMeasuredDimension((width + this.marginLeft) + this.marginRight, height);
    }

    public final void setStyle(LayoutEngine style) {
        this.style = style;
    }

    /**
     * Without a style name, or when the formatter throws, the value falls back to Java's float
     * text such as 60.0.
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
        // A 400 px height over a grid from 0 to 100 with a step of 20 gives 80 px per step.
        double scaleY = getHeight() / (this.scale.getGridMax() - this.scale.getGridMin());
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
        if (this.gridEnabled) {
            canvas.save();
            // Flipping about the bottom edge lets tick offsets grow upward from the minimum.
            canvas.translate(0.0f, (float) getHeight());
            canvas.scale(1.0f, -1.0f);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(this.gridColor);
            paint.setStrokeWidth((float) this.gridStrokeWidth);
            canvas.drawLine(0.0f, 0.0f, 0.0f, (float) getHeight(), paint);
            // Together the two loops draw ticks at 0 through lower plus upper steps, one per
            // label; at 80 px per step with 5 intervals they run from 0 to 400 in 80 px steps.
            for (int i = 0; i < this.scale.getLowerTickCount(); i++) {
                float y = (float) (this.pixelsPerUnit * ((double) i));
                canvas.drawLine(0.0f, y, this.tickLength, y, paint);
            }
            for (int i2 = 0; i2 <= this.scale.getUpperTickCount(); i2++) {
                float y2 = (float) (this.pixelsPerUnit * ((double) (this.scale.getLowerTickCount() + i2)));
                canvas.drawLine(0.0f, y2, this.tickLength, y2, paint);
            }
            canvas.restore();
        }
        canvas.save();
        // The first label's top sits half a text size above the bottom edge, and each next label
        // moves up by the height divided by the interval count, matching the tick spacing.
        canvas.translate((float) this.marginLeft, ((float) getHeight()) + (-this.textSize) / 2.0f);
        float f = (float) getHeight();
        float scale = (float) (this.scale.getUpperTickCount() + this.scale.getLowerTickCount());
        f /= scale;
        int i3 = 0;
        while (i3 < this.labelLayouts.length) {
            this.labelLayouts[i3].draw(canvas);
            canvas.translate(0.0f, -f);
            i3++;
        }
        canvas.restore();
    }
}

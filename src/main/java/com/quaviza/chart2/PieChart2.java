/*
 * Draws a simple pie from series 0. prepare() turns each non-NaN value into a slice whose angle is
 * its share of 360 degrees and builds its label text from the style flags. drawGrid() paints the
 * slices around the view center and then calls drawLabels2(), which walks the same angles to place
 * the text. startAngle and clockwise are shared by both passes so labels line up with their
 * slices. radius is set in drawGrid and reused for label placement.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.color.FilterCanvas;
import com.quaviza.filetype.FileSignature;
import com.quaviza.model.DataPoint;
import com.quaviza.model.LabelPosition;

import java.util.ArrayList;

/**
 * 원형 차트
 */
public class PieChart2 extends ChartBase {

    @Override
    public void prepare() {

        // 첫 번째 시리즈(0)에서 값 추출
        Float[] data = chartData.valuesAt(0);
        ArrayList values = new ArrayList();

        if (data != null) {
            for (int i = 0; i < data.length; ++i) {
                if (!Float.isNaN(data[i])) {
                    // Magnitudes are used, so negative values still get a positive share of total.
                    values.add(Math.abs(data[i]));
                    total += Math.abs(data[i]);
                }
            }
        }
        for (int i = 0; i < values.size(); ++i) {

            DataPoint slice = new DataPoint();
            slice.index = i;
            slice.value = (float) values.get(i);
            slice.fill = chartData.getSeriesAt(0).getPointFill(i);
            slice.style = chartData.getSeriesAt(0).getPointStyle(i);
            slice.weight = chartData.getSeriesAt(0).getPointSize(i);

            // Rounded share of 360 degrees: value 25 of total 80 gives 112.5 + 0.5, so 113.
            // Because each angle is rounded, the angles can add up to slightly more or less than
            // 360.
            int angle = (int) ((double) slice.value * 360 / total + 0.5);
            slice.position = angle;

            FileSignature item = new FileSignature();
            fillItem(item, 0, i);
            item.scale = (float) slice.value;

            // Label parts are joined in a fixed order: series caption, category name, value,
            // percentage. Each part is added only when its flag or visibility is on.
            if (chartData.getSeriesAt(0).getStyle() != null
                    && chartData.getSeriesAt(0).getStyle().flagFour) {
                slice.name = joinText(slice.name, chartData.getSeriesAt(0).getCaption());
            }

            if (chartData.getSeriesAt(0).getStyle() != null
                    && chartData.getSeriesAt(0).getStyle().flagThree) {
                // 범주명 표시
                slice.name = joinText(slice.name, chartData.getCategories().nameAt(i));
            }

            if (item.visible) {
                // 소수점 1자리까지 표시
                slice.name = joinText(slice.name, "" + BitmapRenderer.formatDouble(slice.value, 1));
            }

            if (chartData.getSeriesAt(0).getStyle() != null
                    && chartData.getSeriesAt(0).getStyle().flagFive) {
                // The percent is rounded to a whole number: 25 of 80 gives 31.25 + 0.5, truncated
                // to 31, so the text ends in "31 %".
                slice.name = joinText(slice.name, (int) ((double) slice.value / (double) total * 100 + 0.5) + " %");
            }
            slice.attachment = item;

            slices.add(slice);
        }
        return;
    }

    private static String joinText(String a, String b) {
        // An empty first part yields just the second, so the first label part gets no leading
        // separator. Otherwise the parts are joined with a comma and a space, e.g. "Q1" and "12.5"
        // give "Q1, 12.5".
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        return a + ", " + b;
    }

    @Override
    public boolean drawGrid(Canvas canvas) {

        // The saved count lets the final restoreToCount unwind both this save and the inner one,
        // even when an exception skips the inner restore.
        int saveCount = canvas.save();

        // The pie fits the smaller view dimension, and the origin then moves to the view center.
        radius = Math.min(getWidth(), getHeight()) * 0.5f;
        canvas.translate(getWidth() / 2, getHeight() / 2);
        try {

            canvas.save();
            // In Android's arc angles 0 is three o'clock and positive angles turn clockwise, so
            // the default -90 starts at twelve o'clock.
            int start = startAngle;
            for (int i = 0; i < slices.size(); i++) {
                DataPoint slice = (DataPoint) slices.get(i);
                int sweep = slice.position;

                if (!clockwise)
                    sweep = -sweep;
                // Slices use 0.6 of the radius when there is no style or labels sit at POSITION_1,
                // which leaves room outside the pie; otherwise they use 0.8.
                float r = radius * ((chartData.getSeriesAt(0).getStyle() == null
                        || chartData.getSeriesAt(0).getStyle().position == LabelPosition.POSITION_1)
                        ? 0.6f
                        : 0.8f);
                PointF center = BitmapRenderer.rotationOffset(0, 0, r * slice.weight, start + sweep / 2.0f);

                Path path = new Path();
                path.moveTo(center.x, center.y);
                // A sweep of 360 or more in either direction is drawn as a whole oval instead of an arc.
                if (Math.abs(sweep) < 360)
                    path.arcTo(new RectF(center.x - r, center.y - r, center.x + r, center.y + r), start, sweep);
                else
                    path.addOval(new RectF(center.x - r, center.y - r, center.x + r, center.y + r), Path.Direction.CW);

                path.close();

                if (slice.fill != null)
                    slice.fill.drawPath((FilterCanvas) canvas, new RectF(center.x - r, center.y - r, center.x + r,
                            center.y + r), path);

                if (slice.style != null) {
                    slice.style.drawPath((FilterCanvas) canvas, path);
                }
                start += sweep;
            }

            canvas.restore();

            drawLabels2(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.restoreToCount(saveCount);

        return true;
    }

    private void drawLabels2(Canvas canvas) {

        canvas.save();
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);

        int angle = startAngle;

        for (int i = 0; i < slices.size(); i++) {

            DataPoint slice = (DataPoint) slices.get(i);
            FileSignature item = (FileSignature) slice.attachment;

            String text = slice.name;
            // Slices with nothing to show still advance the angle by their signed sweep, so later
            // labels stay aligned with their slices.
            if (TextUtils.isEmpty(text) && !item.visible) {
                angle += clockwise ? slice.position : -slice.position;
                continue;
            }

            int sweep = slice.position;
            if (!clockwise)
                sweep = -sweep;

            // When prepare() built no text but the item is visible, the item's own label is used,
            // falling back to its scale formatted with one decimal.
            if (TextUtils.isEmpty(text)) {
                if (item.visible) {
                    if (TextUtils.isEmpty(item.label)) {
                        text = BitmapRenderer.formatDouble(item.scale, 1);
                    } else {
                        text = item.label;
                    }
                }
            }

            if (TextUtils.isEmpty(text)) {
                angle += sweep;
                continue;
            }

            paint.setColor(Color.BLACK);
            // Defaults to black at size 20, overridden by the item's entry when it has one.
            paint.setTextSize(20);
            if (item.entry != null) {
                paint.setColor(item.entry.color);
                paint.setTextSize(item.entry.fontSize);
            }

            // Inside placement: the text box, radius*0.5 wide, is centered on the point at half
            // the radius along the slice's middle angle.
            if (chartData.getSeriesAt(0).getStyle() != null
                    && chartData.getSeriesAt(0).getStyle().position != LabelPosition.POSITION_1) {

                StaticLayout layout = new StaticLayout(text, paint, (int) ((double) radius * 0.5),
                        Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                int w = layout.getWidth();
                int h = layout.getHeight();

                // Middle angle in radians; for example, start -90 with sweep 90 gives -45 degrees.
                double ratio = (double) (angle + sweep * 0.5f) * Math.PI / 180;
                double cx = (float) ((double) radius * 0.5) * Math.cos(ratio) - (float) (w * 0.5);
                double cy = (float) ((double) radius * 0.5) * Math.sin(ratio) - (float) (h * 0.5);

                canvas.save();

                canvas.translate((float) (cx), (float) (cy));
                layout.draw(canvas);

                canvas.restore();
            } else {
                StaticLayout layout = new StaticLayout(text, paint, (int) ((double) radius * 0.5),
                        Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                int w = layout.getWidth();
                int h = layout.getHeight();

                double ratio = (double) (angle + sweep * 0.5f) * Math.PI / 180;
                // Outside placement: the box is first centered on the rim at 0.6 of the radius,
                // the slice size drawn for this case, then shifted outward by half its size along
                // the middle angle. Example at angle 0 with width 100: cx = 0.6R - 50 + 50 = 0.6R,
                // so the box's left edge touches the rim.
                double ox = (float) (w * 0.5 * Math.cos(ratio));
                double oy = (float) (h * 0.5 * Math.sin(ratio));
                double cx = ((radius * 0.6f) * Math.cos(ratio) - (float) (w * 0.5) + ox);
                double cy = ((radius * 0.6f) * Math.sin(ratio) - (float) (h * 0.5) + oy);

                canvas.save();
                canvas.translate((float) (cx), (float) (cy));
                layout.draw(canvas);

                canvas.restore();
            }

            angle += sweep;
        }

        canvas.restore();
    }

    /**
     * Angle in degrees where the first slice begins, shared by drawGrid and drawLabels2.
     */
    protected int startAngle = -90;
    /**
     * When false, each sweep is negated so the slices run counter-clockwise.
     */
    protected boolean clockwise = true;
    /**
     * Set in drawGrid, so label placement depends on drawGrid having run first.
     */
    protected float radius = 0.0f;
    private double total = 0.0;
    private ArrayList slices = new ArrayList();
}

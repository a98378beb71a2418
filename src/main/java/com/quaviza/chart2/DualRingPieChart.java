/*
 * Draws a composite pie. prepare() merges the trailing outerCount values of series 0 into a single
 * slice of the main pie and also breaks them out as their own outer ring. drawGrid() runs the
 * calcRadius, calcWidth and calcArc hooks in that order and paints the main pie. It then hands off
 * to the drawCenter and drawOverlay2 hooks, which subclasses override to draw the outer ring and
 * the connecting lines. prepare() must run before drawGrid(), because drawGrid reads the first
 * inner slice.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.LorriLor.BitmapRenderer;
import com.quaviza.color.FilterCanvas;
import com.quaviza.filetype.FileSignature;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

/**
 * 큰 도넛에 인접. 복합 형태
 *
 */
public class DualRingPieChart extends PieChart2 {

    /** 안쪽 도넛 */
    protected ArrayList innerSlices = new ArrayList<>();
    /** 바깥쪽 도넛 */
    protected ArrayList outerSlices = new ArrayList<>();

    /**
     * Sum of every non-NaN absolute value. It divides all main-pie angles, so the merged slice and
     * the leading slices together come to about 360 degrees.
     */
    private double innerTotal = 0.0;

    /**
     * Sum of only the trailing outerCount values, used to size the outer-ring slices.
     */
    protected double outerTotal = 0.0;

    /**
     * Number of trailing values shown in the outer ring. It stays -1 until prepare() sets it, and
     * hasValues() treats 0 as nothing to draw.
     */
    private int outerCount = -1;

    /**
     * Style code from the chart data: 8 makes buildOuterSlices scale outer slices to getHeight(),
     * and 9 scales them to 360 degrees.
     */
    private int chartType = 0;

    /** 간격 */
    protected float gap = -1.0F;
    /** 바깥쪽 원 크기 비율 (%) */
    protected int percent = -1;
    /** 바깥쪽 원 지름 */
    protected float holeSize = 0.0F;
    /**
     * Set by subclasses in calcArc(); DonutChart makes it equal to holeSize.
     */
    protected float innerRadius = 0.0F;

    /** 차트 전체 폭 */
    protected float extent = 0.0F;

    /**
     * 서브클래스에서 구현
     */
    public void calcWidth() {
    }

    /**
     * 서브클래스에서 구현
     */
    public void calcArc() {
    }

    /**
     * 서브클래스에서 구현
     */
    public void calcRadius() {
    }

    /**
     * 서브클래스에서 구현
     **/
    public void drawCenter(Canvas canvas) {
    }

    /**
     * 서브클래스에서 구현
     */
    public void drawOverlay2(Canvas canvas) {
    }

    /**
     * 기본 선 그리기
     *
     * @param canvas canvas
     * @param paint  pen
     * @param start  시작 포인트
     * @param end    끝 포인트
     */
    protected static void drawLine(Canvas canvas, Paint paint, PointF start, PointF end) {
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }

    /**
     * 기본 팬 생성
     *
     * @return pen
     */
    protected static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        return paint;
    }

    /**
     * 0이 아닌 값이 있는지 검사
     */
    protected final boolean hasValues() {
        // With no outer values the chart is a plain pie, so there is nothing to connect. Otherwise
        // a value counts only when it is a number and its magnitude exceeds 1e-6.
        if (outerCount == 0)
            return false;
        for (DataPoint outerSlice : (ArrayList<DataPoint>) outerSlices) {
            if (!Double.isNaN((outerSlice.value)) && Math.abs(outerSlice.value) > 1e-6)
                return true;
        }
        return false;
    }

    @Override
    public final void prepare() {

        Float[] data = chartData.valuesAt(0);

        if (data == null)
            return;

        // getIndex() gives how many trailing values go to the outer ring. -1 means unspecified,
        // and half the raw length is then used, e.g. 5 values give 2.
        outerCount = chartData.getIndex();

        if (outerCount == -1) {
            // 외곽 갯수가 지정되어 있지 않는 경우 절반으로
            outerCount = data.length / 2;
        }

        chartType = chartData.getStyle();
        percent = chartData.getOffset();

        /**
         * 값 결정
         */
        ArrayList values = new ArrayList<>();
        for (int i = 0; i < data.length; ++i) {
            // NaN entries are dropped, so values can be shorter than data; innerTotal accumulates
            // here.
            if (!Float.isNaN(data[i])) {
                values.add(Math.abs(data[i]));
                innerTotal += Math.abs(data[i]);
            }
        }

        // The clamp is needed because the count may come from the raw length, which was taken
        // before NaNs were removed.
        if (outerCount > values.size())
            outerCount = values.size();

        buildInnerSlices(values);

        /************************************************************************
         * 바깥쪽 boundary 결정
         *
         */

        if (outerCount > 0)
            buildOuterSlices(values);
    }

    @Override
    public boolean drawGrid(Canvas canvas) {

        // calcWidth and calcArc use the radius from calcRadius. gap is derived from radius only
        // afterwards, so on this call the calc hooks still see the previous gap, while drawCenter
        // and drawOverlay2 see the new one.
        calcRadius();
        calcWidth();
        calcArc();
        gap = radius * chartData.getOffsetX() / 2;

        int saveCount = canvas.save();
        try {
            // Moves the origin to the main pie's center: one radius in from the left edge of a
            // block extent wide, with that block centered in the view.
            canvas.translate(radius + (getWidth() - extent) / 2, getHeight() / 2);
            // Starting at minus half the merged slice's angle centers that slice on 0 degrees, the
            // side where the outer ring sits. Example: position 252 gives start -126, so the slice
            // spans -126 to 126. If prepare() left innerSlices empty, get(0) throws and the catch
            // below handles it.
            int startAngle = -1 * ((DataPoint) innerSlices.get(0)).position / 2;
            for (int i = 0; i < innerSlices.size(); i++) {
                DataPoint slice = (DataPoint) innerSlices.get(i);
                int sweep = slice.position;
                if (!clockwise)
                    sweep = -sweep;
                drawSlice((FilterCanvas) canvas, startAngle, slice, sweep, radius, slice.weight);
                startAngle += sweep;
            }

            // Restores before the hooks so each hook starts from the untranslated canvas and
            // applies its own translation.
            canvas.restore();

            drawCenter(canvas);
            drawOverlay2(canvas);
        } catch (Exception e) {
            // Unwinds any saves still open when the exception hit, so later drawing is not left
            // translated; the method still returns true.
            canvas.restoreToCount(saveCount);
            Log.e("DualRingPieChart", "drawGrid failed", e);
        }

        return true;
    }

    public static void drawSlice(FilterCanvas canvas, int startAngle, DataPoint slice, int sweep, float radius, float weight) {

        // The point returned for radius*weight and the slice's mid-angle is both the path start
        // and the center of the arc's bounding square, so the arc is drawn around that point
        // rather than around the origin.
        PointF center = BitmapRenderer.rotationOffset(0, 0, radius * weight, startAngle + sweep / 2.0f);

        Path path = new Path();
        path.moveTo(center.x, center.y);
        // A sweep of 360 or more in either direction is drawn as a whole oval instead of an arc.
        if (Math.abs(sweep) < 360)
            path.arcTo(new RectF(center.x - radius, center.y - radius,
                            center.x + radius, center.y + radius),
                    startAngle, sweep);
        else
            path.addOval(new RectF(center.x - radius, center.y - radius,
                    center.x + radius, center.y + radius), Path.Direction.CW);

        path.close();

        // The fill is drawn before the outline so the stroke stays on top. Either one may be null
        // and is then skipped.
        if (slice.fill != null)
            slice.fill.drawPath(canvas, new RectF(center.x - radius, center.y - radius, center.x + radius,
                            center.y + radius),
                    path);

        if (slice.style != null) {
            slice.style.drawPath(canvas, path);
        }
    }

    /**
     * 외곽 슬라이스 빌드
     *
     * @param values 값 목록 (절대값)
     */
    private void buildOuterSlices(ArrayList values) {

        // The outer ring uses the last outerCount entries of values, the same ones merged into the
        // first inner slice.
        for (int i = values.size() - outerCount; i < values.size(); ++i) {
            if (!Float.isNaN((float) values.get(i)))
                outerTotal += (float) values.get(i);
        }

        for (int i = values.size() - outerCount; i < values.size(); ++i) {

            DataPoint slice = new DataPoint();
            // Indexes are the value position plus one, so outer slices continue after the leading
            // inner slices and never take the merged slice's index 0.
            slice.index = i + 1;
            slice.value = (float) values.get(i);
            slice.fill = chartData.getSeriesAt(0).getPointFill(i);
            slice.style = chartData.getSeriesAt(0).getPointStyle(i);
            slice.weight = chartData.getSeriesAt(0).getPointSize(i);

            // Style 8 splits the view height among the outer slices; style 9 splits a full circle,
            // e.g. values 30 and 40 of 70 give 154 and 206 degrees. For any other style, position
            // is not assigned here.
            if (chartType == 8) {
                slice.position = (int) (slice.value * getHeight() / outerTotal + 0.5);
            }

            if (chartType == 9) {
                slice.position = (int) (slice.value * 360 / outerTotal + 0.5);
            }
            FileSignature item = new FileSignature();
            fillItem(item, 0, i);
            item.scale = (float) slice.value;

            slice.attachment = item;
            outerSlices.add(slice);
        }
    }

    /**
     * 내부 항목
     *
     * @param values 값 목록 (절대값)
     */
    private void buildInnerSlices(ArrayList values) {
        // 바깥쪽 항목들의 합계 슬라이스
        DataPoint slice = new DataPoint();
        slice.index = 0;
        // The merged slice's value is the sum of the outer values: values 10, 20, 30, 40 with
        // outerCount 2 give 70.
        double sum = 0.0;
        for (int i = values.size() - outerCount; i < values.size(); ++i) {
            sum += (float) values.get(i);
        }
        slice.value = sum;
        // The merged slice takes its look from the series' active point rather than from a
        // per-index entry.
        slice.fill = chartData.getSeriesAt(0).getActivePoint().fill;
        slice.style = chartData.getSeriesAt(0).getActivePoint().style;
        slice.weight = chartData.getSeriesAt(0).getActivePoint().size;

        // Adding 0.5 before truncating rounds to whole degrees. 70 of total 100 gives 252.5, so
        // 252; the leading values 10 and 20 then give 36 and 72.
        slice.position = (int) (slice.value * 360 / innerTotal + 0.5);
        innerSlices.add(slice);

        // Only the values before the outer block get their own inner slices.
        for (int i = 0; i < (values.size() - outerCount); ++i) {

            slice = new DataPoint();
            slice.index = i + 1;
            slice.value = (float) values.get(i);
            slice.fill = chartData.getSeriesAt(0).getPointFill(i);
            slice.style = chartData.getSeriesAt(0).getPointStyle(i);
            slice.weight = chartData.getSeriesAt(0).getPointSize(i);

            slice.position = (int) (slice.value * 360 / innerTotal + 0.5);

            FileSignature item = new FileSignature();
            fillItem(item, 0, i);
            item.scale = (float) slice.value;

            slice.attachment = item;
            innerSlices.add(slice);
        }
    }
}

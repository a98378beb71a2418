package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.LorriLor.BitmapRenderer;
import com.quaviza.color.FilterCanvas;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.model.DataPoint;

/**
 * 도넛 차트 안쪽 도넛에서 바깥 사분원으로 선으로 연결하고 사분원과 도넛은 분리하여 빈 작간을 두는 구조.
 */
public final class DonutChart extends DualRingPieChart{

    private float ringWidth = 0.0f;

    @Override
    public final void calcRadius() {

        if (percent <= 100) {
            // The width divisor equals extent/radius: 2 for the main pie, getOffsetX()/2 for the
            // gap, and 2*percent/100 for the outer circle's diameter. Example: getOffsetX() 1 and
            // percent 50 give 3.5, so a width of 700 allows radius 200.
            radius = Math.min(getHeight() / 2, getWidth() / ((float)chartData.getOffsetX() / 2 + 2 + (float)((percent * 2) / 100f)));
        } else {
            // Above 100 percent the outer circle is the larger one. Height then caps radius at
            // (height/2)*100/percent, so that circle still fits vertically.
            radius = Math.min(getHeight() / 2f / percent * 100, getWidth() / ((float)chartData.getOffsetX() / 2 + 2 + (float)((percent * 2) / 100f)));
        }
    }

    @Override
    public final void calcWidth() {
        extent = radius * ((float)chartData.getOffsetX() / 2 + 2 + (float)((percent * 2) / 100f));
    }

    @Override
    public final void calcArc() {

        // holeSize is the outer circle's diameter, and ringWidth is its radius.
        holeSize = radius * 2f * (float) percent / 100f;
        innerRadius = holeSize;
        ringWidth = (float) radius * (float) percent / 100f;
    }

    /**
     * 안쪽 도넛과 바깥 원을 잇는 연결선 그리기
     */
    @Override
    public final void drawOverlay2(Canvas canvas) {

        // 안쪽 0 또는 바깥쪽 0이면 그냥 도넛
        if (!hasValues())
            return;

        // 1. 기본 위치로 이동
        canvas.save();
        // Uses the same origin as the main pie in drawGrid.
        canvas.translate((float) radius + (getWidth() - extent) / 2, getHeight() / 2);
        Paint paint = createPaint();

        // 2. 각도 결정. 2개는 각을 결정하고 나머지 2개는 마주보는 접선의 기울기를 빼서 결정

        double angle = ((DataPoint) innerSlices.get(0)).position;
        double a1 = ((double) angle / 2);
        // At this angle the connector is the outer tangent shared by both circles, whose centres
        // are r + gap + ringWidth apart.
        double a2 = Math.toDegrees(Math.acos((radius - ringWidth) / (radius + ringWidth + gap)));
        a1 = Math.min(a1, a2);

        a1 = Math.toRadians(a1);

        // 시작점에서 바깥 원 중심까지의 가로 거리
        double dx = (double) (gap + ringWidth + radius) - radius * Math.cos(a1);

        // Distance from the start point to the outer circle's centre.
        double hypotenuse = Math.sqrt(Math.pow(radius * Math.sin(a1), 2) + Math.pow(dx, 2));

        // acos(ringWidth/hypotenuse) is the angle between that line and the radius to the tangent
        // point. Adding the line's own angle locates the tangent point, measured from the leftward
        // axis.
        double rad2 = (Math.toDegrees(Math.acos(ringWidth / hypotenuse)) + Math.toDegrees(Math.acos(dx / hypotenuse)));
        rad2 = Math.toRadians(rad2);

        float x1 = (float) (Math.cos(a1) * radius);
        float y1 = (float) Math.sin(a1) * radius;
        float x2 = (radius + gap + ringWidth) - (float) (Math.cos(rad2) * ringWidth);
        float y2 = (float) (Math.sin(rad2) * ringWidth);

        // The two lines mirror each other about the horizontal axis. The negative-y line is the
        // upper one.
        PointF a = new PointF(x1, -y1);
        PointF b = new PointF(x2, -y2);
        PointF c = new PointF(x1, y1);
        PointF d = new PointF(x2, y2);

        drawLine(canvas, paint, a, b);
        drawLine(canvas, paint, c, d);
        canvas.restore();
    }

    /**
     * 바깥 안쪽 도넛 그리기
     */
    @Override
    public final void drawCenter(Canvas canvas) {

        canvas.save();
        // The outer circle's centre sits ringWidth inside the right end of the composite, r + gap
        // + ringWidth from the main centre.
        canvas.translate(getWidth() - ringWidth - (getWidth() - extent) / 2, getHeight() / 2);

        // 도넛 원의 두께값
        float ringWidth = this.ringWidth;

        if (outerSlices.size() > 0) {
            // Outer slices start where the aggregate wedge ends. They always use positive sweeps
            // and ignore clockwise.
            int angle = ((DataPoint) innerSlices.get(0)).position / 2;
            for (int i = 0; i < outerSlices.size(); i++) {
                DataPoint slice = (DataPoint) outerSlices.get(i);
                int position = slice.position;
                drawSlice((FilterCanvas)canvas, angle, slice, position, ringWidth, slice.weight);
                angle += position;
            }
        } else {

            // With no outer slices, a full black disc of radius ringWidth is drawn instead.
            PointF center = BitmapRenderer.rotationOffset(0, 0, 0, 180);
            Path path = new Path();
            path.moveTo(center.x, center.y);
            path.arcTo(new RectF(center.x - ringWidth, center.y - ringWidth, center.x + ringWidth, center.y + ringWidth), 0,
                    360);

            path.close();
            SolidPainter painter = new SolidPainter(Color.BLACK);
            painter.drawPath((FilterCanvas)canvas, new RectF(center.x - ringWidth, center.y - ringWidth, center.x + ringWidth, center.y
                    + ringWidth), path);
        }
        canvas.restore();
    }
}

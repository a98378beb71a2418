/*
 * Sizes and draws a pie with a stacked bar beside it. calcRadius, calcWidth and calcArc derive the
 * radius, total width and bar size from the plot size, offsetX and percent. drawOverlay2 joins the
 * pie edge to the bar's corners, and drawCenter stacks the outer slices in the bar.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.color.FilterCanvas;
import com.quaviza.model.DataPoint;

public final class PieChart extends DualRingPieChart {
	@Override
	public final void calcRadius() {
		// The radius is the largest that fits both half the height and the total width radius·(2 +
		// offsetX/2 + percent/100). Above 100 percent the bar, 2·radius·percent/100 tall, is
		// taller than the pie, so the height limit shrinks by 100/percent; height 400 with percent
		// 200 gives 100.
		if (percent <= 100) {
			float val1 = getHeight() / 2;
			float val2 = getWidth() / (2f + chartData.getOffsetX()/2 + percent/100f);
			radius = Math.min(val1, val2);
		} else {
			float val1 = (getHeight() / 2f) / ((float)percent) * 100f;
			float val2 = getWidth() / (2f + chartData.getOffsetX()/2 + percent/100f);
			radius = Math.min(val1, val2);
		}
	}

	@Override
	public final void calcWidth() {
		extent = radius * (2 + chartData.getOffsetX()/2 + percent / 100f);
	}

	@Override
	public final void calcArc() {
		holeSize = radius * percent / 100;
		innerRadius = holeSize * 2;
	}
	
	@Override
	public final void drawOverlay2(Canvas canvas) {
		
		if (!hasValues()) return;

		canvas.save();
		// The origin moves to the pie center, with pie and bar together centered horizontally.
		canvas.translate(radius + (getWidth() - extent)/2, (int) (getHeight() / 2));
		
		Paint paint = createPaint();

		double d1 = radius;
		double h1 = holeSize;
		double d = Math.sqrt(Math.pow(radius + gap, 2) + Math.pow(holeSize, 2));
		
		double pi = ((DataPoint) innerSlices.get(0)).position;
		double a1 = Math.toDegrees(Math.asin(h1 / d));
		double a2 = Math.toDegrees(Math.asin(d1 / d));
		// The edge angle is asin(holeSize/d) + asin(radius/d), capped at half the first inner
		// slice's position in degrees.
		double a = Math.toRadians(Math.min(pi / 2, a1 + a2));
		
		float x = (float) (Math.cos(a) * radius);
		float y = (float) Math.sin(a) * radius;

		PointF p1 = new PointF(x, -y);
		PointF p2 = new PointF(radius + gap, -innerRadius / 2);

		PointF p3 = new PointF(x, y);
		PointF p4 = new PointF(radius + gap, innerRadius / 2);
		
		drawLine(canvas, paint, p1, p2);
		drawLine(canvas, paint, p3, p4);

		canvas.restore();
	}
	
	@Override
	public final void drawCenter(Canvas canvas) {
		canvas.save();
		canvas.translate(radius * 2 + gap + (getWidth() - extent)/2, (getHeight() - innerRadius) / 2);

		if (outerSlices.size() > 0) {
			float y = 0;
			RectF[] rects = new RectF[outerSlices.size()];
			for (int i = 0; i < outerSlices.size(); i++) {
				rects[i] = new RectF();
				rects[i].left = 0;
				rects[i].top = y;
				rects[i].right = radius * percent / 100;
				// Each rectangle's height is its share of outerTotal times the bar height; values
				// 30 and 10 with innerRadius 200 give 150 and 50.
				rects[i].bottom = (float) (y + (double) (((DataPoint) outerSlices.get(i)).value / outerTotal) * innerRadius);
				y = rects[i].bottom;
				((DataPoint) outerSlices.get(i)).fill.drawBounds((FilterCanvas) canvas, rects[i]);
			}
		} else {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			RectF rectf = new RectF();
			rectf.left = 0;
			rectf.top = 0;
			rectf.right = radius * percent / 100;
			rectf.bottom = innerRadius;
			canvas.drawRect(rectf, paint);
		}
		
		canvas.restore();
	}
}

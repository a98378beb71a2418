/*
 * Draws one concentric ring per series around a central hole. prepare turns each series into
 * slices measured in whole degrees. drawGrid splits the space between the hole and the plot edge
 * into equal ring widths and draws each slice as a sector clipped to its ring.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.LorriLor.BitmapRenderer;
import com.quaviza.color.FilterCanvas;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class RingChart extends PieChart2 {

	private ArrayList rings = new ArrayList();
	
	@Override
	public final void prepare() {
		
		// Series are walked from last to first, so rings[0] holds the last series.
		for (int i = chartData.seriesCount() - 1; i >= 0; i--) {
			ArrayList points = new ArrayList();
			rings.add(points);
			
			Float values[] = chartData.valuesAt(i);
			ArrayList temp = new ArrayList();
			double sum = 0.0;
			for (int j = 0; j < values.length; j++) {
				if (!Float.isNaN(values[j])) {
					temp.add(Math.abs(values[j]));
					sum += Math.abs(values[j]);
				}
			}

			for (int j = 0; j < temp.size(); j++) {
				DataPoint point = new DataPoint();
				point.index = j;
				point.value = (Float) temp.get(j);
				point.fill = chartData.getSeriesAt(i).getPointFill(j);
				point.style = chartData.getSeriesAt(i).getPointStyle(j);
				point.weight = chartData.getSeriesAt(i).getPointSize(j);

				// Each slice is its share of 360 degrees, rounded to a whole degree, after NaN
				// values are dropped and the rest made positive; 1, NaN, 3 give 90 and 270. An
				// all-zero series gives 0 for each slice.
				point.position = (int) (point.value * 360.0 / sum + 0.5);
				
				points.add(point);
			}
		}
	}
	
	@Override
	public final boolean drawGrid(Canvas canvas) {

		radius = Math.min(getWidth(), getHeight()) * 0.5f;
		int saveCount = canvas.save();
		canvas.translate(getWidth() / 2, getHeight() / 2);

		try {
			canvas.save();
			float ratio = Math.min(getWidth(), getHeight()) * 0.5f;
			float ratio2 = chartData.getSize();
			radius *= ratio2 / 100f;

			// The hole radius is half the shorter side scaled by the getSize percent; a side of
			// 400 with size 50 gives a hole of 100 and, for two rings, a width of 50 each.
			float interval = (ratio - radius) / rings.size();
			for (int i = rings.size() - 1; i >= 0; i--) {
				float radius2 = radius + (i + 1) * interval;
				float radius1 = radius + i * interval;

				canvas.save();
				
				Path path = new Path();
				path.addCircle(0, 0, radius1, Path.Direction.CW);
				// Clipping out the inner circle turns each sector into a ring segment.
				canvas.clipPath(path, Region.Op.DIFFERENCE);

				int pos = startAngle;
				// This undoes the reversed order from prepare, so with one list per series ring i,
				// counted from the innermost, shows series i.
				ArrayList points = (ArrayList) rings.get(rings.size() - 1 - i);
				for (int j = 0; j < points.size(); j++) {
					DataPoint point = (DataPoint) points.get(j);
					int arc = clockwise ? point.position : -point.position;
					float extent = (float) (radius2 * point.weight);
					// Each sector is pushed out from the center along its mid-angle by radius2
					// times the slice's weight.
					PointF cen = BitmapRenderer.rotationOffset(0, 0, extent, pos + arc / 2f);

					Path path2 = new Path();
					path2.moveTo(cen.x, cen.y);
					RectF rectf = new RectF(cen.x - radius2, cen.y - radius2, cen.x + radius2, cen.y + radius2);
					// A sweep of 360 or more in either direction is drawn as a whole oval instead of an arc.
					if (Math.abs(arc) < 360)
						path2.arcTo(rectf, pos, arc, true);
					else
						path2.addOval(rectf, Path.Direction.CW);
					path2.lineTo(cen.x, cen.y);
					
					path2.computeBounds(rectf, true);

					if (point.fill != null) {
						point.fill.drawPath((FilterCanvas) canvas, rectf, path2);
					}
					if (point.style != null) {
						point.style.drawPath((FilterCanvas) canvas, path2);
					}
					pos += arc;
				}
				
				canvas.restore();
			}
			canvas.restore();
		} catch (Exception e) {}

		// Restores every save made above, even when drawing threw part way.
		canvas.restoreToCount(saveCount);
		return true;
	}
}

/*
 * Builds one column renderer per series on each layout and draws them in the series pass. Each
 * renderer gets the series' values as data points and a parallel list of base points: zero for the
 * first series and for other styles, and the previous series' values when the chart style is 3 or
 * 4.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.CurveRenderer;
import com.quaviza.filetype.FileSignature;

import java.util.ArrayList;

public final class ColumnChart extends GridLineRenderer {
	private ArrayList columns = new ArrayList();

	@Override
	public final void prepare() {
		super.prepare();
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (chartData == null) return;
		int nPoints = chartData.getPointCount();
		// getPointCount is used here as the number of points in each group. When it is not
		// positive, no columns are built.
		if (nPoints <= 0) return;
		
		columns.clear();
		for (int i = 0; i < chartData.seriesCount(); i++) {
			CurveRenderer column = new CurveRenderer(primaryAxis);
			
			// The fill is the series' point fill at index i, the series index, and it colors the
			// whole renderer.
			column.pathRenderer = chartData.getSeriesAt(i).getPointFill(i);
			column.bounds.left = 0;
			column.bounds.bottom = getHeight();
			column.bounds.top = 0;
			column.bounds.right = getWidth();

			for (int j = 0; j < nPoints; j++) {
				FileSignature item = new FileSignature();
				item.rotation = chartData.valueAt(i, j);
				item.scale = chartData.adjustedValueAt(i, j);
				fillItem(item, i, j);
				column.dataPoints.add(j, item);
				
				if (i == 0) {
					FileSignature mirror = new FileSignature();
					mirror.rotation = 0;
					mirror.scale = 0;
					column.mirroredPoints.add(j, mirror);
				} else {
					// styles 4 and 3 stack on top of the previous group
					if (chartData.getStyle() == 4 || chartData.getStyle() == 3) {
						FileSignature mirror = new FileSignature();
						// Only the immediately preceding series serves as base; for series 2 at
						// point j the base is series 1's raw and adjusted values at j.
						mirror.rotation = chartData.valueAt(i - 1, j);
						mirror.scale = chartData.adjustedValueAt(i - 1, j);
						column.mirroredPoints.add(j, mirror);
					} else {
						FileSignature mirror = new FileSignature();
						mirror.rotation = 0;
						mirror.scale = 0;
						column.mirroredPoints.add(j, mirror);
					}
				}
			}
			column.computeLayout();
			columns.add(column);
		}
	}
	
	@Override
	public final boolean drawSeries(Canvas canvas) {
		
		// The save and restore pair undoes matrix or clip changes made by the renderers.
		canvas.save();
		
		for (int i = 0; i < columns.size(); i++) {
			((CurveRenderer) columns.get(i)).draw(canvas);
		}			

		canvas.restore();
			
		return true;
	}
}

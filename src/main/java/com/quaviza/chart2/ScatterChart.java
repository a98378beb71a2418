/*
 * Builds one line series per data series on each layout and draws them in the series pass. Each
 * spans the whole plot and takes its marker type from getPrecisionAt, the series' values as
 * points, and its child overlays.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.LineSeries;
import com.quaviza.filetype.FileSignature;
import com.quaviza.model.Series;

import java.util.ArrayList;

public final class ScatterChart extends GridLineRenderer {
	private ArrayList points = new ArrayList();

	@Override
	public final void prepare() {
		super.prepare();
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cleared before the early returns, so missing data or zero points leaves nothing drawn.
		points.clear();

		if (chartData == null) return;
		int nPoints = chartData.getPointCount();
		if (nPoints <= 0) return;
		
		for (int i = 0; i < chartData.seriesCount(); i++) {
			LineSeries line = new LineSeries(primaryAxis, chartData);
			
			Series sr = chartData.getSeriesAt(i);
			// The fill and style of point 0 apply to the whole line.
			line.lineStyle = sr.getPointFill(0);
			line.paintSource = sr.getPointStyle(0);
			
			line.bounds.left = 0;
			line.bounds.bottom = getHeight();
			line.bounds.top = 0;
			line.bounds.right = getWidth();

			line.markerType = chartData.getPrecisionAt(i);
			
			for (int j = 0; j < nPoints; j++) {
				FileSignature item = new FileSignature();
				
				fillItem(item, i, j);
				item.rotation = chartData.valueAt(i, j);
				item.scale = chartData.adjustedValueAt(i, j);
				line.dataPoints.add(item);
			}
			ArrayList children = sr.getChildren();
			if (children != null) {
				line.overlays = children;
			}
			if (chartData.getSeriesAt(i) != null) {
				line.numberFormat = chartData.getSeriesAt(i).kind;
			}
			line.layoutPoints();
			points.add(line);
		}
	}
	
	@Override
	public final boolean drawSeries(Canvas canvas) {
		
		// The save and restore pair undoes matrix or clip changes made by the series.
		canvas.save();
		
		for (int i = 0; i < points.size(); i++) {
			((LineSeries) points.get(i)).draw(canvas);
		}			

		canvas.restore();
			
		return true;
	}
}

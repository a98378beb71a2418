/*
 * Builds one area renderer per data series on each layout and draws them, with their labels, in
 * the foreground pass. Each renderer spans the whole chart and gets one label item per point plus
 * the series' child overlays. drawForeground only replays what the last layout built.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.ChartRenderer;
import com.quaviza.filetype.FileSignature;
import com.quaviza.model.Series;

import java.util.ArrayList;

public final class AreaChart extends GridLineRenderer {
	/**
	 * Renderers built by the last onLayout that got past its early returns, in series order.
	 */
	private ArrayList areas = new ArrayList();

	@Override
	public final void prepare() {
		super.prepare();
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (chartData == null) return;
		int nPoints = chartData.getPointCount();
		if (nPoints <= 0) return;
		
		areas.clear();
		for (int i = 0; i < chartData.seriesCount(); i++) {
			ChartRenderer area = new ChartRenderer(primaryAxis, secondaryAxis);
			Series series = chartData.getSeriesAt(i);
			area.bounds.left = 0;
			area.bounds.bottom = getHeight();
			area.bounds.top = 0;
			area.bounds.right = getWidth();
			
			area.setData(series);
			area.setSeries(chartData);
			
			for (int j = 0; j < nPoints; j++) {
				FileSignature item = new FileSignature();
				
				
				// fillItem sets label placement, visibility and text, and leaves the value fields
				// alone, so setting rotation and scale afterwards loses nothing.
				fillItem(item, i, j);
				item.rotation = chartData.valueAt(i, j);
				item.scale = chartData.adjustedValueAt(i, j);
				area.labels.add(item);
			}

			ArrayList children = series.getChildren();
			if (children != null) {
				area.overlays = children;
			}
			area.layoutPoints();
			areas.add(area);
		}
	}

	@Override
	public final boolean drawForeground(Canvas canvas) {
		
		// The save and restore pair keeps matrix or clip changes made by the renderers out of
		// later drawing passes.
		canvas.save();
		
		for (int i = 0; i < areas.size(); i++) {
			((ChartRenderer) areas.get(i)).draw(canvas);
			((ChartRenderer) areas.get(i)).drawLabels(canvas);
		}			

		canvas.restore();
			
		return true;
	}
}

/*
 * Lays data out by point rather than by series: each point index gets a ChartSeries holding every
 * series' value, fill and line style at that point, placed in its own slice of the plot.
 * drawLegend draws each slice shifted to its left edge. For column slices it then joins each
 * series' anchors across all slices and draws that series' linear or polynomial trendlines through
 * them.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.quaviza.chart.ChartSeries;
import com.quaviza.chart.TrendPainter;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.filetype.FileSignature;
import com.quaviza.model.Trendline;

import java.util.ArrayList;

public final class LineChart extends GridLineRenderer {
	private ArrayList columns = new ArrayList();

	@Override
	public final void prepare() {
		super.prepare();
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cleared before the early returns, so missing data or zero points leaves no slices.
		columns.clear();

		if (chartData == null) return;
		int nPoints = chartData.getPointCount();
		if (nPoints <= 0) return;
		int nSeries = chartData.seriesCount();
		float gapRatio = chartData.getOffsetX();
		float barRatio = chartData.getOffsetY();
		float baseY = getHeight();
		for (int j = 0; j < nPoints; j++) {
			ChartSeries series = new ChartSeries(primaryAxis, chartData, j);
			// Spacing 2 stacks horizontal bands upward from the bottom, each getCatStepY tall;
			// with height 300 and step 100 the bands are 200 to 300, 100 to 200 and 0 to 100.
			// Other spacings place columns from left to right, each getCatStepX wide.
			if (chartData.getSpacing() == 2) {
				series.mode = chartData.getStyle();
				series.bounds.left = 0;
				series.bounds.bottom = baseY;
				series.bounds.top = baseY - getCatStepY();
				series.bounds.right = getWidth();
				baseY -= getCatStepY();
			} else {
				series.mode = chartData.getStyle();
				series.bounds.left = getCatStepX() * j;
				series.bounds.top = 0;
				series.bounds.bottom = getHeight();
				series.bounds.right = getCatStepX() * (j + 1);
			}
			for (int i = 0; i < nSeries; i++) {
				chartData.getSeriesAt(i);
				FileSignature item = new FileSignature();
				item.rotation = chartData.valueAt(i, j);
				item.scale = chartData.adjustedValueAt(i, j);
				fillItem(item, i, j);
				series.items.add(item);
				
				Effect fill = chartData.getSeriesAt(i).getPointFill(j);
				series.elements.add(fill);
				
				LineStyle style = chartData.getSeriesAt(i).getPointStyle(j);
				series.overlays.add(style);
			}
			if (chartData.getSeriesAt(j) != null) {
				series.numberFormat = chartData.getSeriesAt(j).kind;
			}
			series.setBarRatios(gapRatio, barRatio);
			series.layout();
			columns.add(series);
		}
	}
	
	@Override
	public final boolean drawLegend(Canvas canvas) {
		for (int i = 0; i < columns.size(); i++) {
			canvas.save();
			// Each slice is drawn relative to its own left edge.
			canvas.translate(((ChartSeries) columns.get(i)).bounds.left, 0);
			((ChartSeries) columns.get(i)).draw(canvas);
			canvas.restore();
		}			
		if (chartData.getSpacing() != 2) {
			for (int i = 0; i < chartData.seriesCount(); i++) {
				ArrayList trendlines = chartData.getSeriesAt(i).getChildren();
				if (trendlines != null) {
					ArrayList point = new ArrayList();
					for (ChartSeries series: (ArrayList<ChartSeries>) columns) {
						PointF pf = new PointF();
						// Anchor x is local to its slice, so the slice offset is added back. Every
						// slice's anchors need an entry for each series index.
						pf.x = series.anchors[i].x + series.bounds.left;
						pf.y = series.anchors[i].y;
						point.add(pf);
					}
					PointF dataPoints[] = (PointF[]) point.toArray(new PointF[point.size()]);
					canvas.save();
					// Moves the origin to the first slice's baseY and flips the y axis, so trend
					// points plot with y growing upward from that base.
					canvas.translate(0f, ((ChartSeries) columns.get(0)).baseY);
					canvas.scale(1f, -1f);
					for (int j = 0; j < trendlines.size(); j++)
					{
						TrendPainter trendPainter = new TrendPainter((Trendline) trendlines.get(j));
						// Only the linear and polynomial degrees draw anything; other degrees are
						// skipped.
						if (((Trendline)trendlines.get(j)).degree == Trendline.TYPE_LINEAR ) {
							trendPainter.drawTrendLine(canvas, dataPoints);
						}
						if (((Trendline)trendlines.get(j)).degree == Trendline.TYPE_POLY ) {
							trendPainter.drawSplineCurve(canvas, dataPoints);
						}
					}
					canvas.restore();
				}
			}
		}
			
		return true;
	}
}

/*
 * Shared base for the chart types: holds the chart data, both value axes and their views, and the
 * layout rectangle, and turns per-point label settings into label items. Callers set data and
 * axes, then onLayout records the bounds that getWidth and getHeight report. Subclasses override
 * the draw hooks they use; each hook returns false here.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.quaviza.filetype.FileSignature;
import com.quaviza.layout.BaseView;
import com.quaviza.model.Bounds;
import com.quaviza.model.ChartData;
import com.quaviza.model.LabelPosition;
import com.quaviza.model.Series;
import com.quaviza.model.ValueAxis;

public abstract class ChartBase {
	protected ValueAxis primaryAxis;
	protected ValueAxis secondaryAxis;
	protected BaseView secondaryAxisView;
	protected BaseView primaryAxisView;
	
	/**
	 * Last rectangle given to onLayout; width and height are zero until the first layout.
	 */
	private Rect bounds = new Rect();

	protected ChartData chartData;
	
	public final void setChartData(ChartData _data) {
		chartData = _data;
	}

	public abstract void prepare();
	public final void setPrimaryAxis(ValueAxis axis) {
		primaryAxis = axis;
	}

	public final void setSecondaryAxis(ValueAxis axis) {
		secondaryAxis = axis;
	}

	public final void setSecondaryAxisView(BaseView view) {
		secondaryAxisView = view;
	}

	public final void setPrimaryAxisView(BaseView view) {
		primaryAxisView = view;
	}
	
	public final int getWidth() {
		return bounds.width();
	}

	public final int getHeight() {
		return bounds.height();
	}

	public void onLayout(boolean changed, int l, int t, int r, int b) {
		
		bounds.left = l;
		bounds.top = t;
		bounds.right = r; 
		bounds.bottom = b;
	}
	
	/**
	 * Fills a label item for one point of series row. Nothing is set when the series has no style.
	 * Otherwise the position kind is always set, and placement, visibility and text only when a
	 * style entry's id matches the point.
	 */
	public final void fillItem(FileSignature item, int row, int point) {
		LabelPosition pos = chartData.getSeriesAt(row).getStyle();
		if (pos != null) {
			item.entry = pos.font;
			item.visible = pos.flagTwo;

			int index = pos.idAt(point);
			// slot of the data label that belongs to this point
			int slot = point;
			// The point has no direct entry, so this looks for the label slot whose idAt
			// equals the point and uses that slot instead.
			if (index == -1) {
				int count = pos.items != null ? pos.items.length : 0;
				for (int i = 0; i < count; i++) {
					index = pos.idAt(i);
					if (index == point) {
						slot = i;
						break;
					}
				}
			}
			
			// Precedence, lowest first: the default, the chart-wide label position, the series
			// position, then a per-point item whose id equals the point.
			int kind = LabelPosition.DEFAULT_POSITION;
			if (chartData.getLabelPosition() != null) {
				kind = chartData.getLabelPosition().position;
			}
			
			Series series = chartData.getSeriesAt(row);
			if (series != null) {
				LabelPosition seriesStyle = series.getStyle();
				if (seriesStyle != null) {
					if (seriesStyle.items != null && seriesStyle.items.length != 0) {
						boolean found = false;
						for (int i = 0; i < seriesStyle.items.length; i++) {
							if (seriesStyle.items[i].id == point) {
								kind = seriesStyle.items[i].labelPosition;
								found = true;
								break;
							}
						}
						if (found == false) kind = seriesStyle.position;
					} else {
						kind = seriesStyle.position;
					}
				}
			}
			
			item.kind = kind;
			
			// With no match, index holds the last id seen, or -1 with no items, so it differs from
			// the point and the item keeps only the values set above. Example: point 2 with
			// idAt(2) = -1, idAt(0) = 5 and idAt(1) = 2 gives slot 1 and continues.
			if (index != point) return;
			// A point whose slot isEnabled is hidden and gets no position or text.
			if (pos.isEnabled(slot)) {
				item.visible = false;
				return;
			}
			Bounds rect = (pos.items != null && slot >= 0 && slot < pos.items.length) ? pos.items[slot].bounds : null;
			if (rect != null) {
				item.x = rect.x;
				item.y = rect.y;
			}
			boolean visible = false;
			visible = (pos.items != null && slot >= 0 && slot < pos.items.length) ? pos.items[slot].shown : false;
			// The OR keeps an item visible that the style flag already made visible.
			item.visible |= visible;
			if ( pos.styleAt(slot) != null )
			{
				item.entry = pos.styleAt(slot);
			}

			item.label = (pos.items != null && slot >= 0 && slot < pos.items.length) ? pos.items[slot].text : null;
			item.index = pos.items[slot].id;
		}
	}

	public boolean drawSeries(Canvas canvas) { return false; }
	public boolean drawLabels(Canvas canvas) { return false; }
	public boolean drawLegend(Canvas canvas) { return false; }
	public boolean drawGrid(Canvas canvas) { return false; }
	public boolean drawOverlay(Canvas canvas) { return false; }
	public boolean drawForeground(Canvas canvas) { return false; }
}

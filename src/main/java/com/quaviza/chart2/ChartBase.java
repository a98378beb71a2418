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

/**
 * Base for all chart kinds. Every draw hook below returns false here, and a subclass overrides
 * only the hooks it paints, returning true from them.
 */
public abstract class ChartBase {
	protected ValueAxis titleStyle;
	protected ValueAxis axisStyle;
	protected BaseView titleFont;
	protected BaseView axisFont;
	
	private Rect bounds = new Rect();

	protected ChartData chartData;
	
	public final void setChartData(ChartData _data) {
		chartData = _data;
	}

	public abstract void prepare();
	public final void setTitleStyle(ValueAxis style) {
		titleStyle = style;
	}

	public final void setAxisStyle(ValueAxis style) {
		axisStyle = style;
	}

	public final void setTitleFont(BaseView font) {
		titleFont = font;
	}

	public final void setAxisFont(BaseView font) {
		axisFont = font;
	}
	
	public final int getWidth() {
		return bounds.width();
	}

	public final int getHeight() {
		return bounds.height();
	}

	/**
	 * Stores the chart box that getWidth and getHeight read. Subclasses call super first so that
	 * sizes are valid before they build their children.
	 */
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		
		bounds.left = l;
		bounds.top = t;
		bounds.right = r; 
		bounds.bottom = b;
	}
	
	/**
	 * Copies the data-label settings of series `row` into `item` for `point`. If the series has no
	 * style, `item` is left unchanged.
	 */
	public final void fillItem(FileSignature item, int row, int point) {
		LabelPosition pos = chartData.getSeries(row).getStyle();
		if (pos != null) {
			item.entry = pos.entry;
			item.visible = pos.visible;

			int index = pos.findIndex(point);
			// slot of the data label that belongs to this point
			int slot = point;
			// The point has no direct entry, so this looks for the label slot whose findIndex
			// equals the point and uses that slot instead.
			if (index == -1) {
				int count = pos.dataLabels != null ? pos.dataLabels.length : 0;
				for (int i = 0; i < count; i++) {
					index = pos.findIndex(i);
					if (index == point) {
						slot = i;
						break;
					}
				}
			}
			
			// Kind precedence runs from highest to lowest: the matching per-point label kind, then
			// the series style kind, then the chart default entry kind, then DEFAULT_KIND.
			int kind = LabelPosition.DEFAULT_KIND;
			if (chartData.getDefaultEntry() != null) {
				kind = chartData.getDefaultEntry().kind;
			}
			
			Series series = chartData.getSeries(row);
			if (series != null) {
				LabelPosition seriesStyle = series.getStyle();
				if (seriesStyle != null) {
					if (seriesStyle.dataLabels != null && seriesStyle.dataLabels.length != 0) {
						boolean found = false;
						for (int i = 0; i < seriesStyle.dataLabels.length; i++) {
							if (seriesStyle.dataLabels[i].pointIndex == point) {
								kind = seriesStyle.dataLabels[i].pointKind;
								found = true;
								break;
							}
						}
						if (found == false) kind = seriesStyle.kind;
					} else {
						kind = seriesStyle.kind;
					}
				}
			}
			
			item.kind = kind;
			
			// Position, text, entry override and index are applied only when the point owns a
			// label slot. Otherwise only entry, visible and kind are set.
			if (index != point) return;
			if (pos.isHidden(slot)) {
				item.visible = false;
				return;
			}
			Bounds rect = (pos.dataLabels != null && slot >= 0 && slot < pos.dataLabels.length) ? pos.dataLabels[slot].bounds : null;
			if (rect != null) {
				item.x = rect.x;
				item.y = rect.y;
			}
			boolean visible = false;
			visible = (pos.dataLabels != null && slot >= 0 && slot < pos.dataLabels.length) ? pos.dataLabels[slot].x : false;
			// The OR means a slot can only turn a label on. Only isHidden above can turn it off.
			item.visible |= visible;
			if ( pos.getEntry(slot) != null )
			{
				item.entry = pos.getEntry(slot);
			}

			item.label = (pos.dataLabels != null && slot >= 0 && slot < pos.dataLabels.length) ? pos.dataLabels[slot].text : null;
			item.index = pos.dataLabels[slot].pointIndex;
		}
	}

	public boolean drawSeries(Canvas canvas) { return false; }
	public boolean drawLabels(Canvas canvas) { return false; }
	public boolean drawLegend(Canvas canvas) { return false; }
	public boolean drawGrid(Canvas canvas) { return false; }
	public boolean drawOverlay(Canvas canvas) { return false; }
	public boolean drawForeground(Canvas canvas) { return false; }
}

package com.quaviza.color;

import com.quaviza.model.ChartTitle;

import org.apache.poi.hslf.picture.PictureRenderer;

/**
 * One whole chart as ChartBuilder builds it: the title, the legend and the plot area. Any of the
 * three may be null.
 */
public final class ChartModel {

	private ChartTitle title = null;
	private PictureRenderer legend = null;
	private com.quaviza.model.ChartModel plotArea = null;

	public void setTitle(ChartTitle title) {
		this.title = title;
	}

	public ChartTitle getTitle() {
		return title;
	}

	public void setLegend(PictureRenderer legend) {
		this.legend = legend;
	}

	public PictureRenderer getLegend() {
		return legend;
	}

	public void setPlotArea(com.quaviza.model.ChartModel plotArea) {
		this.plotArea = plotArea;
	}

	public com.quaviza.model.ChartModel getPlotArea() {
		return plotArea;
	}

	/**
	 * The legend position: 0 without a legend, else 1 right, 2 top, 3 bottom, 4 left, 5 top right.
	 */
	public int getLayoutMode() {
		return legend != null ? legend.getPosition() : 0;
	}

	/**
	 * Runs once every part is set: the plot area collects its series and ranges, then the legend
	 * takes its entries from it.
	 */
	public void complete() {
		if (plotArea == null) {
			return;
		}
		plotArea.applyFormats();
		if (legend != null) {
			legend.setOwner(plotArea);
			legend.loadEntries();
		}
	}
}

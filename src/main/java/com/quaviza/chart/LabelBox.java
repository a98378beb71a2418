/*
 * Holds one placed value label: its text layout and its flipped-space drawing position.
 */
package com.quaviza.chart;

import android.text.StaticLayout;

final class LabelBox {
	float x, y;
	public StaticLayout layout;
	private ChartSeries series;

	LabelBox(ChartSeries series) {
		this.x = 0;
		this.y = 0;
		this.series = series;
	}
}

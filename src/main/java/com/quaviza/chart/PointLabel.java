/*
 * Holds one value label for a line series, with its text layout and position.
 */
package com.quaviza.chart;

import android.text.StaticLayout;

final class PointLabel
{
	PointLabel(LineSeries s)
	{
		owner = s;
		x = 0;
		y = 0;
	}

	public StaticLayout layout;
	private LineSeries owner;
	float x;
	float y;
}

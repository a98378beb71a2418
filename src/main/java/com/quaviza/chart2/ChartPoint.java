/*
 * Mutable x/y pair holding one computed radar vertex, tied to its chart.
 */
package com.quaviza.chart2;

final class ChartPoint
{
	float x;
	float y;
	private RadarChart chart;

	ChartPoint(RadarChart chart)
	{
		this.chart = chart;
	}
}

/*
 * Orders PointF objects by ascending x with Float.compare, which puts NaN x values after every
 * number.
 */
package com.quaviza.chart;

import android.graphics.PointF;

final class PointXComparator2 implements java.util.Comparator
{
	PointXComparator2(LineSeries s)
	{
		series = s;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		PointF p1 = (PointF)obj1;
		PointF p2 = (PointF)obj2;
		return Float.compare(p1.x, p2.x);
	}

	private LineSeries series;
}

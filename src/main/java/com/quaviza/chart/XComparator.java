/*
 * Orders points by ascending x using Float.compare, so trend lines receive their points from left
 * to right.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import java.util.Comparator;

final class XComparator implements Comparator 
{
	private ChartRenderer chart;
	
	XComparator(ChartRenderer chart)
	{
		super();
		this.chart = chart;
	}

	@Override
	public final int compare(Object obj1, Object obj2) 
	{
		PointF p1 = (PointF) obj1;
		PointF p2 = (PointF) obj2;
		
		return Float.compare(p1.x, p2.x);
	}
}

/*
 * Holds one plotted point's scaled position plus its label text, ordering key, marker size and
 * optional per-point label settings.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import com.quaviza.filetype.FileSignature;

public final class DataPoint extends PointF	//PointF比Point多了float值的结构
{
	private ChartRenderer owner;
	public String text;  //给label取值
	public int index; //key
	public float size;//marker图片大小
	public FileSignature labelInfo;

	public DataPoint(ChartRenderer owner)
	{
		super();
		this.owner = owner;
	}
}

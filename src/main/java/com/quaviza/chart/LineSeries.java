/*
 * Lays out one series of values as evenly spaced points inside bounds, scaled by the value axis
 * grid range. It draws them as connected segments with markers, trendline overlays and optional
 * value labels. layoutPoints fills points, originY and the label list that draw and its helpers
 * read, so it must run after bounds, dataPoints and the axis are set and before draw. A point
 * whose value is NaN stays NaN and leaves a gap.
 */
package com.quaviza.chart;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public final class LineSeries
{
	public LineSeries(com.quaviza.model.ValueAxis axis, com.quaviza.model.ChartData data)
	{
		valueAxis = axis;
		dataPoint = data;
		dataPoints = new java.util.ArrayList();
	}

	/**
	 * The plot area for this series; only its width and height are read.
	 */
	public RectF bounds = new RectF();
	private com.quaviza.model.ValueAxis valueAxis;
	public java.util.ArrayList dataPoints;
	private float originY = 0;
	public com.quaviza.drawing.Effect lineStyle = null;
	public com.quaviza.drawing.LineStyle paintSource = null;
	/**
	 * draw skips point markers when this is -1. Any other value is passed to Marker as its type.
	 */
	public int markerType = -2;
	private float lineWidth = 5f;
	private PointF[] points;
	private float offsetX = 0;
	private float offsetY = 0;
	private com.quaviza.model.ChartData dataPoint;
	/**
	 * Trendline entries; null means there are none.
	 */
	public java.util.ArrayList overlays = null;
	public String numberFormat = null;

	public void layoutPoints()
	{
		// Labels are rebuilt on every layout pass.
		labels = null;
		if(dataPoints.size() == 0)
		{
			points = new PointF[0];
			return;
		}
		int numberOfPoints = dataPoints.size();
		// Values map to pixels by height over grid span. Height 300 with a grid from -50 to 100
		// gives dScale 2 and originY 200, the distance from the top to value 0.
		double dScale = (double)bounds.height() /
			(valueAxis.getGridMax() - valueAxis.getGridMin());
		// Each point is centred in its own slot: width 300 with 3 points gives x = 50, 150 and
		// 250.
		float spacingX = bounds.width() / numberOfPoints;
		originY = (float)(valueAxis.getGridMax() * dScale);
		points = new PointF[numberOfPoints];
		for(int i = 0; i < numberOfPoints; i++)
		{
			com.quaviza.filetype.FileSignature dataPoint =
				(com.quaviza.filetype.FileSignature)dataPoints.get(i);
			points[i] = new PointF();
			if(Float.isNaN(dataPoint.rotation))
			{
				points[i].x = Float.NaN;
				points[i].y = Float.NaN;
			}
			else
			{
				// y is measured upward from value 0, so a rotation of 25 with dScale 2 becomes 50.
				points[i].y = (float)(dataPoint.rotation * dScale);
				points[i].x = i * spacingX + spacingX / 2f;

				float x = points[i].x;
				float y = points[i].y;

				// A label is made only when scale is a number and visible is true. Its text is
				// scale run through formatFloat, unless label is non-empty.
				if(!Float.isNaN(dataPoint.scale))
				{
					if(dataPoint.visible)
					{
						TextPaint textPaint = new TextPaint();
						textPaint.setAntiAlias(true);
						textPaint.setTextSize(20);
						textPaint.setColor(android.graphics.Color.BLACK);
						if(dataPoint.entry != null)
						{
							textPaint.setColor(dataPoint.entry.color);
							textPaint.setTextSize(dataPoint.entry.fontSize);
						}
						String text = TextUtils.isEmpty(dataPoint.label)
							? com.LorriLor.BitmapRenderer.formatFloat(dataPoint.scale, 1, numberFormat)
							: dataPoint.label;
						PointLabel label = new PointLabel(this);
						float measuredWidth = textPaint.measureText(text);
						// The layout is one pixel wider than the measured text, so the text stays
						// on one line.
						StaticLayout layout = new StaticLayout(text, textPaint, ((int)measuredWidth) + 1, android.text.Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
						label.layout = layout;
						// Label coordinates share the point's upward-y space, and each kind
						// offsets from the point by the layout size. For example, POSITION_5
						// raises the label by one full layout height.
						if(dataPoint.kind == com.quaviza.model.LabelPosition.POSITION_5)
						{
							label.x = x - layout.getWidth() / 2;
							label.y = y + layout.getHeight();
						}
						else if(dataPoint.kind == com.quaviza.model.LabelPosition.POSITION_1)
						{
							label.x = x - layout.getWidth() / 2;
							label.y = y + layout.getHeight() / 2;
						}
						else if(dataPoint.kind == com.quaviza.model.LabelPosition.POSITION_6)
						{
							label.x = x - layout.getWidth() / 2;
							label.y = y - layout.getHeight() / 2;
						}
						else if(dataPoint.kind == com.quaviza.model.LabelPosition.POSITION_8)
						{
							label.x = x - layout.getWidth();
							label.y = y + layout.getHeight() / 2;
						}
						else if(dataPoint.kind == com.quaviza.model.LabelPosition.POSITION_9)
						{
							label.x = x + layout.getWidth() / 2;
							label.y = y + layout.getHeight() / 2;
						}
						else
						{
							// free placement relative to the plot size
							label.x = x + dataPoint.x * bounds.width();
							// The fractions scale with the bounds: a dataPoint.x of 0.1 on a
							// 300-wide bounds moves the label 30 right, and a dataPoint.y of 0.1
							// on a 200-high bounds lowers it 20 on screen.
							label.y = y - dataPoint.y * bounds.height();
						}
						if(labels == null)
						{
							labels = new java.util.ArrayList();
						}
						labels.add(label);
					}
				}
			}
		}
	}

	private java.util.ArrayList labels;

	public void draw(android.graphics.Canvas canvas)
	{
		canvas.save();
		// Translating to originY and flipping y makes values rise from the zero line. With originY
		// 200 and dScale 2, a value of -50 (y -100) lands at screen y 300.
		canvas.translate(offsetX, originY + offsetY);
		canvas.scale(1, -1);
		android.graphics.Paint paint = new android.graphics.Paint();
		// A paintSource paint is used as it is. Otherwise a round-capped stroke paint is built
		// with a SolidPainter colour, or with magenta when lineStyle is anything else.
		if(paintSource != null)
		{
			paint = paintSource.createPaint();
		}
		else
		{
			if(lineStyle instanceof com.quaviza.drawing.SolidPainter)
			{
				paint.setColor(((com.quaviza.drawing.SolidPainter)lineStyle).getColor());
			}
			else
			{
				paint.setColor(0xFFFF00FF);
			}
			paint.setStrokeWidth(lineWidth);
			paint.setAntiAlias(true);
			paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
		}
		// A segment is drawn only when both of its ends are numbers, so one NaN point removes the
		// segments on both sides of it.
		for(int i = 1; i < points.length; i++)
		{
			PointF p1 = points[i - 1];
			PointF p2 = points[i];
			if(Float.isNaN(p1.x))
			{
				continue;
			}
			if(Float.isNaN(p1.y))
			{
				continue;
			}
			if(Float.isNaN(p2.x))
			{
				continue;
			}
			if(Float.isNaN(p2.y))
			{
				continue;
			}
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		}
		for(int i = 0; i < points.length; i++)
		{
			PointF p = points[i];
			if(Float.isNaN(p.x))
			{
				continue;
			}
			if(Float.isNaN(p.y))
			{
				continue;
			}

			if(markerType != -1)
			{
				// Markers are size 12 and are drawn in the same flipped space as the line.
				com.quaviza.model.Marker marker = new com.quaviza.model.Marker(p.x, p.y, markerType, lineStyle, paintSource, 12);
				marker.draw(canvas);
			}
		}
		// Trendlines share the flipped transform. Labels are drawn after restore because
		// drawLabels sets up its own transform.
		drawOverlays(canvas);
		canvas.restore();
		drawLabels(canvas);
	}

	private void drawOverlays(android.graphics.Canvas canvas)
	{
		if(overlays == null)
		{
			return;
		}
		java.util.ArrayList list = new java.util.ArrayList();
		// The sort works on a copy, so points keeps its order. Float.compare puts NaN x values
		// after all others.
		for(PointF element : points)
		{
			list.add(element);
		}
		// Sort points by x value
		java.util.Collections.sort(list,
			new PointXComparator2(this));
		PointF[] sortedPoints = (PointF[])list.toArray(new PointF[list.size()]);

		for(int i = 0; i < overlays.size(); i++)
		{
			TrendPainter painter = new TrendPainter((com.quaviza.model.Trendline)overlays.get(i));

			// Only linear and polynomial degrees draw anything; other degrees add nothing.
			if(((com.quaviza.model.Trendline)overlays.get(i)).degree == com.quaviza.model.Trendline.TYPE_LINEAR)
			{
				painter.drawTrendLine(canvas, sortedPoints);
			}
			if(((com.quaviza.model.Trendline)overlays.get(i)).degree == com.quaviza.model.Trendline.TYPE_POLY)
			{
				painter.drawSplineCurve(canvas, sortedPoints);
			}
		}
	}

	private void drawLabels(android.graphics.Canvas canvas)
	{
		if(labels == null)
		{
			return;
		}
		canvas.save();
		// The outer flip puts labels in the points' upward-y space. The flip for each label turns
		// its text upright again at (label.x, label.y).
		canvas.translate(0, originY);
		canvas.scale(1, -1);
		int count = labels.size();
		for(int i = 0; i < count; i++)
		{
			PointLabel label = (PointLabel)labels.get(i);
			canvas.save();
			canvas.translate(label.x, label.y);
			canvas.scale(1, -1);
			label.layout.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}
}

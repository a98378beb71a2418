/*
 * Turns a series' keyed value maps into chart points and paints them. layoutPoints must run first,
 * after bounds, data, series and any labels are set. It builds one DataPoint per series entry,
 * fills x, y, text and size from the data maps in ascending key order, attaches matching label
 * settings and scales the values into pixels. draw then paints markers and trend lines, and
 * drawLabels paints text; both work on a canvas moved to the computed origin and flipped so that y
 * grows upward.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quaviza.model.ChartData;
import com.quaviza.model.LabelPosition;
import com.quaviza.model.Marker;
import com.quaviza.model.Series;
import com.quaviza.model.Trendline;
import com.quaviza.model.ValueAxis;
import com.quaviza.color.FilterCanvas;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.ImagePainter;
import com.quaviza.drawing.LineStyle;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.filetype.FileSignature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public final class ChartRenderer
{
	private float originY = 0;
	/**
	 * Plot area in pixels. Its width and height fix both scale factors, so it must be set before
	 * layoutPoints.
	 */
	public RectF bounds = new RectF();
	private ValueAxis primaryRange;
	private ValueAxis secondaryRange;
	private Paint paint;
	private Series data;
	private ChartData series;
	private DataPoint[] points;  //缓存点信息
	private Effect marker = null;
	private LineStyle markerStyle = null;

	private float originX = 0;
	private float padding = 0;
	private float scaleX = 0;
	private float scaleY = 0;
	/**
	 * Per-point label settings, matched to points through their index key in layoutPoints.
	 */
	public ArrayList labels = new ArrayList();
	public ArrayList overlays = null;  //趋势线

	/**
	 * Rebuilt on every layoutPoints call. Each holds one data map re-keyed by integer and is
	 * iterated in ascending key order.
	 */
	private LinkedHashMap yLabels = new LinkedHashMap();
	private LinkedHashMap xLabels = new LinkedHashMap();
	private LinkedHashMap weights = new LinkedHashMap();

	public ChartRenderer(ValueAxis primaryRange, ValueAxis secondaryRange)
	{
		this.primaryRange = primaryRange;
		this.secondaryRange = secondaryRange;
	}

	public final void setData(Series data)
	{
		this.data = data;
	}

	public final void setSeries(ChartData series)
	{
		this.series = series;
	}

	public final void layoutPoints()
	{
		HashMap anchors = data.getColorMap();
		HashMap classes = data.getLabelMap();
		HashMap styles = data.getFormatMap();
		xLabels.clear();
		yLabels.clear();
		weights.clear();

		// Allocate data structures
		points = new DataPoint[series.getPointCount()];

		// Every point starts at zero for x, y and size, so a map with fewer entries than the
		// series leaves the remaining points at zero.
		for (int i = 0; i < series.getPointCount(); ++i)
		{
			DataPoint point = new DataPoint(this);
			points[i] = point;
		}


		// Keys become Integers before sorting, so the order is numeric: keys "10", "2" and "1"
		// come out as 1, 2, 10 rather than 1, 10, 2.
		HashMap hashMap = toIntKeyMap(anchors);
		Object[] colors = hashMap.keySet().toArray();
		Arrays.sort(colors); //key排序

		for (int i = 0; i < colors.length; i++)
		{
			Object object = colors[i];
			int key = Integer.parseInt(String.valueOf(object));

			Object object1 = hashMap.get(colors[i]);
			String value = (String)object1;

			// The LinkedHashMap keeps this sorted insertion order for the loop below.
			xLabels.put(key, value);
		}
		Iterator iterator = xLabels.entrySet().iterator();


		Entry entry;
		Object key3;
		Object value3;
		int index3 = 0;

		// The n-th smallest key gives point n both its index and its x. A key past the point count
		// throws inside the try and is only printed.
		while(iterator.hasNext())
		{
			try
			{
				entry = (Entry)iterator.next();
				key3 = entry.getKey();
				points[index3].index = Integer.parseInt(String.valueOf(key3));

				value3 = entry.getValue();
				points[index3].x = Float.parseFloat(String.valueOf(value3));

			}catch(Exception e){
				e.printStackTrace();
			}
			index3++;
		}


		HashMap hashMap2 = toIntKeyMap(classes);
		Object[] colors2 = hashMap2.keySet().toArray();
		Arrays.sort(colors2); //key排序

		for (int i = 0; i < colors2.length; i++)
		{
			Object object = colors2[i];
			int key = Integer.parseInt(String.valueOf(object));

			Object object1 = hashMap2.get(colors2[i]);
			String value = (String)object1;

			yLabels.put(key, value);
		}

		Set set = yLabels.entrySet();
		Iterator iterator2 = set.iterator();
		int index2 = 0;

		// The y value and the label text are paired by position in this map's own key order, not
		// by matching keys against the indices set above.
		while(iterator2.hasNext())
		{
			Entry entry2 = (Entry) iterator2.next();
			Object val2 = entry2.getValue();

			try{
			points[index2].y = Float.parseFloat(String.valueOf(val2));
			points[index2].text = String.valueOf(val2);

			}catch(Exception e){
				e.printStackTrace();
		 	}
			index2++;
		}


		HashMap hashMap3 = toIntKeyMap(styles);
		Object[] colors3 = hashMap3.keySet().toArray();
		Arrays.sort(colors3); //key排序

		for (int i = 0; i < colors3.length; i++)
		{
			Object object = colors3[i];
			int key = Integer.parseInt(String.valueOf(object));

			Object object1 = hashMap3.get(colors3[i]);
			String value = (String)object1;

			weights.put(key, value);
		}

		Set set3 = weights.entrySet();
		Iterator iterator3 = set3.iterator();
		int index4 = 0;

		// Sizes follow the same positional pairing as y.
		while(iterator3.hasNext())
		{
			Entry entry3 = (Entry) iterator3.next();
			Object val3 = entry3.getValue();

			try
			{
				points[index4].size = Float.parseFloat(String.valueOf(val3));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			index4++;
		}

		// Each point takes the label whose index matches its own
		for( int index5 = 0; index5 < points.length; index5++ )
		{
			points[index5].labelInfo = null;
			int idx = points[index5].index;

			Iterator iterator5 = labels.iterator();
			FileSignature lab;

			while(iterator5.hasNext())
			{
				lab = (FileSignature)iterator5.next();

				// The first label with an equal index wins, and later ones with the same index are
				// ignored.
				if(idx == lab.index)
				{
					points[index5].labelInfo = lab;
					break;
				}
			}
		}
		// Compute X and Y scaling factors
		float primaryRangeSize = primaryRange.getGridMax() - primaryRange.getGridMin();
		float secondaryRangeSize;
		// Without a secondary range, the horizontal span reuses the primary range's span, and
		// originX keeps its earlier value (0 on first use).
		if(secondaryRange != null)
			secondaryRangeSize = secondaryRange.getGridMax() - secondaryRange.getGridMin();
		else
			secondaryRangeSize = primaryRangeSize;
		float boundsHeight = bounds.height();

		// With bounds of 400 by 200, a secondary grid of -10 to 10 and a primary grid of 0 to 100,
		// scaleX is 20 and scaleY is 2. That makes originY 200 and originX 200, the pixel offsets
		// of value zero.
		scaleX = bounds.width() / secondaryRangeSize;
		scaleY = boundsHeight / primaryRangeSize;

		// Determine zero line Y
		originY = scaleY * primaryRange.getGridMax();

		// Determine offset to secondary range minimum
		if(secondaryRange != null)
			originX = (float)(0 - scaleX * secondaryRange.getGridMin());

		// Update points positions
		for (int i = 0; i < series.getPointCount(); ++i)
		{
			// Only scaling happens here. The origin offset is applied later by translating the
			// canvas, so these positions stay relative to value zero.
			points[i].x = (points[i].x * scaleX);
			points[i].y = (points[i].y * scaleY);
			// A size of 1 becomes a 12-pixel marker.
			points[i].size = points[i].size *12;
		}
	}

	public final void draw(Canvas canvas)
	{
		// -------------------------------- draw markers
		canvas.save();
		// After this move and flip, scaled coordinates map straight to pixels with y upward: with
		// originY 200, a point scaled to y 200 lands on screen row 0, the top of the plot.
		canvas.translate(originX, originY + 0);
		canvas.scale(1, -1);

		for (int i = 0; i < series.getPointCount(); ++i)
		{
			marker = data.getPointFill(i);
			markerStyle  = data.getPointStyle(i);
			// The canvas must really be a FilterCanvas, because marker fills draw through that
			// type.
			if (marker != null)
			{
				marker.drawPath((FilterCanvas)canvas, bounds, null);//画marker背景
			}

			// Create default marker color
			if (markerStyle != null && markerStyle.createPaint() != null)
			{
				paint = markerStyle.createPaint();
			}
			else
			{
				paint = new Paint();
				if (marker instanceof SolidPainter)
				{
					SolidPainter c = (SolidPainter)marker;//其实只是获取颜色信息
					paint.setColor(c.getColor());
				}
				else
				{
					paint.setColor(Color.MAGENTA);
				}
			}
			// Solid fills draw as a Marker at the point's position and size. Image fills are drawn
			// into a square of side size centred on the point, so x 50 with size 12 gives left 44
			// and right 56. Any other fill type draws no marker.
			if (marker instanceof SolidPainter)
			{

				Marker m = new Marker(this.points[i].x, this.points[i].y, 5, marker, markerStyle, this.points[i].size);
				m.draw(canvas);
			}
			else if (marker instanceof ImagePainter)
			{
				RectF r = new RectF((int)(points[i].x - points[i].size / 2), (int)(points[i].y - points[i].size / 2),
						(int)(points[i].x + points[i].size / 2), (int)(points[i].y + points[i].size / 2));

				ImagePainter im = (ImagePainter)marker;
				im.drawBounds((FilterCanvas)canvas, r);
			}
		}

		// Trend lines draw inside the same translated, flipped space, so they share the markers'
		// coordinates.
		drawOverlays(canvas);

		canvas.restore();
	}

	/**
	 * For each trend line, copies the point positions, sorts the copies by x, then draws a
	 * straight trend for the linear degree or a spline for the polynomial degree. Any other degree
	 * draws nothing, and the points array itself keeps its order.
	 */
	private void drawOverlays(Canvas canvas)
	{
		if (this.overlays != null)
		{
			for (int j = 0; j < this.overlays.size(); j++)
			{
				ArrayList list = new ArrayList();
				DataPoint[] arr = this.points;

				for (DataPoint i : arr)
				{
					PointF point = new PointF();
					point.x = i.x;
					point.y = i.y;
					list.add(point);
				}


				Collections.sort(list, new XComparator(this));
				PointF[] ps = new PointF[list.size()];
				ps = (PointF[])list.toArray(new PointF[list.size()]);

				TrendPainter trendline = new TrendPainter((Trendline)this.overlays.get(j));

				if (((Trendline)this.overlays.get(j)).degree == Trendline.TYPE_LINEAR)
				{
					trendline.drawTrendLine(canvas, ps);
				}
				if (((Trendline)this.overlays.get(j)).degree == Trendline.TYPE_POLY)
				{
					trendline.drawSplineCurve(canvas, ps);
				}
			}
		}
	}


	/**
	 * Re-keys a map by the integer form of each key's text and stores each value as text. An entry
	 * whose key does not parse is printed and skipped, and keys that parse to the same integer
	 * collapse into one entry.
	 */
	private static HashMap toIntKeyMap(HashMap map)
	{
		HashMap m = new HashMap();

		Set set = map.entrySet();
		Iterator iterator = set.iterator();
		Entry entry;
		Object key;
		Object val;
		while(iterator.hasNext())
		try
		{
			entry = (Entry) iterator.next();
			key = entry.getKey();
			val = entry.getValue();

			m.put( Integer.parseInt(String.valueOf(key)), (String.valueOf(val)) );

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		return m;
	}

	/**
	 * Must follow layoutPoints, which fills the points and their label settings.
	 */
	public final void drawLabels(Canvas canvas) {

		canvas.save();
		canvas.translate(this.originX, this.originY+0);
		canvas.scale(1, -1);

		for( int i = 0; i < series.getPointCount(); i++ )
		{

			boolean show = false;
			boolean title = false;
			if (series.getLabelPosition() != null) {
				title = series.getLabelPosition().flagTwo;
			}
			boolean strain = false;
			if (data.getStyle() != null) {
				strain = data.getStyle().flagTwo;
			}

			// a point's own label setting takes precedence over the series-wide ones
			if(points[i].labelInfo != null)
			{
				show = points[i].labelInfo.visible;
			}
			else if (title || strain) {
				show = true;
			}


			// Text comes from the label's own string, falling back to the point's value text when
			// that string is null or empty. Font and colour default to 20 px black unless the
			// label carries an entry.
			if (show) {//画文字

				String text = "";
				float textSize = 20.0f;

				TextPaint textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(textSize);


				textPaint.setColor(Color.BLACK);


				if(points[i].labelInfo != null)
				{
					text = points[i].labelInfo.label;
					if (text == null || "".equals(text))
						try  {text = String.valueOf(points[i].text);} catch (Exception e) { e.printStackTrace(); }

					if (points[i].labelInfo.entry != null)
					{
						textPaint.setColor(points[i].labelInfo.entry.color);
						textSize = points[i].labelInfo.entry.fontSize;
						textPaint.setTextSize(textSize);
					}
				}else{
					try  {text = String.valueOf(points[i].text);} catch (Exception e){e.printStackTrace();}

				}


				float width = textPaint.measureText(text);

				// The layout width is the measured text width plus one pixel, so the label stays
				// on a single centred line.
				int wid = (int)width + 1;

				StaticLayout labelLayout = new StaticLayout(text, textPaint, wid,
						Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

				int w = labelLayout.getWidth();
				int h = labelLayout.getHeight();

				canvas.save();

				float left = 0;
				float top = 0;

				if(points[i].labelInfo != null)
				{
					left = bounds.width();
					top = bounds.height();
				}

				int position;
				if(points[i].labelInfo == null)
					position = LabelPosition.POSITION_1;
				else
					position = points[i].labelInfo.kind;

				// The canvas is still flipped here, so after the second flip the layout grows
				// downward from the translated y. Adding h/2 therefore centres the text on the
				// point, while POSITION_6 subtracts h/2 and puts the text below it. Any other
				// kind, and any point without label settings, is centred.
				if (position == LabelPosition.POSITION_1)
				{
					canvas.translate(points[i].x-w/2, points[i].y+h/2);
				}
				else if (position == LabelPosition.POSITION_6)
				{
					canvas.translate(points[i].x-w/2, points[i].y-h/2);
				}
				else
				{
					canvas.translate(points[i].x-w/2, points[i].y+h/2);
				}

				// Flipping back makes the text read upright.
				canvas.scale(1, -1);
				labelLayout.draw(canvas);
				canvas.restore();


			}
		}
		canvas.restore();

	}
}

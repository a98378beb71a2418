/*
 * Fills rectangles and paths with a pattern paint that PatternPaint builds from type, background
 * and foreground colors and the host's density. Each draw call builds a new paint and swallows any
 * exception, so a failed fill simply draws nothing.
 */
package com.quaviza.drawing;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import com.quaviza.color.FilterCanvas;
import com.quaviza.tag.ResourceHelper;

public final class FillStyle extends Effect
{
	private ResourceHelper host;

	public FillStyle(ResourceHelper host)
	{
		this.host = host;
	}

	@Override
	public final void drawBounds(FilterCanvas canvas, RectF rect)
	{
		// The whole rectangle is filled, whatever the shape.
		try { canvas.drawRect(rect, PatternPaint.createPaint(type, bgColor, foreColor, host.getDensity())); }
		catch (Exception e) {}
	}

	@Override
	public final void drawPath(FilterCanvas canvas, RectF bounds, Path path)
	{
		try { canvas.drawPath(path, PatternPaint.createPaint(type, bgColor, foreColor, host.getDensity())); }
		catch (Exception e) {}
	}

	@Override
	public final void drawPathAlpha(FilterCanvas canvas, RectF bounds, Path path, int alpha)
	{
		try
		{
			Paint paint = PatternPaint.createPaint(type, bgColor, foreColor, host.getDensity());
			// In PathGroup this alpha argument receives the subpath's fill type, such as lighten
			// or darken; the filter is added only when one is returned.
			ColorFilter filter = this.createColorFilter(alpha, null);
			if (filter != null)
				paint.setColorFilter(filter);
			canvas.drawPath(path, paint);
		}
		catch (Exception e) {}
	}

	/**
	 * type starts at -1 and is handed to PatternPaint unchanged.
	 */
	public int bgColor = 0, foreColor = 0, type = -1;
}

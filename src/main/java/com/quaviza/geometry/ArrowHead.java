/*
 * Draws a decoration at the end of a line onto a FilterCanvas, picking the shape from the style
 * string. draw builds its size from the caller's stroke width and places its points around the tip
 * by trigonometry from the angle it is given. Each branch builds a Path, or a circle for "oval",
 * and strokes it with the caller's paint; closed shapes are then filled in the same color. copy
 * and clone make an independent ArrowHead with the same style and size fields.
 */
package com.quaviza.geometry;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import com.quaviza.color.FilterCanvas;

public final class ArrowHead
{

	private float _width	= 1;
	private float _length	= 1;
	/**
	 * Matched case-insensitively in draw; null or an unrecognised value makes draw return without
	 * drawing. It is public, so it can be changed after construction.
	 */
	public String style		= null;

	/**
	 * Stores the style as given; null is accepted and simply makes draw do nothing.
	 */
	public ArrowHead(String PropertiesStyle)
	{
		style = PropertiesStyle;
	}

	/**
	 * Delegates to copy instead of Object.clone, so no Cloneable interface is needed.
	 */
	@Override
	public final Object clone()
	{
		return this.copy();
	}

	/**
	 * ang is in radians, because it goes straight into Math.cos and Math.sin. The wing points lie
	 * at ang plus and minus the same offset from the tip, so ang points from the tip back into the
	 * head.
	 */
	public final void draw(FilterCanvas graphics, Point tip, double ang, Paint paint)
	{

		// Exit the function if nothing to do
		if (paint == null)
		{ return; }
		if (tip == null)
		{ return; }
		if (style == null)
		{ return; }


		// Any exception during the geometry or the drawing is swallowed and the method returns. An
		// outline drawn before the failure stays on the canvas.
		try
		{

			double tipX = tip.x;
			double tipY = tip.y;
			// The head size is derived from this, so thicker lines get bigger heads; a stroke
			// width of 0 still gives a length of 10.
			double sw = paint.getStrokeWidth();

			if (style.equalsIgnoreCase("none"))
				return;

			if (style.equalsIgnoreCase("arrow"))
			{

				// Example: stroke width 2, tip (100,100), ang 0 gives length 12 and wing points
				// near (108.49,108.49) and (108.49,91.51).
				double length = sw + 10;

				double innerX0 = tipX + (length * Math.cos(ang + .7853981633974483));
				double innerY0 = tipY + (length * Math.sin(ang + .7853981633974483));

				double innerX1 = tipX + (length * Math.cos(ang - .7853981633974483));
				double innerY1 = tipY + (length * Math.sin(ang - .7853981633974483));

				Path path = new Path();

				// This is an open polyline from one wing through the tip to the other wing.
				// Without a close it is only stroked, as two lines.
				path.moveTo((float) innerX0, (float) innerY0);
				path.lineTo((float) tipX, (float) tipY);
				path.lineTo((float) innerX1, (float) innerY1);

				graphics.drawPath(path, paint);

				return;

			} else if (style.equalsIgnoreCase("triangle"))
			{

				double length = sw + 10;

				double innerX0 = tipX + (length * Math.cos(ang + .7853981633974483));
				double innerY0 = tipY + (length * Math.sin(ang + .7853981633974483));

				double innerX1 = tipX + (length * Math.cos(ang - .7853981633974483));
				double innerY1 = tipY + (length * Math.sin(ang - .7853981633974483));

				Path path = new Path();

				path.moveTo((float) tipX, (float) tipY);
				path.lineTo((float) innerX0, (float) innerY0);
				path.lineTo((float) innerX1, (float) innerY1);
				// Closing the path joins the two wings, forming a triangle that is outlined and
				// then filled.
				path.close();

				graphics.drawPath(path, paint);

				// Only the color is taken from the caller's paint, with anti-aliasing on and the
				// fill style set. The fill is drawn after the outline.
				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(paint.getColor());
				fillPaint.setStyle(Paint.Style.FILL);

				graphics.drawPath(path, fillPaint);

				return;

			} else if (style.equalsIgnoreCase("stealth"))
			{

				double length = sw + 10;

				double innerX0 = tipX + (length * Math.cos(ang + .7853981633974483));
				double innerY0 = tipY + (length * Math.sin(ang + .7853981633974483));

				// Distance from the tip to the notch at the back of the head
				double innerLength = (length * Math.cos(.7853981633974483))
						- (Math.sin(.7853981633974483) * length * Math.tan(.2617993877991494));

				// With length 12 this gives about 8.485 − 8.485 × 0.268 ≈ 6.21. The notch
				// therefore sits about 6.2 units along ang, short of the wings' 8.49, which makes
				// the back of the head concave.
				double innerX = tipX + (innerLength * Math.cos(ang));
				double innerY = tipY + (innerLength * Math.sin(ang));

				double innerX1 = tipX + (length * Math.cos(ang - .7853981633974483));
				double innerY1 = tipY + (length * Math.sin(ang - .7853981633974483));

				Path path = new Path();

				// The path runs tip, first wing, notch, second wing, and closes back to the tip.
				path.moveTo((float) tipX, (float) tipY);
				path.lineTo((float) innerX0, (float) innerY0);
				path.lineTo((float) innerX, (float) innerY);
				path.lineTo((float) innerX1, (float) innerY1);
				path.close();

				graphics.drawPath(path, paint);

				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(paint.getColor());
				fillPaint.setStyle(Paint.Style.FILL);

				graphics.drawPath(path, fillPaint);

				return;

			} else if (style.equalsIgnoreCase("open"))
			{

				double length = sw + 10;

				double innerX0 = tipX + (length * Math.cos(ang + .7853981633974483));
				double innerY0 = tipY + (length * Math.sin(ang + .7853981633974483));

				double innerX1 = tipX + (length * Math.cos(ang - .7853981633974483));
				double innerY1 = tipY + (length * Math.sin(ang - .7853981633974483));

				Path path = new Path();

				// These are the same points and order as the "arrow" branch, stroked only.
				path.moveTo((float) innerX0, (float) innerY0);
				path.lineTo((float) tipX, (float) tipY);
				path.lineTo((float) innerX1, (float) innerY1);

				graphics.drawPath(path, paint);

				return;

			} else if (style.equalsIgnoreCase("block"))
			{

				double length = sw + 10;

				double innerX0 = tipX + (length * Math.cos(ang + .7853981633974483));
				double innerY0 = tipY + (length * Math.sin(ang + .7853981633974483));

				double innerX1 = tipX + (length * Math.cos(ang - .7853981633974483));
				double innerY1 = tipY + (length * Math.sin(ang - .7853981633974483));

				Path path = new Path();

				// This builds the same closed triangle as the "triangle" branch.
				path.moveTo((float) tipX, (float) tipY);
				path.lineTo((float) innerX0, (float) innerY0);
				path.lineTo((float) innerX1, (float) innerY1);
				path.close();

				graphics.drawPath(path, paint);

				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(paint.getColor());
				fillPaint.setStyle(Paint.Style.FILL);

				graphics.drawPath(path, fillPaint);

				return;

			} else if (style.equalsIgnoreCase("classic"))
			{

				double length = sw + 10;

				double innerX0 = tipX + (length * Math.cos(ang + .7853981633974483));
				double innerY0 = tipY + (length * Math.sin(ang + .7853981633974483));

				// Distance from the tip to the notch at the back of the head
				double innerLength = (length * Math.cos(.7853981633974483))
						- (Math.sin(.7853981633974483) * length * Math.tan(.2617993877991494));

				// The notch is computed as in the "stealth" branch, giving the same four-point
				// outline.
				double innerX = tipX + (innerLength * Math.cos(ang));
				double innerY = tipY + (innerLength * Math.sin(ang));

				double innerX1 = tipX + (length * Math.cos(ang - .7853981633974483));
				double innerY1 = tipY + (length * Math.sin(ang - .7853981633974483));

				Path path = new Path();

				path.moveTo((float) tipX, (float) tipY);
				path.lineTo((float) innerX0, (float) innerY0);
				path.lineTo((float) innerX, (float) innerY);
				path.lineTo((float) innerX1, (float) innerY1);
				path.close();

				graphics.drawPath(path, paint);

				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(paint.getColor());
				fillPaint.setStyle(Paint.Style.FILL);

				graphics.drawPath(path, fillPaint);

				return;

			} else if (style.equalsIgnoreCase("diamond"))
			{

				// The diamond is centred on the tip, with each corner this far from it, rather
				// than having the tip as a corner. It uses the smaller size of stroke width plus
				// 5.
				double length = sw + 5;

				// Four corners around the tip, a quarter turn apart
				double innerX = tipX + (length * Math.cos(ang));
				double innerY = tipY + (length * Math.sin(ang));

				double innerX0 = tipX + (length * Math.cos(ang + 1.5707963267948966));
				double innerY0 = tipY + (length * Math.sin(ang + 1.5707963267948966));

				double innerX1 = tipX + (length * Math.cos(ang + 3.141592653589793));
				double innerY1 = tipY + (length * Math.sin(ang + 3.141592653589793));

				double innerX2 = tipX + (length * Math.cos(ang + 4.71238898038469));
				double innerY2 = tipY + (length * Math.sin(ang + 4.71238898038469));

				Path path = new Path();

				path.moveTo((float) innerX, (float) innerY);
				path.lineTo((float) innerX0, (float) innerY0);
				path.lineTo((float) innerX1, (float) innerY1);
				path.lineTo((float) innerX2, (float) innerY2);
				path.close();

				graphics.drawPath(path, paint);

				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(paint.getColor());
				fillPaint.setStyle(Paint.Style.FILL);

				graphics.drawPath(path, fillPaint);

				return;

			} else if (style.equalsIgnoreCase("oval"))
			{

				// This is the circle's radius around the tip; stroke width 2 gives a bounding box
				// from tip − 7 to tip + 7 on both axes.
				double length = sw + 5;

				float x0 = (float) (tipX - length);
				float y0 = (float) (tipY - length);
				float x1 = (float) (tipX + length);
				float y1 = (float) (tipY + length);

				RectF circle = new RectF(x0, y0, x1, y1);

				// A full 360-degree sweep with useCenter false outlines the whole circle, which is
				// then filled with the second paint.
				graphics.drawArc(circle, 0, 360, false, paint);

				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(paint.getColor());
				fillPaint.setStyle(Paint.Style.FILL);

				graphics.drawArc(circle, 0, 360, false, fillPaint);

				return;

			} else
			{
				// Unrecognised styles fall through here and draw nothing.
				return;
			}

		} catch (Exception error)
		{
			return;
		}
	}

	/**
	 * The new instance shares the same style string reference and takes over both size fields.
	 */
	public final ArrowHead copy()
	{
		ArrowHead result = new ArrowHead(style);
		result._width = _width;
		result._length = _length;
		return result;
	}

}

/*
 * Describes a stroke (width, cap, join, dash preset, compound lines, color and optional
 * arrowheads) and turns it into an Android Paint used to draw paths, subpaths and rectangles.
 * createPaint is the single place the stroke paint is built; the drawing methods call it and draw
 * nothing when it returns null. Dash lengths and compound line widths are multiples of width, so a
 * wider line gets proportionally longer dashes. Arrowheads use a second paint without path
 * effects, and clone deep-copies arrows, color and any cached paint.
 */
package com.quaviza.drawing;

import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;
import com.quaviza.color.FilterCanvas;
import com.quaviza.geometry.ArrowHead;

public final class LineStyle
{
	public ArrowHead startArrow = null, endArrow = null;
	public float width = 1.0f;
	public Paint.Cap cap = Paint.Cap.BUTT;

	public boolean roundJoin = false, bevelJoin = false, miterJoin = false;
	public float miterLimit = 1.0f;
	public String dashName = null;
	public ColorState color = null;

	/**
	 * Returned by createPaint as is when set; clone copies it into a new Paint.
	 */
	private Paint cachedPaint = null;
	/**
	 * When set, drawPath replaces the paint's path effect with this preset's fixed, unscaled
	 * pattern.
	 */
	private DashStyle presetOld = null;
	public String compoundName = null;

	private float offset = 0.0f;

	/**
	 * Returns null when color is null or hidden, and then callers draw nothing. Dash and
	 * compound patterns scale with width.
	 */
	public final Paint createPaint()
	{
		Paint paint = cachedPaint;
		if (paint != null)
			return paint;
		else
			paint = new Paint();

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(cap);

		PathEffect pathEffect = null, dashEffect = null, compoundEffect = null;

        // The join flags are checked in order, so if several are set the later one wins: miter
        // over bevel over round.
        if (roundJoin)
        	paint.setStrokeJoin(Paint.Join.ROUND);
        if (bevelJoin)
        	paint.setStrokeJoin(Paint.Join.BEVEL);
        if (miterJoin)
        {
        	paint.setStrokeJoin(Paint.Join.MITER);
        	paint.setStrokeMiter(miterLimit);
        }

        /* Dash styles */

        if (dashName != null)
        {
	        // Each pattern alternates dash and gap lengths in multiples of width; for "dash" at
	        // width 2 this gives 6 on and 8 off.
	        float[] pattern = null;
	        if (dashName.equalsIgnoreCase("dot"))
	        {
	        	// no dash pattern is applied for "dot"
	        }

	        else if (dashName.equalsIgnoreCase("dash"))
	        {
	    		pattern = new float[2];
	    		pattern[0] = 3 * width;
	    		pattern[1] = 4 * width;
	        }

	        else if (dashName.equalsIgnoreCase("shortDash"))
	        {
	    		pattern = new float[2];
	    		pattern[0] = 1 * width;
	    		pattern[1] = 4 * width;
	        }

	        else if (dashName.equalsIgnoreCase("hyphen"))
	        {
				pattern = new float[2];
				pattern[0] = 4 * width;
				pattern[1] = 1 * width;
	        }

	        else if (dashName.equalsIgnoreCase("lgDash"))
	        {
				pattern = new float[2];
				pattern[0] = 8 * width;
				pattern[1] = 3 * width;
	        }

	        else if (dashName.equalsIgnoreCase("dashDot"))
	        {
				pattern = new float[4];
				pattern[0] = 4 * width;
				pattern[1] = 3 * width;
				pattern[2] = 1 * width;
				pattern[3] = 3 * width;
	        }

	        else if (dashName.equalsIgnoreCase("lgDashDot"))
	        {
				pattern = new float[4];
				pattern[0] = 8 * width;
				pattern[1] = 3 * width;
				pattern[2] = 1 * width;
				pattern[3] = 3 * width;
	        }

	        else if (dashName.equalsIgnoreCase("shortDashDot"))
	        {
				pattern = new float[4];
				pattern[0] = 1 * width;
				pattern[1] = 3 * width;
				pattern[2] = 1 * width;
				pattern[3] = 3 * width;
	        }

	        else if (dashName.equalsIgnoreCase("lgDashDotDot"))
	        {
				pattern = new float[6];
				pattern[0] = 8 * width;
				pattern[1] = 3 * width;
				pattern[2] = 1 * width;
				pattern[3] = 3 * width;
				pattern[4] = 1 * width;
				pattern[5] = 3 * width;

	        }

	        else if (dashName.equalsIgnoreCase("shortDashDotDot"))
	        {
				pattern = new float[6];
				pattern[0] = 1 * width;
				pattern[1] = 3 * width;
				pattern[2] = 1 * width;
				pattern[3] = 3 * width;
				pattern[4] = 1 * width;
				pattern[5] = 3 * width;

	        }	        
	        
	        else if (dashName.equalsIgnoreCase("sysDash"))
	        {
				pattern = new float[2];
				pattern[0] = 2 * width;
				pattern[1] = 2 * width;
	        }

	        else if (dashName.equalsIgnoreCase("sysDot"))
	        {
				pattern = new float[2];
				pattern[0] = width;
				pattern[1] = width;
	        }

	        else if (dashName.equalsIgnoreCase("sysDashDot"))
	        {
	        }

	        else if (dashName.equalsIgnoreCase("sysDashDotDot"))
	        {
	        }

	        // Phase 0 starts every path with the first dash.
	        if (pattern != null)
	        	dashEffect = new DashPathEffect(pattern, 0);
        }


        /* Compound styles */

        if (compoundName != null)
        {
			// The stamp is one unit long and is laid along the line with advance 1 in MORPH mode,
			// so its horizontal bars become continuous parallel bands at the given offsets from
			// the center line.
			Path path = new Path();			
			
			// Two bands each width/3 thick with a width/3 gap: at width 3 they span -1.5 to -0.5
			// and 0.5 to 1.5, filling the full width.
			if (this.compoundName.equalsIgnoreCase("dbl"))
			{
				float W = width / 3.0f;
				float W2 = W / 2.0f;

				path.moveTo(0, -W2);
				path.lineTo(0, -W - W2);
				path.lineTo(1, -W - W2);
				path.lineTo(1, -W2);

            path.moveTo(0, W2);
            path.lineTo(0, 2*W - W2);
            path.lineTo(1, 2*W - W2);
            path.lineTo(1, W2);
			}

			else if (this.compoundName.equalsIgnoreCase("thinThick"))
			{
				// Five fifths: at width 5 a thin band from -2.5 to -1.5, a gap, then a thick band
				// from -0.5 to 2.5.
				float W = width / 5.0f;
				float W2 = W / 2.0f;

				path.moveTo(0, -W - W2);
				path.lineTo(0, -W*2 - W2);
				path.lineTo(1, -W*2 - W2);
				path.lineTo(1, -W - W2);

            path.moveTo(0, -W2);
            path.lineTo(0, W*2 + W2);
            path.lineTo(1, W*2 + W2);
            path.lineTo(1, -W2);
			}

			else if (this.compoundName.equalsIgnoreCase("thickThin"))
			{
				// Mirror of thinThick: at width 5 a thick band from -2.5 to 0.5 and a thin band
				// from 1.5 to 2.5.
				float W = width / 5.0f;
				float W2 = W / 2.0f;

				path.moveTo(0, W + W2);
				path.lineTo(0, W*2 + W2);
				path.lineTo(1, W*2 + W2);
				path.lineTo(1, W + W2);

            path.moveTo(0, W2);
            path.lineTo(0, -W*2 - W2);
            path.lineTo(1, -W*2 - W2);
            path.lineTo(1, W2);
			}

			else if (this.compoundName.equalsIgnoreCase("tri"))
			{
				// Thin, thick, thin bands at sixths: at width 6 they are -3 to -2, -1 to 1 and 2
				// to 3.
				float W = width / 6.0f;
				float W2 = W*2.0f;
				float W3 = W*3.0f;

				path.moveTo(0, W2);
				path.lineTo(0, W3);
				path.lineTo(1, W3);
				path.lineTo(1, W2);

            path.moveTo(0, W);
            path.lineTo(0, -W);
            path.lineTo(1, -W);
            path.lineTo(1, W);

            path.moveTo(0, -W2);
            path.lineTo(0, -W3);
            path.lineTo(1, -W3);
            path.lineTo(1, -W2);
			}
			else
				path = null;

			if (path != null)
				compoundEffect = new PathDashPathEffect(path, 1, 0, PathDashPathEffect.Style.MORPH);
        }


		// ComposePathEffect applies the dash first and then stamps the compound bands onto each
		// dash.
		if (compoundEffect != null && dashEffect != null)
			pathEffect = new ComposePathEffect(compoundEffect, dashEffect);
		else if (dashEffect != null)
			pathEffect = dashEffect;
		else if (compoundEffect != null)
			pathEffect = compoundEffect;

        if (pathEffect != null)
        	paint.setPathEffect(pathEffect);

		// All settings are applied before this color check, so a hidden color still costs a full
		// paint build.
		if (this.color != null && !this.color.hidden)
		{
			paint.setColor(this.color.color);
			return (paint);
		}
		else
			return (null);
	}

	/**
	 * Same stroke and join settings as createPaint but with no dash or compound effect, so
	 * arrowheads are drawn solid.
	 */
	private Paint createArrowPaint()
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(cap);

        if (roundJoin)
        	paint.setStrokeJoin(Paint.Join.ROUND);
        if (bevelJoin)
        	paint.setStrokeJoin(Paint.Join.BEVEL);
        if (miterJoin)
        {
        	paint.setStrokeJoin(Paint.Join.MITER);
        	paint.setStrokeMiter(miterLimit);
        }

		if (color != null && !color.hidden)
		{
			paint.setColor(color.color);
			return (paint);
		}
		else
			return (null);
	}

	/**
	 * Any exception is swallowed, and restore runs after the try, so the canvas state stays
	 * balanced.
	 */
	public final void drawPath(FilterCanvas canvas, Path path)
	{
		canvas.save();

		try
		{
			Paint paint = createPaint();
			if (paint != null)
			{
				if (presetOld != null)
					paint.setPathEffect(new DashPathEffect(presetOld.pattern, 0));
				canvas.drawPath(path, paint);
			}
		}
		catch (Exception e) {}

		canvas.restore();
	}

	/**
	 * Arrowheads are drawn only when the line paint exists, at the subpath's end points and
	 * angles, each with its own arrow paint.
	 */
	public final void drawShape(FilterCanvas canvas, Subpath shape)
	{
		if (shape == null)
			return;
		canvas.save();

		try
		{
			Paint paint = createPaint();
			if (paint != null)
			{
				Path path = shape.getPath();
				if (path != null)
					canvas.drawPath(path, paint);
				if (startArrow != null && shape.startPoint != null)
				{
					Paint paint2 = createArrowPaint();
					startArrow.draw(canvas, shape.startPoint, shape.startAngle, paint2);
				}
				if (endArrow != null && shape.endPoint != null)
				{
					Paint paint3 = createArrowPaint();
					endArrow.draw(canvas, shape.endPoint, shape.endAngle, paint3);
				}
			}
		}
		catch (Exception e) {}

		canvas.restore();
	}

	public final void drawRect(FilterCanvas canvas, RectF bounds)
	{
		canvas.save();

		try
		{
			Paint paint = createPaint();
			if (paint != null)
				canvas.drawRect(bounds, paint);
		}
		catch (Exception e) {}

		canvas.restore();
	}

	/**
	 * Build the paint ahead of drawing so that failures surface before any draw call; the returned
	 * paint is not kept here.
	 */
	public final void prepare(Subpath shape)
	{
		if (shape == null)
			return;
		try { createPaint(); } catch (Exception e) {}
	}

	public final void preload()
	{
		try { createPaint(); } catch (Exception e) {}
	}

	@Override
	public final Object clone()
	{
		LineStyle style2 = new LineStyle();
		// Arrows and color are copied so that edits to the clone do not reach this style; strings
		// and the enum preset are shared.
		style2.startArrow = startArrow == null ? null : startArrow.copy();
		style2.endArrow = endArrow == null ? null : endArrow.copy();
		style2.presetOld = presetOld;
		style2.width = width;
		style2.cap = cap;
		style2.roundJoin = roundJoin;
		style2.bevelJoin = bevelJoin;
		style2.miterJoin = miterJoin;
		style2.miterLimit = miterLimit;
		style2.dashName = dashName;
		style2.color = color == null ? null : color.copy();
		style2.cachedPaint = cachedPaint != null ? new Paint(cachedPaint) : null;
		style2.compoundName = compoundName;
		style2.offset = offset;
		return style2;
	}
}

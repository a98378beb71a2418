/*
 * Holds one drawing command (move, line, arc, quadratic or cubic curve) and appends it to an
 * Android Path. x1/y1 is the end point for move and line, the control point for quad (x2/y2 ending
 * it) and the first control for cubic (x3/y3 ending it).
 */
package com.quaviza.drawing;

import android.graphics.Path;
import android.graphics.RectF;

public final class PathSegment
{
	public int type = 0;
	public float x1 = 0.0f, y1 = 0.0f, x2 = 0.0f, y2 = 0.0f, x3 = 0.0f, y3 = 0.0f;
	public RectF arcBounds = null;
	public float startAngle = 0.0f, sweepAngle = 0.0f;

	public static int
		segmentNone = 0x0,
		segmentMove = 0x1,
		segmentLine = 0x2,
		segmentArc = 0x3,
		segmentQuad = 0x4,
		segmentCubic = 0x5;

	public final void appendTo(Path path)
	{
		// keep a full-circle sweep just below 360 degrees
		if (type != segmentMove && type != segmentLine && type == segmentArc && sweepAngle == 360f)
			sweepAngle = 359.99f;

		if (type == segmentMove)
			path.moveTo(x1, y1);
		else if (type == segmentLine)
			path.lineTo(x1, y1);
		else if (type == segmentArc)
		{
			// The change is written back to the field, so later calls also use 359.99.
			if (sweepAngle == 360f)
				sweepAngle = 359.99f;
			path.arcTo(arcBounds, startAngle, sweepAngle);
		}
		else if (type == segmentQuad)
			path.quadTo(x1, y1, x2, y2);
		else if (type == segmentCubic)
			path.cubicTo(x1, y1, x2, y2, x3, y3);
		else if (type == 0)
			path.close();
	}
}

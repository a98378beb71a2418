/*
 * One contour of a shape: its segments, fill mode, visibility, arrowhead anchors and multiPath
 * flag. getFillType maps the fill mode text to a numeric code, and getPath builds the Android Path
 * from the segments on first use and caches it.
 */
package com.quaviza.drawing;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public final class Subpath
{
	public Point startPoint = null;
	public float startAngle = 0;
	public Point endPoint = null;
	public float endAngle = 0;
	public String fillMode = null;
	public boolean visible = false;
	public List<PathSegment> segments = new ArrayList<>();
	public Path path = null;
    public boolean multiPath = false;

    public static int fillNone = 0x0, fillNorm = 0x1, fillLighten = 0x2, fillLightenLess = 0x3,
			fillDarken = 0x4, fillDarkenLess = 0x5;

	/**
	 * Matching is case-insensitive; a null or unrecognized mode counts as fillNorm, and "none"
	 * returns 0, the value of fillNone.
	 */
	public final int getFillType()
	{
	if (this.fillMode != null)
		{
		if (this.fillMode.equalsIgnoreCase("none"))
			return (0);
		else if (this.fillMode.equalsIgnoreCase("norm"))
			return (fillNorm);
		else if (this.fillMode.equalsIgnoreCase("lighten"))
			return (fillLighten);
		else if (this.fillMode.equalsIgnoreCase("lightenLess"))
			return (fillLightenLess);
		else if (this.fillMode.equalsIgnoreCase("darken"))
			return (fillDarken);
		else if (this.fillMode.equalsIgnoreCase("darkenLess"))
			return (fillDarkenLess);
		}
		return (fillNorm);
	}

	public final Path getPath()
	{
		// Built only once, so segment changes made afterwards are not reflected until path is set
		// back to null.
		if (path == null)
		{
			path = new Path();
			// Even-odd filling leaves regions enclosed by nested contours unfilled.
			path.setFillType(Path.FillType.EVEN_ODD);

			for (int j = 0; j < segments.size(); j++)
			{
				PathSegment line = segments.get(j);
				line.appendTo(path);
			}
		}

		return path;
	}
}

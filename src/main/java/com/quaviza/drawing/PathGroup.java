/*
 * Holds the subpaths of one shape and draws or prepares them with a fill effect and a line style.
 * drawChildren scales the y axis by scaleY for the duration of the call, then either merges all
 * subpaths into one path or handles each subpath on its own. layoutChildren makes the same
 * visibility and fill decisions without drawing, so bounds and paints are ready beforehand.
 */
package com.quaviza.drawing;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import com.quaviza.color.FilterCanvas;

import java.util.ArrayList;
import java.util.List;

public final class PathGroup
{
	public List<Subpath> children = new ArrayList<>();
	public float scaleY = 1.0f;

	public final void drawChildren(FilterCanvas canvas, Effect fill, LineStyle line, RectF bounds)
	{
		canvas.save();
		canvas.scale(1, scaleY);

		try
		{
			if (children.size() > 0)
			{
				Subpath child = children.get(0);
				// Path.op exists only from API 19, so older devices fall back to per-subpath
				// drawing even for multi-path shapes.
				if (child != null && child.multiPath && Build.VERSION.SDK_INT >= 19)
				{
					Path clip = new Path();

					for (int i = 0; i < children.size(); i++)
					{
						Subpath childShape = children.get(i);
						Path path = childShape.getPath();
						if (path != null)
						{
							clip.op(path, Path.Op.UNION);
						}
					}

					// The merged shape uses the first subpath's fill type and visibility for the
					// whole group.
					int type = child.getFillType();
					if (fill != null && type != Subpath.fillNone)
						fill.drawPathAlpha(canvas, bounds, clip, type);
					if (line != null && child.visible)
					{
						// Assigning the merged path to the first subpath makes its later getPath
						// calls return the union instead of rebuilding its own segments.
						child.path = clip;
						line.drawShape(canvas, child);
					}
				}

				else
				{
					for (int i = 0; i < children.size(); i++)
					{
						Subpath shape = children.get(i);
						Path path = shape.getPath();
						if (path != null)
						{
							// Subpaths whose fill type is fillNone are stroked only.
							int type = shape.getFillType();
							if (fill != null && type != Subpath.fillNone)
							{
								fill.drawPathAlpha(canvas, bounds, path, type);
							}

							if (line != null && shape.visible)
								line.drawShape(canvas, shape);
						}
					}
				}
			}
		}
		catch (Exception e) {}

		canvas.restore();
	}

	public final void layoutChildren(Effect fill, LineStyle line, RectF bounds)
	{
		try
		{
			for (int i = 0; i < children.size(); i++)
			{
				Subpath shape = children.get(i);
				Path path = shape.getPath();
				if (path != null)
				{
					int type = shape.getFillType();
					if (fill != null && type != Subpath.fillNone)
						fill.updateBounds(bounds);
					if (line != null && shape.visible)
						line.prepare(shape);
				}
			}
		}
		catch (Exception e) {}
	}
}

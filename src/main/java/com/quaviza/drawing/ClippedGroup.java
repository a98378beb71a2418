/*
 * Draws a group whose content shapes also serve as a clip for a background painter. draw renders
 * the content first, then inside a save/restore pair applies the placement, clips to the content's
 * subpaths and paints the background into the scaled placement box, fitted to the union of those
 * subpath bounds. resolveStyle prefers the content's style, then the background's.
 */
package com.quaviza.drawing;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import com.quaviza.color.FilterCanvas;

import java.util.List;

public final class ClippedGroup extends ShapeNode
{
    public ClippedGroup()
    {
    	level = 1;
    }

    public DrawableNode content;
	public ImagePainter background = null;

	@Override
	public final Effect resolveStyle(StyleSource style)
	{
		if (content != null)
			return content.resolveStyle(style);
		else if (background != null)
		{
			// A background marked delegatesToParent hands style resolution to the parent when one
			// exists, and otherwise is itself the style.
			if (background.delegatesToParent && parent != null)
				return parent.resolveStyle(style);
			else
				return background;
		}
		else
			return null;
	}

	@Override
	public final void draw(FilterCanvas canvas)
	{
		if (hidden3)
			return;

		// Content is drawn before save, so the placement transform and clip set below do not
		// affect it.
		if (content != null)
			content.draw(canvas);

		canvas.save();

		try
		{
			attributes.draw(canvas);

			List<Subpath> children = null;
			RectF rect = null;

			if (content != null)
			{
				children = content.geometry != null ? content.geometry.children : null;
				if (children != null)
				{
					int i = 0, num = children.size();
					boolean clipped = false;

					// rect collects the union of every non-null subpath's bounds, and stays an
					// empty rectangle if all paths are null.
					if (num > 0)
						rect = new RectF();
					while (i < num)
					{
						Subpath child = children.get(i);
						Path path = child.getPath();
						if (path != null)
						{
							RectF bounds = new RectF();
							path.computeBounds(bounds, false);
							rect.union(bounds);
							if (!clipped)
							{
								clipped = true;
								// Below API 28 the first path replaces the clip and later paths
								// are unioned into it; from API 28 only the first path clips,
								// through the intersecting single-argument form.
								if (Build.VERSION.SDK_INT < 28)
									canvas.clipPath(path, Region.Op.REPLACE);
								else
									canvas.clipPath(path);
							}

							else if (Build.VERSION.SDK_INT < 28)
								canvas.clipPath(path, Region.Op.UNION);
						}

						i++;
					}
				}
			}
			// Placement size times scale: width 100, height 50 and scale 2 give a box from 0,0 to
			// 200,100.
			RectF rect2 = new RectF(0, 0, (float)this.attributes.width * this.scale, (float)this.attributes.height * this.scale);
			if (this.background != null)
			{
				if (rect == null)
					this.background.drawBounds(canvas, rect2);
				else
					this.background.drawInRect(canvas, rect2, rect);
			}
		}
		catch (Exception e) {}

		canvas.restore();
	}
}

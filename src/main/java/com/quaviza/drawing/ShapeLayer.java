/*
 * Draws a layer: applies its placement, fills and then strokes the placement rectangle, then draws
 * each child over it in list order.
 */
package com.quaviza.drawing;

import android.graphics.RectF;
import com.quaviza.color.FilterCanvas;

public final class ShapeLayer extends LayerGroup
{
	@Override
	public final void draw(FilterCanvas canvas)
	{
		if (hidden3)
			return;
		canvas.save();

		try
		{
			attributes.draw(canvas);
			RectF bounds = new RectF(0, 0, this.attributes.width, this.attributes.height);

			if (effect != null)
				effect.drawBounds(canvas, bounds);
			if (clip != null)
				clip.drawRect(canvas, bounds);

			// Every child must be a ShapeNode; a failed cast or child exception ends the loop,
			// skipping the remaining children, and restore still runs.
			for (int i = 0; i < children.size(); i++)
				((ShapeNode) children.get(i)).draw(canvas);
		}
		catch (Exception e) {}

		canvas.restore();
	}
}

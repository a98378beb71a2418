/*
 * Base node of a drawable shape tree, linking each node to its parent and carrying placement
 * attributes, page id, scale and selection and hidden flags. Subclasses supply resolveStyle and
 * draw; their draw methods return early when hidden3 is set. The remaining hooks and queries do
 * nothing or return fixed values unless overridden. Page id and flip state are read by walking the
 * parent chain up to the root.
 */
package com.quaviza.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import com.LorriLor.DocumentHandle;
import com.quaviza.collection.Sequence;
import com.quaviza.color.FilterCanvas;

public abstract class ShapeNode extends Sequence
{
	protected ShapeNode parent = null;
	protected int level = 0;

	/**
	 * Only the root's pageId counts; it is -1 until setPageId is called on the root.
	 */
	public final int getPageID()
	{
		ShapeNode node = this;
		while (node.parent != null)
			node = node.parent;
		return node.pageId;
	}

	public Placement attributes = new Placement();
	private DocumentHandle owner = null;
	private RectF bounds = null;
	protected int pageId = -1;
	public void setPageId(int pageId) { this.pageId = pageId; }
	public float scale = 1.0f;
	private float offsetX = 0.0f;
	protected boolean selected = false, hidden3 = false;
	public void setLevel(int level) {}

	public final boolean isSelected() { return selected; }
	public final void setHidden(boolean hidden) { hidden3 = hidden; }

	/**
	 * XORs the flips of every node from this one to the root, so two flips cancel. flags[0]
	 * receives the combined attributes.flipX and flags[1] the combined attributes.flipY; flags
	 * needs at least two elements.
	 */
	public final void collectFlags(boolean[] flags)
	{
		ShapeNode shape = this;
		boolean flipX = false, flipY = false;

		do
		{
			flipX ^= shape.attributes.flipY;
			flipY ^= shape.attributes.flipX;
			shape = shape.parent;
		}
		while (shape != null);

		flags[0] = flipY;
		flags[1] = flipX;
	}

	public abstract Effect resolveStyle(StyleSource style);

	public void attach(Object parent) {}
	public void setText(String text, boolean append) {}
	public void setStyle(Effect style) {}

	public String getName() { return (""); }

	public abstract void draw(FilterCanvas canvas);
	public void drawOverlay(Canvas canvas) { }

	public float getOpacity() { return 0; }
	public float getRotation() { return -1; }
	public float getScale() { return -1; }

	public void onPathAdded(Path path) {}
	public void onPathRemoved(Path path) {}
	public void onLayout() {}
	public void onUpdate() {}
	public void onPointMoved(PointF point) {}
	public void onPoint(PointF point) {}
	public void onSegment(Path path, float a, float b, float c, float d) {}
	public void translate(float amountX, float amountY) {}

	public boolean hitTest(Path path, float a, float b) { return (false); }
	public boolean isDirty() { return (false); }
	public boolean isGroup() { return (false); }
	public boolean isTextual() { return (false); }
	public boolean isFlipped() { return (false); }
	public boolean isClipped() { return (false); }

	public boolean isLocked()
	{
		return false;
	}

	private float offsetY = 0, padding = 0;
	private int count = 0;

	static
	{
		String[] suffixes = { "*" };
	}
}

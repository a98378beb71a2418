/*
 * Wraps a root ChartLayout in a rectangular frame. setView registers this host as attach info on
 * the layout and on every nested view; after that, measure, layout and draw pass the frame's
 * bounds on to the layout, in that order. Each of these calls does nothing until both a view and
 * bounds are set.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.layout.BaseView;
import com.quaviza.layout.ContainerView;

//该类就是显示框
public final class ChartHost
{
	private RectF bounds;
	private ChartLayout view;
	public float measuredWidth = Float.NaN;
	public float measuredHeight = Float.NaN;

	public final void setBounds(RectF bounds)
	{
		this.bounds = bounds;
	}

	public final Effect getShape()
	{
		return view.fill;
	}

	public final LineStyle getStyle()
	{
		return view.outline;
	}

	public final void setView(ChartLayout view)
	{
		this.view = view;
		attachChildren(view);
	}

	/**
	 * Walks the tree depth first. A container is given this host before its children are visited,
	 * and a child container is handled by recursion instead of by the leaf branch.
	 */
	private void attachChildren(ContainerView container)
	{
		if(container == null)
			return;

		container.setAttachInfo(this);

		for(int i = 0; i < container.getChildCount(); i++)
		{
			BaseView child = container.getChildAt(i);
			if(child instanceof ContainerView)
			{
				attachChildren((ContainerView)child);
				continue;
			}
			else
			{
				child.setAttachInfo(this);
			}
		}
	}

	public final void refresh()
	{
		if(this.view != null)
			this.view.buildLayout();
	}

	public final void measure()
	{
		if(this.view == null || bounds == null)
			return;

		// Adding EXACTLY to the whole-pixel size sets the mode, because Android keeps the mode in
		// the top two bits and the size below them.
		this.view.measure((int)bounds.width() + View.MeasureSpec.EXACTLY, (int)bounds.height() + View.MeasureSpec.EXACTLY);
	}

	public final void layout()
	{
		if(this.view == null || bounds == null)
			return;
		this.view.layout((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
	}

	public final void draw(Canvas canvas)
	{
		if(this.view == null || bounds == null)
			return;
		this.view.draw(canvas);
	}

	/**
	 * Unlike the methods above, these read bounds without a null check, so bounds must already be
	 * set.
	 */
	public final int getWidth()
	{
		return (int)(bounds.right - bounds.left);
	}

	public final int getHeight()
	{
		return (int)(bounds.bottom - bounds.top);
	}
}

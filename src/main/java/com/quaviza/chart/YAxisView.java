/*
 * Measures, positions and draws the labels along a vertical chart axis, stacking them from the
 * bottom up. onMeasure must run first, after setModel, setFormat and attachment to a host. It
 * builds a HorizontalTextLabel for each shown label, keeps the label count for onLayout, and sets
 * the width to the widest label plus 10 px of padding on each side.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.Categories;
import com.quaviza.model.ValueAxis;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.layout.BaseView;

public final class YAxisView extends BaseView
{
	private int paddingRight = 10;
	private int paddingLeft = 10;
	private int paddingBottom = 0;
	private int paddingTop = 0;
	private int labelOffset = 0;
	private float textSize = 16;
	private float pixelsPerUnit = 0;
	private int labelStep = 1;
	private boolean flag = false;
	private int count =0;
	private Categories model;
	private ValueAxis range;
	private HorizontalTextLabel[] labelViews;
	private LayoutEngine format;


	private static int MIN_LABEL_SPACING = 40;

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// strip the measure-spec mode bits
		int height = heightMeasureSpec & 0x3fffffff;
		int count;
		boolean useCategories;

		count = model.nameCount();

		if(count == 0)
		{
			count = model.keyCount();

			useCategories = true;
		}
		else
		{
			useCategories = false;
		}

		// With a range, the count is the number of grid ticks and overrides the model's count.
		if(range != null)
		{
			count = range.getLowerTickCount() + range.getUpperTickCount() + 1;
		}

		// Kept for onLayout, which divides the height by it.
		this.count = count;

		// With a range, this is the height of one grid step: 300 px over a 0 to 60 grid in steps
		// of 10 gives 50.
		if(this.range == null)
			this.pixelsPerUnit = (float)Math.ceil((float)height / (float)count);
		else
			pixelsPerUnit = (float)(((float)height/(range.getGridMax() - range.getGridMin()))*(double)range.getGridStep());
		// Create labels
		labelStep = this.format.getLevel();

		// Here the whole axis height is compared with 40, so only a height under 40 px widens the
		// step; a 20 px height gives a step of 2.
		if(      labelStep == 1 
				&& (float)height < MIN_LABEL_SPACING )
		{
			labelStep = (int) (MIN_LABEL_SPACING/(float)height);
		}	

		int labels = 0;
		for(int i = 0; i < count; i+=labelStep)
			labels++;

		float rangeStart = 0;
		if(range != null)
		{
			rangeStart = range.getGridMin();
			labels = count;

		}

		float labelLimit = labelStep*pixelsPerUnit;

		labelViews = new HorizontalTextLabel[labels];
		int i = 0;
		int j = 0;
		boolean rotationNeeded = false;
		while(i < labels)
		{
			if(i == labels-1) // last?
			{
				j = count - 1;
			}

			labelViews[i] = new HorizontalTextLabel();
			// Each label is capped at a quarter of the host's width and at one step's spacing in
			// height.
			labelViews[i].setWidthLimit(this.getAttachInfo().getWidth()*0.25f);
			labelViews[i].setHeightLimit(labelLimit);
			labelViews[i].textColor = format.color;

			// override size
			if( format.group  != null && !TextUtils.isEmpty(format.group) )
			{
				// Group values above 100 are divided by 100 with whole-number division; values of
				// 100 or less are ignored.
				try
				{
					int size = Integer.parseInt(format.group);
					if( size > 100 )
					{ // not percent
						labelViews[i].setTextSize(size/100);
					}
				}
				catch( NumberFormatException e )
				{
					e.printStackTrace();
				}
			}

			String labelText = "";
			if( range != null )
			{
				if( i == 0 )
				{
					
					labelText = formatValue(rangeStart,0);
				}
				else
				{
					labelText = formatValue(rangeStart+i*range.getGridStep(),0);
				}
			}
			else if(useCategories)
				labelText = String.valueOf(j+1);
			else
				labelText = BitmapRenderer.formatValue(model.nameAt(j), format.getName());

			labelViews[i].setText(labelText);
			rotationNeeded = rotationNeeded || labelViews[i].exceedsWidth();
			i++; j+=labelStep;
		
		}
		
		// Set rotation modes for all labels
		for(i = 0; i < labels; i++)
		{
			// If any label exceeds its width limit, every label switches mode together.
			if(rotationNeeded) 
			{
				labelViews[i].setMode(HorizontalTextLabel.modeRotated);
			} 
			else 
			{
				labelViews[i].setMode(HorizontalTextLabel.modeNone);
			}
			labelViews[i].prepareLayout();
		}

		// Measure proper width
		float maxWidth = 0;
		// The width is the widest label, truncated to whole pixels, before the side padding is
		// added.
		for(i = 0; i < labels; i++) 
		{
			if(labelViews[i].getWidth() > maxWidth)
			{
				maxWidth = (int)labelViews[i].getWidth();
			}
		}

		setMeasuredDimension((int)(maxWidth + paddingLeft + paddingRight), height);
	}

	public final void setRange(ValueAxis range)
	{
		this.range = range;
	}

	public final void setModel(Categories model) 
	{
		this.model = model;
	}

	public final void setFormat(LayoutEngine baseFormat) 
	{
		this.format = baseFormat;
	}

	public final LayoutEngine getFormat() 
	{
		return format;
	}

	private String formatValue(float value,int precision)
	{
		if (this.format != null && !TextUtils.isEmpty(this.format.getName()) ) 
		{
			try
			{
				return BitmapRenderer.formatValue(value, this.format.getName(),precision);
			}
			catch (Exception e)
			{
				return value + "";
			}
		}
		else
		{
			return value + "";
		}

	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Each slot is the height divided by the tick or category count, and labels are placed
		// from the bottom: a height of 300 with a count of 6 gives 50 px slots, so the first label
		// sits at y 275.
		float perUnitWidth = (float)getHeight() / count;
		int j = 0;
		int i = 0;

		while(i < labelViews.length)
		{
			if(i == labelViews.length-1) // last?
				j = count - 1;
			labelViews[i].setPosition(new Point(getWidth() / 2, getHeight() - (int)((j + 0.5)*perUnitWidth)));
			// With a range, every tick is placed in turn. Otherwise the slot index skips by the
			// label step, and the last label always takes the top slot.
			i++; j+=(range != null ? 1 : labelStep);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(labelViews == null)
			return;

		canvas.save();
		for(HorizontalTextLabel view: labelViews) 
		{
			view.draw(canvas);
		}
		canvas.restore();
	}
}

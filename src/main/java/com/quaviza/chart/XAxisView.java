/*
 * Measures, positions and draws the labels along a horizontal chart axis. onMeasure must run
 * first, after setModel, setFormat and attachment to a host. It picks the label count from the
 * range's ticks or from the model, derives the pixel spacing, builds a RotatableTextLabel for each
 * shown label and sets the height to the tallest label plus padding. onLayout then spaces those
 * labels across the width, and onDraw paints them below the top padding.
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

public final class XAxisView extends BaseView
{
	private LayoutEngine format;
	private Categories model;
	private ValueAxis range;
	private RotatableTextLabel[] labelViews;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 10;
	private int paddingBottom = 10;
	private float textSize = 16;
	private float pixelsPerUnit = 0;
	private int labelStep = 1;

	private static int MIN_LABEL_SPACING = 40;

	public XAxisView()
	{
		super();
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

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// strip the measure-spec mode bits
		int width = widthMeasureSpec & 0x3fffffff;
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
		if(range != null )
		{
			count = range.getLowerTickCount() + range.getUpperTickCount() + 1;
		}

		// With a range, pixelsPerUnit is the width of one grid step: 500 px over a 0 to 100 grid
		// in steps of 20 gives 100. Without a range it is the width per category rounded up, so
		// 500 px over 7 categories gives 72.
		if(range == null)
			this.pixelsPerUnit = (float)Math.ceil((float)width / (float)count);
		else
			pixelsPerUnit = (float)(((float)width/(range.getGridMax() - range.getGridMin()))*(double)range.getGridStep());

		// Create labels
		labelStep = this.format.getLevel();

		// Below 40 px per unit, a step of 1 is widened so shown labels sit about 40 px apart: 15
		// px per unit gives a step of 2.
		if(      labelStep == 1 
			  && pixelsPerUnit < MIN_LABEL_SPACING )
		{
			labelStep = (int)(MIN_LABEL_SPACING/pixelsPerUnit);
		}	

		// Counts labels at 0, step, 2 steps and so on, which is count divided by step rounded up.
		// With a range, every tick is shown instead.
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

		labelViews = new RotatableTextLabel[labels];
		int i = 0;
		int j = 0;
		boolean rotationNeeded = false;
		while(i < labels)
		{
			// The last label is moved to the final category, so with 8 categories and a step of 3
			// the labels go to 0, 3 and 7.
			if(i == labels-1) // last?
			{
				j = count - 1;
			}
			labelViews[i] = new RotatableTextLabel();
			labelViews[i].setWidthLimit(labelLimit);
			labelViews[i].setHeightLimit(this.getAttachInfo().getHeight()*0.25f);
			labelViews[i].textColor = format.color;

			// override size
			if( format.group != null && !TextUtils.isEmpty(format.group))
			{
				// A group value above 100 is divided by 100 with whole-number division, so 1200
				// gives a size of 12. Values of 100 or less change nothing.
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

			// Range labels show the tick value with no decimals, categories without names show a
			// 1-based number, and named categories show the formatted name.
			String labelText = "";
			if( range != null)
			{
				if( i == 0 )
				{
					
					labelText = formatValue(rangeStart,0);
				}
				else
				{
					labelText = formatValue(rangeStart + i*range.getGridStep(),0);
				}
			}
			else if(useCategories)
				labelText = String.valueOf(j+1);
			else
				labelText = BitmapRenderer.formatValue(model.nameAt(j), format.getName());
			labelViews[i].setText(labelText);

			// need to know about all labels first
			rotationNeeded = rotationNeeded || labelViews[i].exceedsWidth();
			i++; j+=labelStep;
	}

	// Set rotation modes for all labels
	for(i = 0; i < labels; i++)
	{
		// If any label exceeds its width limit, every label rotates, so the axis stays uniform.
		if(rotationNeeded) 
		{
				labelViews[i].setMode(RotatableTextLabel.modeRotated);
				
			} 
		else 
		{
			labelViews[i].setMode(RotatableTextLabel.modeNone);
		}
		labelViews[i].prepareLayout();
	}

	// Measure proper height
	int maxHeight = 0;
	for(i = 0; i < labels; i++) 
	{
		if(labelViews[i].getHeight() > maxHeight)
		{
			maxHeight = (int)labelViews[i].getHeight();
		}
	}

		setMeasuredDimension(width, (int)(maxHeight + paddingTop + paddingBottom));
	}

	private String formatValue(float value,int precision)
	{
	  if (this.format != null && !TextUtils.isEmpty(this.format.getName()))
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
		int i = 0;
		int j = 0;

		while(i < labelViews.length)
		{
			// Range labels sit on the tick lines at multiples of pixelsPerUnit. Category labels
			// sit in the middle of their slot and follow the same step and last-label rule as
			// onMeasure.
			if(range != null)
			{
				labelViews[i].setPosition(new Point((int)(i*pixelsPerUnit), getHeight()/2));
			} else {
				if(i == labelViews.length-1) // last?
					j = (model.nameCount() == 0 ? model.keyCount() : model.nameCount()) - 1;
				labelViews[i].setPosition(new Point((int)((j + 0.5)*pixelsPerUnit), getHeight()/2));
			}
			i++; j+=labelStep;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) 
	{    
		super.onDraw(canvas);

		if(labelViews == null)
			return;

		canvas.save();
		canvas.translate(0, paddingTop);

		for(RotatableTextLabel view: labelViews) 
		{
			view.draw(canvas);
		}
		canvas.restore();
	}

}

/*
 * Builds and arranges a chart's view tree from its model. buildChart sets the range of the Y, X
 * and major-format axes on the data model, adds an axis view for each one that qualifies, and then
 * adds a PlotView that gets the model, fill, style and both axis views. onMeasure measures the Y
 * axis, the grid and the X axis against the widths already used. onLayout puts the Y axis in a
 * left column, the grid in a right column, the X axis in a bottom strip between them and the plot
 * in what is left. buildChart must run before measure and layout, since those read the view fields
 * it sets.
 */
package com.quaviza.chart;

import android.view.View.MeasureSpec;

public final class ChartLayout2 extends com.quaviza.layout.StackLayout
{
	public ChartLayout2(com.quaviza.model.ChartModel model)
	{
		super();
		chartData = model;
	}

	public void buildChart()
	{
		// Every axis configured below gets reversed set to this flag. It is true whenever an X
		// format exists, even a deleted one.
		boolean isInverted = (chartData.getXFormat() != null);

		// equals is called on both markers in the view-building Y and X branches, so they must be
		// non-null whenever either of those branches runs.
		String orientation = chartData.getStartMarker();
		String paintOrder = chartData.getEndMarker();
		// A Y axis view is created only when its format is present and not deleted, and the data
		// model exists with needsAxis() true. Otherwise the axis is still configured further down, but no
		// view is added.
		if(chartData.getYFormat() != null && !chartData.getYFormat().isDelete() &&
			chartData.getDataModel() != null &&
			chartData.getDataModel().needsAxis())
		{
			float minorTickMark = chartData.getYFormat().getWidth();
			float lineSpacing = chartData.getYFormat().getHeight();
			com.quaviza.model.ValueAxis axis;
			// With "l" and "b" the Y axis is looked up with getSecondAxis(). Otherwise it uses getAxis(id) and falls
			// back to getAxis(0). The X branch below does the opposite.
			if(orientation.equals("l") && paintOrder.equals("b"))
			{
				axis = chartData.getDataModel().getSecondAxis(
					chartData.getYFormat().getID());
			}
			else
			{
				axis = chartData.getDataModel().getAxis(chartData.getYFormat().getID());
				if(axis == null)
				{
					axis = chartData.getDataModel().getAxis(0);
				}
			}
			// The type always comes from the format ID, even when the axis came from the
			// getAxis(0) fallback.
			int type = chartData.getDataModel().getType(chartData.getYFormat().getID());
			if(axis != null)
			{
				axis.setRange(
					minorTickMark,
					lineSpacing,
					chartData.getYFormat().fixedWidth,
					type,
					chartData.getYFormat().index,
					chartData.getYFormat());
				axis.reversed = isInverted;
			}

			// The caption picks the view class: "catAx" gets a view fed with the category model,
			// and "valAx" gets a label view driven by the axis scale.
			if("catAx".equals(chartData.getYFormat().getCaption()))
			{
				YAxisView view = new YAxisView();
				view.setFormat(chartData.getYFormat());
				view.setModel(chartData.getDataModel().getCategories());
				view.setRange(axis);
				view.setLayoutParams(
					new com.quaviza.layout.GravityLayoutParams(-2, -1));
				primaryAxis = view;
			}
			else if("valAx".equals(chartData.getYFormat().getCaption()))
			{
				YAxisLabelView view = new YAxisLabelView();
				view.setStyle(chartData.getYFormat());
				view.setScale(axis);
				view.setLayoutParams(
					new com.quaviza.layout.GravityLayoutParams(-2, -1));
				primaryAxis = view;
			}
			addView(primaryAxis);
		}
		else if(chartData.getYFormat() != null)
		{
			float x = chartData.getYFormat().getWidth();
			float y = chartData.getYFormat().getHeight();
			com.quaviza.model.ValueAxis axis =
				chartData.getDataModel().getAxis(chartData.getYFormat().getID());
			int type = chartData.getDataModel().getType(chartData.getYFormat().getID());
			if(axis == null)
			{
				axis = chartData.getDataModel().getAxis(0);
			}
			if(axis != null)
			{
				axis.setRange(x, y, chartData.getYFormat().fixedWidth, type,
					chartData.getYFormat().index, chartData.getYFormat());
				axis.reversed = isInverted;
			}
		}

		// Besides the Y conditions, the X axis view also needs at least one row or column in getCategories().
		if(chartData.getXFormat() != null && !chartData.getXFormat().isDelete() &&
			chartData.getDataModel() != null &&
			chartData.getDataModel().needsAxis() &&
			(chartData.getDataModel().getCategories().nameCount() > 0 || chartData.getDataModel().getCategories().keyCount() > 0))
		{
			float x = chartData.getXFormat().getWidth();
			float y = chartData.getXFormat().getHeight();
			com.quaviza.model.ValueAxis axis;
			// In the non-"l"/"b" case getSecondAxis has no fallback, so axis can reach the views
			// below as null.
			if(orientation.equals("l") && paintOrder.equals("b"))
			{
				axis = chartData.getDataModel().getAxis(chartData.getXFormat().getID());
				if(axis == null)
				{
					axis = chartData.getDataModel().getAxis(0);
				}
			}
			else
			{
				axis = chartData.getDataModel().getSecondAxis(
					chartData.getXFormat().getID());
			}
			int type = chartData.getDataModel().getType(chartData.getXFormat().getID());
			if(axis != null)
			{
				axis.setRange(x, y, chartData.getXFormat().fixedWidth, type,
					chartData.getXFormat().index, chartData.getXFormat());
				axis.reversed = isInverted;
			}
			// Same caption rule as the Y axis. The view built here becomes secondaryAxis, which
			// onLayout places in the bottom strip.
			if("catAx".equals(chartData.getXFormat().getCaption()))
			{
				XAxisView view = new XAxisView();
				view.setFormat(chartData.getXFormat());
				view.setRange(axis);
				view.setModel(chartData.getDataModel().getCategories());
				view.setLayoutParams(
					new com.quaviza.layout.GravityLayoutParams(-1, -2));
				secondaryAxis = view;
			}
			else if("valAx".equals(chartData.getXFormat().getCaption()))
			{
				XAxisLabelView view = new XAxisLabelView();
				view.setStyle(chartData.getXFormat());
				view.setScale(axis);
				view.setLayoutParams(
					new com.quaviza.layout.GravityLayoutParams(-1, -2));
				secondaryAxis = view;
			}
			addView(secondaryAxis);
		}
		// Axis lookups for the major format fall back to getAxis(1). The grid view is only added when
		// the model is present with needsAxis() true and the format is not deleted.
		if(chartData.getMajorFormat() != null)
		{
			if(chartData.getDataModel() != null && chartData.getDataModel().needsAxis() && !chartData.getMajorFormat().isDelete())
			{
				float x = chartData.getMajorFormat().getWidth();
				float y = chartData.getMajorFormat().getHeight();
				com.quaviza.model.ValueAxis axis =
					chartData.getDataModel().getAxis(chartData.getMajorFormat().getID());
				int type = chartData.getDataModel().getType(
					chartData.getMajorFormat().getID());
				if(axis == null)
				{
					axis = chartData.getDataModel().getAxis(1);
				}
				if(axis != null)
				{
					axis.setRange(x, y, chartData.getMajorFormat().fixedWidth, type,
						chartData.getMajorFormat().index, chartData.getMajorFormat());
					axis.reversed = isInverted;
				}
				// The grid view takes the major format's style and the resolved axis scale. It is
				// kept in tertiaryAxis, which onLayout places in the right column.
				tertiaryAxis = new GridAxisView();
				tertiaryAxis.setStyle(chartData.getMajorFormat());
				tertiaryAxis.enableGrid(true);
				tertiaryAxis.setScale(axis);
				tertiaryAxis.setLayoutParams(
					new com.quaviza.layout.GravityLayoutParams(-2, -1));
				addView(tertiaryAxis);
			}
			else
			{
				// For a deleted format or no axis need, the axis is configured the same way, but
				// no grid view is built and tertiaryAxis is not assigned here.
				float x = chartData.getMajorFormat().getWidth();
				float y = chartData.getMajorFormat().getHeight();
				com.quaviza.model.ValueAxis axis =
					chartData.getDataModel().getAxis(chartData.getMajorFormat().getID());
				int type = chartData.getDataModel().getType(
					chartData.getMajorFormat().getID());
				if(axis == null)
				{
					axis = chartData.getDataModel().getAxis(1);
				}
				if(axis != null)
				{
					axis.setRange(x, y, chartData.getMajorFormat().fixedWidth, type,
						chartData.getMajorFormat().index, chartData.getMajorFormat());
					axis.reversed = isInverted;
				}
			}
		}

		org.apache.poi.b.a.a.d chartModel = chartData.getDataModel();
		plotView = new PlotView();
		plotView.setLayoutParams(
			new com.quaviza.layout.GravityLayoutParams(-1, -1));
		plotView.setChartModel(chartModel);
		plotView.backdrop = chartData.fill;
		plotView.overlay = chartData.style;
		// The plot's field names are crossed: its primaryAxis gets this layout's X axis view and
		// its secondaryAxis gets the Y axis view. Either can be null when that view was not built.
		plotView.primaryAxis = this.secondaryAxis;
		plotView.secondaryAxis = this.primaryAxis;
		// createElements reads the model and the axis views set just above, so it has to follow
		// those assignments.
		plotView.createElements();
		addView(plotView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With size and spec taken from the same spec, both dimensions resolve to the spec size in
		// every mode.
		int widthSize = resolveSizeAndState(
			MeasureSpec.getSize(widthMeasureSpec),
			widthMeasureSpec,
			0);
		int heightSize = resolveSizeAndState(
			MeasureSpec.getSize(heightMeasureSpec),
			heightMeasureSpec,
			0);
		setMeasuredDimension(widthSize, heightSize);
		// widthUsed collects the Y axis and grid widths before the X axis is measured, while
		// heightUsed stays 0.
		int widthUsed = 0;
		int heightUsed = 0;

		if(primaryAxis != null)
		{
			measureChild(primaryAxis, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
			widthUsed += primaryAxis.getMeasuredWidth();
		}

		if(tertiaryAxis != null)
		{
			measureChild(tertiaryAxis, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
			widthUsed += tertiaryAxis.getMeasuredWidth();
		}

		if(secondaryAxis != null)
		{
			measureChild(secondaryAxis, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Example: width 400, height 300, Y axis 40 wide, grid 30 wide and X axis 20 high. The Y
		// axis gets (0,0)-(40,280), the grid (370,0)-(400,280), the X axis (40,280)-(370,300) and
		// the plot (40,0)-(370,280).
		int width = right - left;
		int height = bottom - top;

		int horizontalPadding = 0;
		int verticalPadding = 0;

		// Names are crossed here: primaryAxisHeight is the X axis (secondaryAxis) height and
		// secondaryAxisWidth is the grid (tertiaryAxis) width. A missing view counts as 0.
		int primaryAxisHeight = secondaryAxis == null ? 0 : secondaryAxis.getMeasuredHeight();

		int primaryAxisWidth = primaryAxis == null ? 0 : primaryAxis.getMeasuredWidth();
		int secondaryAxisWidth = tertiaryAxis == null ? 0 : tertiaryAxis.getMeasuredWidth();

		// Lay out the primary axis.
		if(primaryAxis != null)
		{
			primaryAxis.layout(horizontalPadding,
				verticalPadding,
				horizontalPadding + primaryAxisWidth,
				verticalPadding + height - primaryAxisHeight);
		}

		// Lay out the grid axis.
		if(tertiaryAxis != null)
		{
			tertiaryAxis.layout(width - horizontalPadding - secondaryAxisWidth,
				verticalPadding,
				width - horizontalPadding,
				verticalPadding + height - primaryAxisHeight);
		}

		if(secondaryAxis != null)
		{
			secondaryAxis.layout(horizontalPadding + primaryAxisWidth,
				height - verticalPadding - primaryAxisHeight,
				width - horizontalPadding - secondaryAxisWidth,
				height - verticalPadding);
		}

		if(plotView != null)
		{
			// The plot fills the rectangle left free by the three axis views.
			plotView.layout(horizontalPadding + primaryAxisWidth,
				verticalPadding,
				width - horizontalPadding - secondaryAxisWidth,
				height - verticalPadding - primaryAxisHeight);
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * primaryAxis holds the Y axis view and secondaryAxis the X axis view. Each stays null until
	 * buildChart builds it.
	 */
	private com.quaviza.layout.BaseView primaryAxis, secondaryAxis;
	private GridAxisView tertiaryAxis;
	private com.quaviza.model.ChartModel chartData = null;
	private PlotView plotView = null;
}

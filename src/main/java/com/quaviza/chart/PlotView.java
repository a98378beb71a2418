/*
 * Turns the chart model's series into chart elements and drives their layout and drawing.
 * createElements walks every key's series list and creates one element per entry, with the class
 * chosen by chart type. It gives each element both axes, both axis views and its data before
 * prepare, so the axis views must be set before it runs. onLayout and onDraw then pass the bounds
 * and canvas to every element in creation order, after the backdrop and border are painted.
 */
package com.quaviza.chart;

public final class PlotView extends com.quaviza.layout.LinearViewGroup
{
	private org.apache.poi.b.a.a.d chartModel = null;
	private java.util.ArrayList elements = new java.util.ArrayList();

	public void setChartModel(org.apache.poi.b.a.a.d model)
	{
		chartModel = model;
	}

	public void createElements()
	{
		if(chartModel == null)
		{
			return;
		}
		// Keys are visited in index order, then each entry in that key's series list, and every
		// entry yields one element.
		for(int i = 0; i < chartModel.getKeyCount(); i++)
		{
			com.quaviza.model.SeriesList entry = chartModel.getSeriesList(chartModel.getKeyAt(i));
			for(int k = 0; k < entry.size(); k++)
			{
				com.quaviza.model.ChartData data = entry.get(k);
				com.quaviza.chart2.ChartBase element = null;

				// Paired type codes share a class: 3 and 4 both give LineChart, for example. Codes
				// outside the listed cases give EmptyChart.
				switch(data.getChartType())
				{
				case 1:
				case 2:
					element = new com.quaviza.chart2.ColumnChart();
					break;
				case 3:
				case 4:
					element = new com.quaviza.chart2.LineChart();
					break;
				case 5:
					element = new com.quaviza.chart2.AreaChart();
					break;
				case 6:
					element = new com.quaviza.chart2.RingChart();
					break;
				case 7:
				case 8:
					element = new com.quaviza.chart2.ScatterChart();
					break;
				case 9:
				case 10:
					element = new com.quaviza.chart2.PieChart2();
					break;
				case 11:
					element = new com.quaviza.chart2.RadarChart();
					((com.quaviza.chart2.RadarChart)element).paintStyle =
						chartModel.yAxisStyle;
					break;
				case 12:
					element = new com.quaviza.chart2.RadarSeriesLayer();
					break;
				case 13:
					element = new com.quaviza.chart2.RadarColumnLayer();
					break;
				default:
					element = new com.quaviza.chart2.EmptyChart();
					break;
				case 16:
					// the chart style picks the variant
					if(data != null)
					{
						// Style 8 gives PieChart, 9 gives DonutChart, and any other style gives
						// EmptyChart.
						if(data.getStyle() == 8)
						{
							element = new com.quaviza.chart2.PieChart();
						}
						if(data.getStyle() == 9)
						{
							element = new com.quaviza.chart2.DonutChart();
						}
						else if(data.getStyle() != 8)
						{
							element = new com.quaviza.chart2.EmptyChart();
						}
					}
					else
					{
						element = new com.quaviza.chart2.EmptyChart();
					}
					break;
				}
				element.setPrimaryAxis(entry.getAxis());
				element.setSecondaryAxis(entry.getSecondAxis());
				element.setPrimaryAxisView(primaryAxis);
				element.setSecondaryAxisView(secondaryAxis);
				element.setChartData(data);
				elements.add(element);
				// prepare is called last, after all axis, axis view and data setters.
				element.prepare();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		for(int i = 0; i < elements.size(); i++)
		{
			((com.quaviza.chart2.ChartBase)elements.get(i)).onLayout(changed, l, t, r, b);
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
		// The backdrop and border cover the whole view. The canvas must be a FilterCanvas, because
		// both calls cast it.
		android.graphics.RectF bounds = new android.graphics.RectF(0, 0, getWidth(), getHeight());
		if(backdrop != null)
		{
			backdrop.drawBounds((com.quaviza.color.FilterCanvas)canvas, bounds);
		}
		if(overlay != null)
		{
			overlay.drawRect((com.quaviza.color.FilterCanvas)canvas, bounds);
		}
		// Label drawing stops at the first element whose drawLabels returns true, so the elements
		// after it skip this step.
		for(int i = 0; i < elements.size(); i++)
		{
			com.quaviza.chart2.ChartBase element = (com.quaviza.chart2.ChartBase)elements.get(i);
			if(element.drawLabels(canvas))
			{
				break;
			}
		}
		// Each element then draws in a fixed order, from grid to foreground, and later elements
		// paint over earlier ones.
		for(int i = 0; i < elements.size(); i++)
		{
			com.quaviza.chart2.ChartBase element = (com.quaviza.chart2.ChartBase)elements.get(i);
			if(element == null)
			{
				continue;
			}
			element.drawGrid(canvas);
			element.drawOverlay(canvas);
			element.drawLegend(canvas);
			element.drawSeries(canvas);
			element.drawForeground(canvas);
		}
	}

	public com.quaviza.drawing.Effect backdrop = null;
	public com.quaviza.drawing.LineStyle overlay = null;
	// horizontal axis view
	public com.quaviza.layout.BaseView primaryAxis;
	// vertical axis view
	public com.quaviza.layout.BaseView secondaryAxis;
}

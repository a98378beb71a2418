/*
 * Builds one SplineChart per usable series at layout time, then draws each chart and its labels on
 * request. onLayout clears and refills seriesViews after the superclass layout. It gives each
 * chart the whole view, the series data, one label item per point and any child overlays, then
 * prepares it, so drawSeries only draws. A series is skipped when its label and colour maps are
 * empty or differ in size, so seriesViews can hold fewer charts than there are series.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.SplineChart;
import com.quaviza.model.Series;
import com.quaviza.filetype.FileSignature;

import java.util.ArrayList;

public final class RadarSeriesLayer extends GridLineRenderer
{
  private ArrayList seriesViews = new ArrayList();

  @Override
  public final void prepare()
  {
    super.prepare();
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    seriesViews.clear();

    if (chartData == null)
    {
      return;
    }

    int count = chartData.categoryCount();

    if (count <= 0)
    {
      // With no categories, the point count is used instead; if that is also zero, nothing is
      // built.
      count = chartData.getPointCount();
      if (count <= 0)
      {
        return;
      }
    }

    for (int i = 0; i < chartData.seriesCount(); i++)
    {
      SplineChart splineChart = new SplineChart(primaryAxis, secondaryAxis);

      Series series = chartData.getSeriesAt(i);

      // Both maps must be non-empty and equal in size, so 3 labels with 2 colours skips the
      // series.
      if ((series.getLabelMap().size() <= 0) || (series.getColorMap().size() <= 0) || (series.getLabelMap().size() != series.getColorMap().size()))
      {
        continue;
      }

      splineChart.bounds.left = 0.0F;
      splineChart.bounds.bottom = getHeight();

      splineChart.bounds.top = 0.0F;
      splineChart.bounds.right = getWidth();

      splineChart.emptyValueIndex = chartData.getPrecisionAt(i);

      splineChart.curveMode = series.getPointCount();
      splineChart.setDataSet(series);
      splineChart.setAxis(chartData);

      for (int j = 0; j < count; j++)
      {
        FileSignature labelItem = new FileSignature();
        fillItem(labelItem, i, j);
        // Each label keeps the raw value in rotation and the adjusted value in scale.
        labelItem.rotation = chartData.valueAt(i, j);
        labelItem.scale = chartData.adjustedValueAt(i, j);
        splineChart.labels.add(labelItem);
      }

      ArrayList children = series.getChildren();

      if (children != null)
      {
        splineChart.overlays = children;
      }

      if (chartData.getSeriesAt(i) != null)
      {
        splineChart.language = chartData.getSeriesAt(i).kind;
      }

      // prepare runs once here after every input is set, so drawSeries does no setup.
      splineChart.prepare();
      seriesViews.add(splineChart);
    }
  }

  @Override
  public final boolean drawSeries(Canvas canvas)
  {
    canvas.save();

    // Each chart draws its curve and then its labels, so labels sit above their own curve but can
    // be covered by later series.
    for (int i = 0; i < seriesViews.size(); i++)
    {
      ((SplineChart)seriesViews.get(i)).draw(canvas);

      ((SplineChart)seriesViews.get(i)).drawLabels(canvas);
    }

    canvas.restore();

    return true;
  }
}

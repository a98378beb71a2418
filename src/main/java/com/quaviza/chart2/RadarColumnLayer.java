/*
 * Lays out one SeriesPainter per category as a vertical strip across the view and draws them, then
 * overlays each series' trendlines through that series' point in every strip. onLayout rebuilds
 * the columns list after the superclass layout and drawLegend reads it, so nothing is drawn until
 * a layout with data has run. Each painter holds every series' value and fill for its category,
 * and the trendline pass picks the same series index from each painter's points.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.quaviza.chart.SeriesPainter;
import com.quaviza.chart.TrendPainter;
import com.quaviza.model.Trendline;
import com.quaviza.drawing.Effect;

import java.util.ArrayList;
import java.util.Iterator;

public final class RadarColumnLayer extends GridLineRenderer
{
  /**
   * One painter per category, in category order; rebuilt on every layout.
   */
  private ArrayList columns = new ArrayList();

  @Override
  public final void prepare()
  {
    super.prepare();
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    this.columns.clear();

    if (chartData == null)
    {
      return;
    }
    int count = chartData.categoryCount();

    if (count <= 0)
    {
      return;
    }

    int i = chartData.seriesCount();

    for (int j = 0; j < count; j++)
    {
      SeriesPainter painter = new SeriesPainter(primaryAxis);

      painter.baseIndex = chartData.getStyle();

      // Strip j spans from j to j + 1 category steps, so with a step of 50 category 2 covers x 100
      // to 150.
      painter.bounds.left = (getCatStepX() * j);
      painter.bounds.top = 0.0F;

      painter.bounds.bottom = (getHeight());
      painter.bounds.right = (getCatStepX() * (j + 1));

      float[] values = new float[i];

      for (int k = 0; k < i; k++)
      {
        // Values and fills are indexed by series, so position k in every painter belongs to series
        // k.
        values[k] = chartData.valueAt(k, j);
        chartData.getSeriesAt(k);
        Effect fill = chartData.getSeriesAt(k).getPointFill(j);

        painter.items.add(fill);

      }

      painter.values = values;
      painter.resetScale(1.0F, 1.0F);
      // Points are computed after the values are set because the trendline pass in drawLegend
      // reads them.
      painter.computePoints();
      this.columns.add(painter);
    }
  }

  @Override
  public final boolean drawLegend(Canvas canvas)
  {
    for (int i = 0; i < this.columns.size(); i++)
    {
      canvas.save();
      // Painters draw in their own strip coordinates, so the canvas is shifted to each strip's
      // left edge.
      canvas.translate(((SeriesPainter)this.columns.get(i)).bounds.left, 0.0F);
      ((SeriesPainter)this.columns.get(i)).draw(canvas);
      canvas.restore();
    }

    for (int j = 0; j < chartData.seriesCount(); j++)
    {
      ArrayList trendlines = chartData.getSeriesAt(j).getChildren();

      if (trendlines == null || this.columns.isEmpty())
      {
        continue;
      }

      ArrayList columnPoints = new ArrayList();

      Iterator iterator = this.columns.iterator();

      // this series' point in each column, shifted to the column's position
      while (iterator.hasNext())
      {
        SeriesPainter painter = (SeriesPainter)iterator.next();

        PointF point = new PointF();
        // Adds the strip's left edge to turn the painter-local x into a view x.
        point.x = (painter.points[j].x + painter.bounds.left);
        point.y = painter.points[j].y;

        columnPoints.add(point);
      }

      PointF[] pointArray = (PointF[])columnPoints.toArray(new PointF[columnPoints.size()]);

      canvas.save();
      // Shifts by the first column's offsetY and flips y, so trend points share that painter's
      // upward-growing frame; the first column's offset is used for all columns.
      canvas.translate(0.0F, ((SeriesPainter)this.columns.get(0)).offsetY);
      canvas.scale(1.0F, -1.0F);

      for (int m = 0; m < trendlines.size(); m++)
      {
        TrendPainter trendPainter = new TrendPainter((Trendline)trendlines.get(m));
        // Linear degrees go to drawTrendLine and polynomial degrees to drawSplineCurve; any other
        // degree draws nothing.
        if (((Trendline)trendlines.get(m)).degree == Trendline.TYPE_LINEAR)
        {
          trendPainter.drawTrendLine(canvas, pointArray);
        }

        if (((Trendline)trendlines.get(m)).degree == Trendline.TYPE_POLY)
        {
          trendPainter.drawSplineCurve(canvas, pointArray);
        }

      }

      canvas.restore();
    }

    return true;
  }
}

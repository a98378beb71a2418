/*
 * Draws a radar chart around the view centre. prepare() fixes the ring count and value range,
 * taking them from the primary axis when there is one and otherwise scanning every data value. It
 * also creates labelItems, so it must run before drawOverlay. drawOverlay sets the radius, draws
 * the polygon grid and spokes, then calls drawDataSeries and drawTextLabels under the same centre
 * translation. drawDataSeries refills the shared labelItems list with positioned value labels,
 * which drawTextLabels then draws, so those two calls must stay in that order.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.Marker;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.filetype.FileSignature;

import java.util.ArrayList;

public final class RadarChart extends ChartBase
{
  /**
   * Degrees for the first category; -90 places it straight above the centre because the canvas y
   * axis grows downward, and later categories follow clockwise.
   */
  private int startAngle = -90;
  private float radius = 0.0F;
  private double minValue = 0.0D;
  private double maxValue = 0.0D;
  /**
   * Number of grid rings; prepare replaces it with the axis tick count when a primary axis is set.
   */
  private int ringCount = 4;
  public LineStyle paintStyle = null;
  /**
   * Value labels built by drawDataSeries and read by drawTextLabels; created in prepare, so a draw
   * before prepare has no list to clear.
   */
  private ArrayList labelItems = null;

  @Override
  public final void prepare()
  {
    labelItems = new ArrayList();

    // With a primary axis, the ring count and value range come from it and the data is not scanned.
    if (primaryAxis != null)
    {
      ringCount = primaryAxis.getUpperTickCount();
      maxValue = primaryAxis.getGridMax();

      minValue = primaryAxis.getGridMin();
      return;
    }

    // Both bounds start from their 0.0 defaults and only widen here, so the scanned range always
    // includes zero: values 3 and 8 give 0..8, and values -2 and 5 give -2..5.
    for (int i = 0; i < chartData.seriesCount(); i++)
    {
      for (int j = 0; j < chartData.categoryCount(); j++)
      {
        Float value = chartData.valueAt(i, j);

        if (value.floatValue() > maxValue)
        {
          maxValue = value.floatValue();
        }

        if (value.floatValue() < minValue)
        {
          minValue = value.floatValue();
        }
      }
    }
  }

  @Override
  public final boolean drawOverlay(Canvas canvas)
  {
    // Radius is half the smaller side, so a 400 by 300 view gives 150 and the outer ring fits both
    // dimensions.
    radius = (Math.min(getWidth(), getHeight()) * 0.5F);

    // The saved count lets restoreToCount below unwind every nested save, including one left open
    // when an exception skips its matching restore.
    int saveCount = canvas.save();
    canvas.translate(getWidth() / 2, getHeight() / 2);

    try
    {
      canvas.save();

      Paint paint = null;

      if (paintStyle != null)
      {
        paint = paintStyle.createPaint();
      }

      // Falls back to an anti-aliased stroke paint when no style is set or the style yields no
      // paint.
      if (paint == null)
      {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-16777216);
      }

      int count = chartData.categoryCount();
      ChartPoint[][] rings = new ChartPoint[ringCount][];

      // Integer degrees between spokes, so 5 categories give 72. With zero categories this
      // division throws; the catch below prints it and the canvas is still restored.
      int step = 360 / count;

      // grid rings from the outermost inwards, one point per category
      for (int k = 0; k < ringCount; k++)
      {
        // k = 0 is the outer ring; with 4 rings and radius 150 the radii are 150, 112.5, 75 and
        // 37.5.
        float ringRadius = radius * (ringCount - k) / ringCount;
        int angle = startAngle;
        rings[k] = new ChartPoint[count];

        for (int n = 0; n < count; n++)
        {
          rings[k][n] = new ChartPoint(this);
          // Converts degrees to radians; at -90 the point is (0, -ringRadius), directly above the
          // centre.
          double radians = 3.141592653589793D * angle / 180.0D;
          rings[k][n].x = (float)(ringRadius * Math.cos(radians));
          rings[k][n].y = (float)(ringRadius * Math.sin(radians));

          angle += step;
        }
      }

      for (int i1 = 0; i1 < ringCount; i1++)
      {
        for (int i2 = 0; i2 < count; i2++)
        {
          float x = rings[i1][i2].x;
          float y = rings[i1][i2].y;
          // Joins each ring point to the next, and the modulo closes the polygon from the last
          // point back to the first.
          canvas.drawLine(x, y, rings[i1][((i2 + 1) % count)].x, rings[i1][((i2 + 1) % count)].y, paint);
        }

      }

      // spokes from the centre to the outer ring
      for (int i3 = 0; i3 < count; i3++)
      {
        // The (i3 + 1) offset still reaches every outer-ring point exactly once, starting from the
        // second category.
        canvas.drawLine(0.0F, 0.0F, rings[0][((i3 + 1) % count)].x, rings[0][((i3 + 1) % count)].y, paint);
      }

      // Undoes only the save made before the grid, so the centre translation stays in force for
      // the data and labels.
      canvas.restore();

      // Series drawing comes first because it refills labelItems, which drawTextLabels reads.
      drawDataSeries(canvas);
      drawTextLabels(canvas);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    canvas.restoreToCount(saveCount);

    return true;
  }

  /**
   * Plots each series as a closed polygon in the centred coordinate space, optionally filled or
   * marked depending on the chart style, and rebuilds labelItems with one entry per visible value
   * label. valuesAt(m) must hold at least categoryCount() values.
   */
  private void drawDataSeries(Canvas canvas)
  {
    canvas.save();
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    int i = chartData.seriesCount();
    int j = chartData.categoryCount();

    ChartPoint[][] points = new ChartPoint[i][];
    // Cleared on every draw so labels do not pile up across redraws.
    labelItems.clear();
    int step = 360 / j;

    for (int m = 0; m < i; m++)
    {
      int angle = startAngle;
      Float[] values = chartData.valuesAt(m);
      ArrayList valueList = new ArrayList();

      for (int i1 = 0; i1 < values.length; i1++)
      {
        valueList.add(values[i1]);
      }

      points[m] = new ChartPoint[j];

      for (int i1 = 0; i1 < j; i1++)
      {
        // distance from the centre, scaled between minValue and maxValue
        float distance = (float)(radius * (((Float)valueList.get(i1)).floatValue() - minValue) / (maxValue - minValue));
        // With radius 150 and range 0..8, a value of 6 lands 112.5 from the centre, and a value
        // equal to minValue sits on the centre.
        points[m][i1] = new ChartPoint(this);
        double radians = 3.141592653589793D * angle / 180.0D;
        points[m][i1].x = (float)(distance * Math.cos(radians));
        points[m][i1].y = (float)(distance * Math.sin(radians));

        angle += step;

        float x = points[m][i1].x;
        float y = points[m][i1].y;
        float weight = chartData.adjustedValueAt(m, i1);
        FileSignature labelItem = new FileSignature();
        // The label's number is the adjusted value, not the raw value used for the position.
        labelItem.scale = weight;
        fillItem(labelItem, m, i1);

        if (labelItem.visible)
        {
          // The item's x and y are scaled by the view size and added to the point, so an x of 0.05
          // on a 400-wide view shifts the label 20 px right.
          labelItem.x = (x + labelItem.x * getWidth());
          labelItem.y = (y + labelItem.y * getHeight());

          labelItems.add(labelItem);
        }

      }

    }

    for (int m = 0; m < i; m++)
    {
      chartData.getSeriesAt(m);
      // The whole series takes its colour and line style from its first point's fill and style.
      Effect fill = chartData.getSeriesAt(m).getPointFill(0);
      LineStyle lineStyle = chartData.getSeriesAt(m).getPointStyle(0);

      if (lineStyle != null)
      {
        // A line style supplies its own paint; otherwise the current paint takes the colour of a
        // solid fill (or keeps the default colour for any other fill) and a 5 px stroke.
        paint = lineStyle.createPaint();
      }
      else
      {
        int color = -16711681;

        if (fill instanceof SolidPainter)
        {
          color = ((SolidPainter)fill).getColor();
        }

        paint.setColor(color);
        paint.setStrokeWidth(5.0F);
      }

      for (int i2 = 0; i2 < j; i2++)
      {
        float x = points[m][i2].x;
        float y = points[m][i2].y;
        // The modulo closes the outline back to the first category.
        canvas.drawLine(x, y, points[m][((i2 + 1) % j)].x, points[m][((i2 + 1) % j)].y, paint);
      }

      if (chartData.getStyle() == 7)
      {
        // Style 7 adds a fill: the path starts at point 0, visits each following point, and its
        // last lineTo returns to point 0.
        Path path = new Path();
        paint.setStyle(Paint.Style.FILL);

        for (int i2 = 0; i2 < j; i2++)
        {
          if (i2 == 0)
          {
            path.moveTo(points[m][i2].x, points[m][i2].y);
          }
          path.lineTo(points[m][((i2 + 1) % j)].x, points[m][((i2 + 1) % j)].y);
        }

        // Alpha 128 out of 255 gives roughly half opacity; it is set after the colour so setColor
        // cannot overwrite it.
        paint.setAlpha(128);
        path.close();
        canvas.drawPath(path, paint);
      }
      else if (chartData.getStyle() == 6)
      {
        // Style 6 draws a marker at every point, with the marker type taken from the series
        // precision.
        for (int i2 = 0; i2 < j; i2++)
        {
          // Stays 0 if reading the precision throws.
          int markerType = 0;
          try
          {
            markerType = chartData.getSeriesAt(m).getPrecision();
            // -2 picks a marker by series index
            if (markerType == -2)
            {
              // For example, series 13 gets type 3.
              markerType = m % 10;
            }
          }
          catch (Exception ignored)
          {
          }

          // -1 means no marker
          if (markerType == -1)
          {
            continue;
          }

          new Marker(points[m][i2].x, points[m][i2].y, markerType, fill, lineStyle, 20.0F).draw(canvas);
        }

      }

    }

    canvas.restore();
  }

  /**
   * Draws the category names around the outer ring only when a primary axis is present with its
   * reversed flag set. It then draws every value label collected by drawDataSeries, all relative
   * to the centre translation left in place by drawOverlay.
   */
  private void drawTextLabels(Canvas canvas)
  {
    if ((this.primaryAxis != null) && (this.primaryAxis.reversed))
    {
      canvas.save();

      TextPaint textPaint = new TextPaint();
      textPaint.setAntiAlias(true);
      textPaint.setTextSize(20.0F);
      textPaint.setColor(-16777216);

      int i = 360 / this.chartData.categoryCount();
      int angle = this.startAngle;

      for (int k = 0; k < this.chartData.categoryCount(); k++)
      {
        String str = this.chartData.getCategories().nameAt(k);

        // Category names wrap within half the radius.
        StaticLayout layout = new StaticLayout(str, textPaint, (int)(this.radius * 0.5D), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        int width = layout.getWidth();
        int height = layout.getHeight();

        double radians = 3.141592653589793D * angle / 180.0D;
        // Pushes the centred box outward along the spoke by half its size so it sits just outside
        // the ring. At 0 degrees its left edge touches the ring; at -90 degrees it spans from
        // radius plus height up to radius above the centre.
        float offsetX = (float)(width * 0.5D * Math.cos(radians));
        float offsetY = (float)(height * 0.5D * Math.sin(radians));

        canvas.save();
        canvas.translate((float)(this.radius * Math.cos(radians) - width * 0.5F + offsetX), (float)(this.radius * Math.sin(radians) - height * 0.5F + offsetY));

        layout.draw(canvas);
        canvas.restore();

        angle += i;
      }

      canvas.restore();
    }

    canvas.save();
    TextPaint textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    for (int i = 0; i < this.labelItems.size(); i++)
    {
      FileSignature labelItem = (FileSignature)this.labelItems.get(i);

      if ((labelItem == null) || (!(labelItem.visible)))
      {
        continue;
      }

      // Size and colour are reset for each label because a previous label's entry may have changed
      // them.
      textPaint.setTextSize(20.0F);
      textPaint.setColor(-16777216);

      if (labelItem.entry != null)
      {
        textPaint.setColor(labelItem.entry.color);
        textPaint.setTextSize(labelItem.entry.fontSize);
      }

      String str;

      // Without explicit text, the adjusted value held in scale is shown through formatDouble.
      if (TextUtils.isEmpty(labelItem.label))
      {
        str = BitmapRenderer.formatDouble(labelItem.scale, 1);
      }
      else
      {
        str = labelItem.label;
      }

      // Width is the measured text plus 1 px, so truncating the float measurement does not force a
      // line wrap.
      int j = (int)textPaint.measureText(str) + 1;
      StaticLayout layout = new StaticLayout(str, textPaint, j, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
      canvas.save();
      // The label's top-left corner goes at its computed offset from the centre.
      canvas.translate(labelItem.x, labelItem.y);

      layout.draw(canvas);
      canvas.restore();
    }

    canvas.restore();
  }
}

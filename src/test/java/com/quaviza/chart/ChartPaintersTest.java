/*
 * Draws a painter or a whole series straight onto a canvas and reads single pixels back, where
 * white at a chosen pixel means nothing was painted there. NATIVE graphics mode makes Robolectric
 * rasterize for real, so getPixel reflects what draw painted.
 */
package com.quaviza.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.quaviza.model.ChartData;
import com.quaviza.model.ValueAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart painters on their own, drawn onto a white 100 x 100 px bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPaintersTest {

    @Test
    public void aSeriesPainterComputedAgainDrawsOnlyTheNewBox() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        SeriesPainter painter = new SeriesPainter(new ValueAxis(100, 0, 3));
        painter.bounds.set(0, 0, 100, 100);
        painter.values = new float[] {60, 80, 20};
        // The first computePoints leaves the state of a falling run. Computing again must replace
        // it, so only the new box gets drawn.
        painter.computePoints();
        // falling gave a filled box; now rising, the box from 20 to 60 (x 25 to 75) is outlined only
        painter.values = new float[] {20, 80, 60};
        painter.computePoints();
        painter.draw(new Canvas(bitmap));
        // The test treats (35, 70) as a point inside the new box and clear of its outline. White
        // there means the new box is not filled and the earlier filled box did not survive.
        assertEquals(Color.WHITE, bitmap.getPixel(35, 70));
    }

    @Test
    public void aChartSeriesWithoutItemsDrawsNothing() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ChartSeries series = new ChartSeries(new ValueAxis(100, 0, 1), new ChartData(), 0);
        // The ChartData is new and holds no points, so layout and draw must both cope with zero
        // items.
        series.layout();
        series.draw(new Canvas(bitmap));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
    }
}

/*
 * Orders PointF objects by ascending x using Float.compare, which sorts NaN last. drawOverlays
 * uses it to hand trendlines points from left to right.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import java.util.Comparator;

final class PointXComparator implements Comparator {

    private SplineChart chart;

    PointXComparator(SplineChart chart) {
        super();
        this.chart = chart;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        PointF l = (PointF) o1;
        PointF r = (PointF) o2;

        return Float.compare(l.x, r.x);
    }
}

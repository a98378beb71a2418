/*
 * Groups the ChartData objects drawn on one set of axes and derives their shared value axes.
 * computeRanges first runs computeValues on every chart, then computes each chart's ranges and
 * folds their maxima, minima and category counts together. It builds the primary axis when any
 * chart type needs one, and a secondary axis when secondary data exists. getType reports the type
 * of the first chart.
 */
package com.quaviza.model;

import java.util.ArrayList;
import java.util.Iterator;

public final class SeriesList {

    private ArrayList data = null;
    private ValueAxis axis = null;
    private ValueAxis secondAxis = null;
    /**
     * Starts at 0 and is only ever raised, so the primary maximum is at least 0 even when every
     * value is negative.
     */
    private float maxPrimary = 0;
    private float minPrimary = 0;
    private float maxSecondary = Float.NaN;
    private float minSecondary = Float.NaN;
    private int pointCount = 0;

    public void add(ChartData chartData) {
        if (this.data == null)
            this.data = new ArrayList();
        this.data.add(chartData);
    }

    public int size() {
        if (this.data == null)
            return 0;
        return this.data.size();
    }

    public int getType() {
        int i = 0;
        if ((this.data == null ? 0 : this.data.size()) <= 0)
            return 0;
        ChartData chartData = get(0);
        if (chartData != null)
            return chartData.getChartType();
        return i;
    }

    /**
     * null when nothing was added or the index is out of range.
     */
    public ChartData get(int i) {
        try {
            return (ChartData) this.data.get(i);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Series of every chart in order, or null when no chart was added.
     */
    public ArrayList getAllSeries() {
        ArrayList allSeries = new ArrayList();
        try {
            Iterator iterator = this.data.iterator();
            while (iterator.hasNext())
                allSeries.addAll(((ChartData) iterator.next()).getSeries());
            return allSeries;

        } catch (NullPointerException e) {
            return null;
        }
    }

    public ValueAxis getAxis() {
        return this.axis;
    }

    public ValueAxis getSecondAxis() {
        return this.secondAxis;
    }

    /**
     * True when at least one chart has a type in the list below; false with no charts.
     */
    public boolean needsAxis() {
        boolean bool = false;
        Iterator iterator = (this.data == null ? new ArrayList() : this.data).iterator();
        while (iterator.hasNext()) {
            boolean needs;
            // chart types that are drawn against a value axis
            switch (((ChartData) iterator.next()).getChartType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                    needs = true;
                    break;
                default:
                    needs = false;
                    break;
            }
            bool |= needs;
        }
        return bool;
    }

    public void computeRanges() {
        // Each chart's values must be computed before its range is read below.
        Iterator valuesIterator = (this.data == null ? new ArrayList() : this.data).iterator();
        while (valuesIterator.hasNext()) {
            ChartData chartData = (ChartData) valuesIterator.next();
            chartData.computeValues();
        }
        this.pointCount = 0;
        Float primaryMin = null;
        Float secondaryMin = null;
        // f starts at 0 and comparisons with NaN are false, so the secondary maximum is never NaN
        // and is at least 0; whether a secondary axis is built therefore depends on secondaryMin.
        float f = 0.0F;
        Iterator iterator = (this.data == null ? new ArrayList() : this.data).iterator();
        while (iterator.hasNext()) {
            ChartData chartData = (ChartData) iterator.next();
            chartData.computeRange();
            chartData.computeSecondRange();
            // Adds each chart's key count, so two charts sharing 12 keys give 24.
            this.pointCount += chartData.categoryCount();
            if (this.maxPrimary < chartData.getMax())
                this.maxPrimary = chartData.getMax();
            if (f < chartData.getSecondMax())
                f = chartData.getSecondMax();
            // Charts without a range report 0 here.
            if (primaryMin == null) {
                primaryMin = Float.valueOf(chartData.getMin());
            } else if (primaryMin.floatValue() > chartData.getMin()) {
                primaryMin = Float.valueOf(chartData.getMin());
            }
            // secondaryMin takes the first non-NaN value; it stays NaN only when no chart has
            // secondary data, and then no secondary axis is built
            if (secondaryMin == null || secondaryMin.isNaN()) {
                secondaryMin = Float.valueOf(chartData.getSecondMin());
            } else if (secondaryMin.floatValue() > chartData.getSecondMin())
                secondaryMin = Float.valueOf(chartData.getSecondMin());
        }
        // Both stay null only when no chart was added.
        if (primaryMin == null)
            primaryMin = Float.valueOf(0.0F);
        if (secondaryMin == null)
            secondaryMin = Float.valueOf(0.0F);
        this.minPrimary = primaryMin.floatValue();
        this.minSecondary = secondaryMin.floatValue();
        this.maxSecondary = f;
        // With no axis-type chart, axis and secondAxis keep their earlier values, null on the
        // first call.
        if (needsAxis()) {
            this.axis = new ValueAxis(this.maxPrimary, this.minPrimary, this.pointCount);
            if ((!Float.isNaN(this.maxSecondary)) && (!Float.isNaN(this.minSecondary))) {
                this.secondAxis = new ValueAxis(this.maxSecondary, this.minSecondary, this.pointCount);
                return;
            }
        }
    }

}

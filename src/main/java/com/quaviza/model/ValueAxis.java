/*
 * Works out gridlines for a value axis: a lowest and highest grid value, a step and a step count.
 * The constructor computes a rounded grid of up to 10 steps from the raw range. setRange may
 * replace the range and then either fit a caller's fixed step or recompute the rounded grid with a
 * step count chosen from the step mode and tick label position. Getters go through ensureComputed,
 * which on first use reruns setRange with the stored range unless both ends are 0.
 */
package com.quaviza.model;

import com.quaviza.diagram.LayoutEngine;

public final class ValueAxis {

    public LayoutEngine layout;
    private int type = 0;
    private float gridMax = 0.0F;
    private float gridMin = 0.0F;
    private float gridStep = 0.0F;
    private int gridStepCount = 0;
    private int extraCount = 0;
    private int defaultStepMode = 11;
    private boolean computed = false;
    public int scaleFactor = 0;
    public boolean reversed = false;
    private float max = 0.0F;
    private float min = 0.0F;
    /**
     * Series point count, used to pick the step count for tick label position 2.
     */
    private int pointCount = 0;
    private float padTop = 0.0F;
    private float padBottom = 0.0F;

    public ValueAxis(float maxValue, float minValue, int size) {
        max = maxValue;
        min = minValue;
        pointCount = size;
        computeNiceGrid(minValue, maxValue, 10);
    }

    public float getGridMax() {
        ensureComputed();
        return gridMax;
    }

    public float getGridMin() {
        ensureComputed();
        return gridMin;
    }

    public float getGridStep() {
        ensureComputed();
        return gridStep;
    }

    public int getGridStepCount() {
        ensureComputed();
        return gridStepCount;
    }

    /**
     * grid steps below 0: -gridMin / step when the grid starts below 0, else 0
     */
    public int getLowerTickCount() {
        ensureComputed();
        if (gridMin >= 0.0F || gridStep == 0.0F)
            return 0;
        return Math.round(-gridMin / gridStep);
    }

    /**
     * grid steps from 0 up, or all of them when the grid starts at or above 0
     */
    public int getUpperTickCount() {
        // For gridMin -20, gridMax 50 and step 10 that is 7 steps, 2 lower and 5 upper.
        return getGridStepCount() - getLowerTickCount();
    }

    public int getLevel() {
        ensureComputed();
        return 0;
    }

    private void ensureComputed() {
        if (!computed) {
            // With both ends 0 it returns before computed is set, so the constructor's grid is
            // kept and the check repeats on every later call.
            if (max == 0.0F && min == 0.0F)
                return;
            // NaN arguments keep the stored range, and mode 0 selects 10 steps, the same grid the
            // constructor built.
            setRange(Float.NaN, Float.NaN, Float.NaN, 0, -1, null);
        }
        computed = true;
    }

    public void setRange(float maxValue, float minValue, float
            step, int stepMode, int tickLabelPosition, LayoutEngine layoutEngine) {
        // Set first, so ensureComputed never overrides a range set here.
        computed = true;
        layout = layoutEngine;
        boolean hasMax = false;
        boolean hasMin = false;
        if (!Float.isNaN(maxValue)) {
            max = maxValue;
            hasMax = true;
        }
        if (!Float.isNaN(minValue)) {
            min = minValue;
            hasMin = true;
        }
        // A fixed step is used only when a step and both ends are given; otherwise the rounded
        // grid is recomputed.
        if ((!Float.isNaN(step)) && (hasMax) && (hasMin)) {
            int i = (int) ((max - min) / step);
            computeFixedGrid(min, max, step, i, true, tickLabelPosition);
            return;
        }
        // Tick position 1 uses half the range, so 0 to 20 asks for 10 steps; position 2 uses 5
        // steps for up to 5 points and otherwise the point count held between 7 and 10, so 8
        // points give 8 and 14 give 10.
        int i = 0;
        // step mode 11 derives the step count from the tick label position
        if (11 == stepMode)
            if (tickLabelPosition == 1)
                i = (int) ((max - min) / 2.0F);
            else if (tickLabelPosition == 2)
                i = pointCount > 5 ? Math.min(Math.max(pointCount, 7), 10) : 5;
            else
                i = 10;
        else
            i = 10;
        computeNiceGrid(min, max, i);
    }

    private void computeFixedGrid(
            float min,
            float max,
            float step,
            int minSteps,
            boolean fixed,
            int tickLabelPosition) {
        // Counts steps from min until one reaches max, or until, after at least minSteps, one
        // lands within 0.0001 of max; for min 0, max 25 and step 10, minSteps is 2 and the count
        // stops at 3 with gridMax 30.
        int i = 0;
        for (float f = min; ; f += step) {
            if ((f >= max) || ((i >= minSteps) && (Math.abs(this.max - f) < 1.0E-4D)))
                break;
            i++;
        }
        gridStep = step;
        gridMax = (i * step + min);
        gridMin = min;
        gridStepCount = i;
        new StringBuilder("mGridStep:").append(gridStep).append(" mGridMax:").append(gridMax).append(" mGridMin:").append(gridMin).append(" mGridPosStepCount:").append(gridStepCount);
    }

    /**
     * Chooses a step of 1, 2 or 5 times a power of ten and widens the range to multiples of it,
     * retrying larger steps while the grid has more than stepCount steps. For 0 to 87 with 10
     * steps, the raw step 8.7 becomes 10 and the top rounds to 90; since 87 is close to 90 one
     * more step is added, giving 0 to 100 in 10 steps.
     */
    private void computeNiceGrid(double min, double max, int stepCount) {
        double upper;
        if (min > max)
            upper = min;
        else
            upper = max;
        // an all-negative range is mirrored and computed as positive
        int negative;
        if ((min < 0.0D) && (upper <= 0.0D))
            negative = 1;
        else
            negative = 0;
        double lower;
        if (negative != 0) {
            lower = -upper;
            upper = -min;
        } else {
            lower = min;
        }
        double start;
        // A positive minimum whose ratio to the maximum is at least 0.8333 keeps the grid off
        // zero, starting half the span below it, so 50 to 55 starts at 47.5; a smaller one, as in
        // 10 to 100, starts at 0.
        if (lower > 0.0D) {
            if ((lower != upper) && !(lower / upper < 0.8333333333333334D))
                start = lower - (upper - lower) / 2.0D;
            else
                start = 0.0D;
        } else {
            start = lower;
        }
        double end;
        // An empty span is widened to 0 to 1 at zero, or to twice the value otherwise.
        if (start == upper) {
            if (upper == 0.0D)
                end = 1.0D;
            else
                end = upper * 2.0D;
        } else {
            end = upper;
        }
        double factor = 0.0D;
        double magnitude = 0.0D;
        double step = 0.0D;
        boolean initialized = false;
        boolean tooManySteps = true;
        // try steps of 1, 2 and 5 times a power of ten until the count fits
        while (tooManySteps) {
            if (!initialized) {
                double rawStep = (end - start) / stepCount;
                magnitude = 1.0E-307D;
                if (!(rawStep <= 1.0E-307D)) {
                    if (Double.isInfinite(rawStep)) {
                        magnitude = Double.MAX_VALUE;
                        factor = 1.0D;
                    } else {
                        magnitude = Math.pow(10.0D, (int) Math.floor(Math.log10(rawStep)));
                        double ratio = rawStep / magnitude;
                        if (ratio <= 1.0D) {
                            factor = 1.0D;
                        } else if (ratio <= 2.0D)
                            factor = 2.0D;
                        else if (ratio <= 5.0D)
                            factor = 5.0D;
                        else {
                            factor = 1.0D;
                            magnitude *= 10.0D;
                        }
                    }
                } else {
                    factor = 1.0D;
                }
                initialized = true;
            } else if (factor == 1.0D)
                factor = 2.0D;
            else if (factor == 2.0D)
                factor = 5.0D;
            else {
                factor = 1.0D;
                magnitude *= 10.0D;
            }
            step = factor * magnitude;
            double gridLow = floorToStep(start, step, 0.0D);
            if ((gridLow != 0.0D) && ((end - lower) / (end - gridLow) > 0.9523809523809523D))
                gridLow -= step;
            double gridHigh = ceilToStep(end, step, 0.0D);
            if ((gridHigh != 0.0D) && ((upper - gridLow) / (gridHigh - gridLow) > 0.9523809523809523D))
                gridHigh += step;
            if (negative != 0) {
                max = -gridLow;
                min = -gridHigh;
            } else {
                max = gridHigh;
                min = gridLow;
            }
            tooManySteps = (int) Math.floor((gridHigh - gridLow) / step) > stepCount;
        }
        gridMax = ((float) max);
        gridMin = ((float) min);
        gridStep = ((float) step);
        gridStepCount = ((int) ((this.gridMax - this.gridMin) / this.gridStep));
        new StringBuilder("mGridStep:").append(this.gridStep).append(" mGridMax:").append(this.gridMax).append(" mGridMin:").append(this.gridMin).append(" mGridPosStepCount:").append(this.gridStepCount);
    }

    /**
     * Rounds value down to the nearest multiple of step counted from offset; a step of 0 or less
     * returns value unchanged.
     */
    private static double floorToStep(double value, double step, double offset) {
        if (step <= 0.0D)
            return value;
        offset = Math.floor((value - offset) / step) * step + offset;
        if ((offset > value) && (Double.compare(offset, value) != 0))
            offset -= step;
        return offset;
    }

    /**
     * Rounds up the same way, so ceilToStep(87, 10, 0) gives 90 and an exact multiple such as 80
     * stays.
     */
    private static double ceilToStep(double value, double step, double offset) {
        if (step <= 0.0D)
            return value;
        offset = Math.floor((value - offset) / step) * step + offset;
        if ((offset < value) && (Double.compare(offset, value) != 0))
            offset += step;
        return offset;
    }

}

/*
 * Computes the axis bounds for a matrix of values, where rows are series and columns are points,
 * and keeps three min/max pairs: raw extremes, per-point positive/negative stacked sums, and those
 * sums as a share of the point's total magnitude. create picks the plain or stacked computation by
 * its first argument. getMax and getMin then return the pair that the stored chart type selects.
 */
package com.quaviza.model;

/** Holds minimum and maximum values for a data range, used for chart axis scaling. */
public final class DataRange
{
    /**
     * These six fields are filled only by computeRange or computeStacked. Each starts at 0, so any
     * bound that is only widened by comparison keeps 0 inside the range.
     */
    private float minValue = 0.0f;
    private float maxValue = 0.0f;
    private float minRatio = 0.0f;
    private float maxRatio = 0.0f;
    private float minStackSum = 0.0f;
    private float maxStackSum = 0.0f;
    /**
     * Type 3 makes getMax/getMin return the ratio pair and type 4 the stacked-sum pair. Any other
     * value returns the raw value pair.
     */
    private int chartType = 0;
    
    /** Get the maximum value, depending on the chart type. */
    public final float getMax()
    {
        float maxima = maxValue;
        // For example, after computeStacked over one point {2, -1, 3}, type 4 gives max 5, type 3
        // gives about 0.833, and type 0 gives 3.
        if (chartType == 3)
        {
            maxima = maxRatio;
        }
        else if (chartType == 4)
        {
            maxima = maxStackSum;
        }
        return maxima;
    }
    
    /** Get the minimum value, depending on the chart type. */
    public final float getMin()
    {
        float minima = minValue;
        if (chartType == 3)
        {
            minima = minRatio;
        }
        else if (chartType == 4)
        {
            minima = minStackSum;
        }
        return minima;
    }
    
    /** Create a DataRange by computing min/max from matrix values. */
    public static DataRange create(int graphLabelCount, int inChartType, Float[][] matrix, int pointCount)
    {
        DataRange range = null;
        // Counts 3, 4 and 11 use stacked sums, and counts 1, 2, 5, 7, 8, 12 and 13 use plain
        // extremes. Any other count returns null, so callers must handle a null range.
        switch (graphLabelCount)
        {
            case 3:
            case 4:
            case 11:
            {
                range = computeStacked(inChartType, matrix, pointCount);
                break;
            }
            case 1:
            case 2:
            case 5:
            case 7:
            case 8:
            case 12:
            case 13:
            {
                range = computeRange(inChartType, matrix, pointCount);
                break;
            }
            default: 
            {
                break;
            }
        }
        return range;
    }
    
    /** Compute a simple min/max range from matrix values. */
    private static DataRange computeRange(int chartType2, Float[][] matrix, int pointCount)
    {
        DataRange range = new DataRange();
        range.chartType = chartType2;
        
        // Stays null until the first column is scanned, so the first column's minimum seeds the
        // global minimum.
        Float globalMinCALL = null;
        for (int p = 0; p < pointCount; p++)
        {
            // Local bounds start at 0. A column of {-3, -1} reports max 0, and the min is seeded
            // from the first real value, so {NaN, 5, 7} reports min 5.
            float localMin = 0.0f;
            float localMax = 0.0f;
            boolean minSeeded = false;
            for (int i = 0; i < matrix.length; i++)
            {
                // Each row must hold at least pointCount entries, and a null entry fails when it
                // is unboxed.
                float value = ((Float)matrix[i][p]).floatValue();
                if (Float.isNaN(value) == false)
                {
                    if (minSeeded == false) 
                    {
                        localMin = value;
                        minSeeded = true;
                    }
                    if (localMax < value) 
                    {
                        localMax = value;
                    }
                    if (localMin > value) 
                    {
                        localMin = value;
                    }
                }
            }
            // maxValue starts at 0 and is only raised, so a matrix of only negative values reports
            // max 0.
            if (range.maxValue < localMax)
            {
                range.maxValue = localMax;
            }
            if (globalMinCALL == null)
            {
                globalMinCALL = new Float(localMin);
            }
            else
            {
                if (globalMinCALL.floatValue() > localMin)
                {
                    globalMinCALL = new Float(localMin);
                }                
            }
        }
        // With pointCount 0 nothing was seeded and minValue stays 0.
        if (globalMinCALL != null)
        {
            range.minValue = globalMinCALL.floatValue();
        }        
        // The stacked and ratio pairs mirror the raw pair, so getMax/getMin give the same result
        // for every chart type on this path.
        range.maxStackSum = range.maxValue;
        range.minStackSum = range.minValue;
        range.maxRatio = range.maxValue;
        range.minRatio = range.minValue;        
        return range;
    }
    
    /** Compute a stacked range from matrix values, accounting for positive/negative stacking. */
    private static DataRange computeStacked(int chartType2, Float[][] matrix, int pointCount)
    {
        DataRange range = new DataRange();
        range.chartType = chartType2;
        
        for (int p = 0; p < pointCount; p++)
        {
            float localMax = 0.0f;
            float localMin = 0.0f;
            
            float subTotalMin = 0.0f;
            float subTotalMax = 0.0f;
            
            float alternateScalingRatioMax = 0.0f;
            float alternateScalingRatioMin = 0.0f;
            boolean minSeeded = false;
            
            for (int i = 0; i < matrix.length; i++)
            {
                float value = ((Float)matrix[i][p]).floatValue();
                // track min, max and the positive/negative sums.
                if (Float.isNaN(value) == false)
                {
                    if (minSeeded == false) 
                    {
                        localMin = value;
                        minSeeded = true;
                    }
                    if (localMax < value) 
                    {
                        localMax = value;
                    }
                    if (localMin > value) 
                    {
                        localMin = value;
                    }
                            
                    // Zero falls into the negative branch but adds nothing to subTotalMin.
                    if (value > 0)
                    {
                        subTotalMax += value;
                    }                    
                    else
                    {
                        subTotalMin += value;
                    }
                }
            }            
            try
            {
                // Each ratio divides a signed subtotal by the sum of the subtotals' magnitudes.
                // Column {2, -1, 3} gives 5/6 and -1/6. A column with no nonzero values gives 0/0,
                // which is NaN.
                alternateScalingRatioMax = (float)(subTotalMax / (Math.abs(subTotalMin) + subTotalMax));
                alternateScalingRatioMin = (float)(subTotalMin / (Math.abs(subTotalMin) + subTotalMax));
            }
            catch (Exception exp)
            {
        
            } 
            
            // Only minValue is seeded from the first column, so it can rise above 0. maxValue, the
            // ratios and the stacked sums stay anchored at 0.
            if (p == 0)
            {
                range.minValue = localMin;
            }
            if (range.maxValue < localMax)
            {
                range.maxValue = localMax;
            }
            if (range.minValue > localMin)
            {
                range.minValue = localMin;
            }
            // A NaN ratio fails every comparison, so such a column leaves maxRatio and minRatio
            // unchanged.
            if (range.maxRatio < alternateScalingRatioMax)
            {
                range.maxRatio = alternateScalingRatioMax;
            } 
            if (range.minRatio > alternateScalingRatioMin) 
            {
                range.minRatio = alternateScalingRatioMin;
            }
            if (range.maxStackSum < subTotalMax)
            {
                range.maxStackSum = subTotalMax;
            } 
            if (range.minStackSum > subTotalMin)
            {
                range.minStackSum = subTotalMin;
            }
        }
        return range;
    }
}

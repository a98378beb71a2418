/*
 * Holds one chart's series and turns their text values into numbers for drawing. Once
 * Categories.load has attached the shared categories, computeValues builds values with one row per
 * series and one column per sorted category key, read from each series' label map, plus
 * secondValues from any non-empty color map. For chart types 1, 2, 7 and 8 with style 3 or 4 it
 * turns values into running totals and keeps raw numbers in adjusted. computeRange and
 * computeSecondRange then pass the matrices to DataRange, and getMax, getMin and their second
 * forms read the results, so the calls must come in that order.
 */
package com.quaviza.model;

import com.LorriLor.BitmapRenderer;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChartData {

    private String name;
    private int chartType = 0;
    private int style = 0;
    private LabelPosition position = null;
    private boolean visible = false;
    /**
     * Series in insertion order; row i of each value matrix belongs to series i.
     */
    private ArrayList series = new ArrayList();
    private Categories categories;
    private DataRange range;
    private DataRange secondRange = null;
    /**
     * Indexed as values[series][category]; after a stacked style each row holds the cumulative
     * value up to that series.
     */
    private Float[][] values;
    /**
     * Rows exist only for series with a non-empty color map; other rows stay null.
     */
    private Float[][] secondValues;
    /**
     * Raw values, allocated only for the stacked styles.
     */
    private Float[][] adjusted;
    private float offsetX = 0;
    private float offsetY = 0;
    private int spacing = 0;
    private int size = 50;
    private int offset = 0;
    private String label = "";
    private int index = -1;

    public void setName(String s){
        name = s;
    }

    public String getName(){
        return name;
    }


    public void setStyle(int i){
        style = i;
    }

    public int getStyle(){
        return style;
    }

    public void setChartType(int i){
        chartType = i;
    }

    public int getChartType(){
        return chartType;
    }

    public void setLabelPosition(LabelPosition labelPosition){
        position = labelPosition;
    }

    public LabelPosition getLabelPosition(){
        return position;
    }

    /**
     * True only when a label position is set and its position equals value.
     */
    public boolean hasPosition(int value){
        if ((position != null) && (position.position == value))
            return true;
        return false;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public void addSeries(Series newSeries) {

        if (series == null)
            series = new ArrayList();
        // Copies the current chart type into the series, so setChartType must come before
        // addSeries to reach it.
        newSeries.setChartType(chartType);
        series.add(newSeries);
    }

    public ArrayList getSeries() {
        return series;
    }

    public Series getSeriesAt(int i) {
        try {

            // Indices past the end fall back to the last series; a negative index or an empty list
            // throws inside the try and yields null.
            if (i >= series.size())
                i = -1 + series.size();
            return (Series) series.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the series getSeriesAt picks, so an index past the end uses the last series; -1 when
     * there is none.
     */
    public int getPrecisionAt(int i) {
        try {
            Series seriesItem = getSeriesAt(i);
            if (seriesItem == null)
                return -1;
            i = seriesItem.getPrecision();
            return i;
        } catch (IndexOutOfBoundsException e) {
        }
        return -1;
    }

    public int seriesCount() {
        if (series != null)
            return series.size();
        return 0;
    }

    public void setOffsets(float f1, float f2) {
        offsetX = f1;
        offsetY = f2;
    }

    public void setCategories(Categories categories) {
        this.categories = categories;
    }

    public Categories getCategories() {
        return categories;
    }

    /**
     * Name count when names were built, else the key count; the two match after load because names
     * gets one entry per key.
     */
    public int getPointCount() {
        if (categories == null)
            return 0;
        if (categories.nameCount() == 0)
            return categoryCount();
        return categories.nameCount();
    }

    public float valueAt(int seriesIndex, int valueIndex) {
        try {
            // A null matrix, null row, null entry or index out of range all end in NaN.
            float f = values[seriesIndex][valueIndex].floatValue();
            return f;
        } catch (Exception e) {
        }
        return Float.NaN;
    }

    /**
     * Falls back to values where adjusted is absent or holds null.
     */
    public float adjustedValueAt(int seriesIndex, int valueIndex) {
        try {
            if (adjusted == null)
                return valueAt(seriesIndex, valueIndex);
            Float value = adjusted[seriesIndex][valueIndex];
            float f;
            if (value == null) {
                f = valueAt(seriesIndex, valueIndex);
            } else {
                f = value.floatValue();
            }
            return f;
        } catch (Exception ex) {
        }

        return Float.NaN;
    }

    /**
     * Returns the row array itself, or null for a missing row.
     */
    public Float[] valuesAt(int seriesIndex) {
        try {
            Float[] seriesValues = values[seriesIndex];
            return seriesValues;
        } catch (Exception e) {
        }
        return null;
    }

    public int categoryCount() {
        // Requires categories to be set; counts keys, not names.
        ArrayList keys = categories.keys();
        if (keys == null)
            return 0;
        return keys.size();
    }

    public void computeValues() {
        ArrayList arrayList = categories.keys();
        // Rows start null and stay so when there are no keys, so valueAt then gives NaN.
        values = new Float[seriesCount()][];
        secondValues = null;
        // stacked (4) and percent-stacked (3) styles keep the raw values in adjusted
        boolean flag = (chartType == 8 || chartType == 7 || chartType == 2 || chartType == 1)
                && ((style == 4) || (style == 3));
        if (flag)
            adjusted = new Float[seriesCount()][];
        if (arrayList == null || arrayList.size() == 0)
            return;

        for (int i1 = 0; i1 < series.size(); i1++) {
            values[i1] = new Float[arrayList.size()];
            if (adjusted != null)
                adjusted[i1] = new Float[arrayList.size()];
            Series seriesItem = (Series) series.get(i1);
            HashMap labelMap = seriesItem.getLabelMap();
            HashMap colorMap = seriesItem.getColorMap();
            if ((colorMap != null) && (colorMap.size() > 0)) {
                if (secondValues == null)
                    secondValues = new Float[seriesCount()][];
                secondValues[i1] = new Float[arrayList.size()];
            }
            for (int j = 0; j < arrayList.size(); j++) {
                Integer key = (Integer) arrayList.get(j);
                String str = null;
                if ((labelMap != null) && (labelMap.containsKey(key.toString())))
                    str = (String) labelMap.get(key.toString());
                // A key missing from the label map parses as NaN.
                float f = parseNumber(str);
                values[i1][j] = Float.valueOf(f);
                str = null;
                if ((colorMap != null) && (colorMap.containsKey(key.toString())))
                    str = (String) colorMap.get(key.toString());
                if ((secondValues != null) && (secondValues[i1] != null)) {
                    f = parseNumber(str);
                    secondValues[i1][j] = Float.valueOf(f);
                }
            }
        }
        if (values == null)
            return;
        if ((chartType == 8) || (chartType == 7) || (chartType == 2) || (chartType == 1))
            if (style == 3) {
                // sum of absolute values per category
                Float[] totals = new Float[getPointCount()];
                for (int i = 0; i < totals.length; i++)
                    totals[i] = Float.valueOf(Float.NaN);
                for (int i = 0; i < seriesCount(); i++)
                    for (int k = 0; k < getPointCount(); k++) {
                        float total = totals[k].floatValue();
                        float f = values[i][k].floatValue();
                        if (!Float.isNaN(f))
                            f = Math.abs(f);
                        totals[k] = BitmapRenderer.sum(total, f);
                    }
                // convert each value to its share of the category total
                for (int i = 0; i < seriesCount(); i++)
                    for (int k = 0; k < getPointCount(); k++) {
                        // every row's adjusted entry keeps its raw value; values is
                        // overwritten below with the share
                        adjusted[i][k] = values[i][k];
                        float value = values[i][k].floatValue();
                        // A raw 3 in a category totalling 12 becomes 0.25; a zero total gives 0
                        // instead of dividing.
                        float f2 = totals[k].floatValue();
                        if ((Float.isNaN(value)) || (Float.isNaN(f2)))
                            values[i][k] = Float.valueOf(Float.NaN);
                        else if (f2 == 0.0F)
                            values[i][k] = Float.valueOf(0);
                        else
                            values[i][k] = Float.valueOf(value / f2);
                    }
                // rows are combined in order, so each row adds onto the already combined row
                // before it and the last row is the top of the stack, while adjusted keeps each
                // series' own raw value
                if (values.length > 1)
                    for (int i = 1; i < seriesCount(); i++)
                        for (int k = 0; k < getPointCount(); k++) {
                            values[i][k] = BitmapRenderer.sum(values[i][k], values[(i - 1)][k]);
                        }
            } else if ((style == 4) && (values.length > 1))
                for (int i1 = 1; i1 < seriesCount(); i1++) {
                    adjusted[i1] = new Float[getPointCount()];
                    for (int j = 0; j < getPointCount(); j++) {
                        adjusted[i1][j] = values[i1][j];
                        values[i1][j] = BitmapRenderer.sum(values[i1][j], values[(i1 - 1)][j]);
                    }
                }
    }

    /**
     * Strips percent signs, commas and spaces before parsing, so "1,234 %" gives 1234; null, empty
     * or unparsable text gives NaN.
     */
    private static float parseNumber(String text) {
        float f = Float.NaN;
        try {
            if ((text != null) && (text.length() != 0)) {
                text = text.replaceAll("%", "");
                text = text.replaceAll(",", "");
                text = text.replaceAll(" ", "");
                f = Float.parseFloat(text);
            }
        } catch (NumberFormatException e) {
        }
        return f;
    }

    /**
     * The point count is the name count or, without names, the key count; any failure is printed
     * and leaves range as it was.
     */
    public void computeRange() {
        try {
            int i = 0;
            if (categories.nameCount() == 0)
                i = categoryCount();
            else
                i = categories.nameCount();

            range = DataRange.create(chartType, style, values, i);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no series had color-map data, leaving secondRange as it was.
     */
    public void computeSecondRange() {
        if (secondValues == null)
            return;
        try {
            int i = 0;
            if (categories.nameCount() == 0)
                i = categoryCount();
            else
                i = categories.nameCount();
            secondRange = DataRange.create(chartType, style, secondValues, i);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 without a range, while the second forms give NaN, which SeriesList uses to tell that no
     * secondary data exists.
     */
    public float getMax() {
        if (range != null)
            return range.getMax();
        return 0.0F;
    }

    public float getMin() {
        if (range != null)
            return range.getMin();
        return 0.0F;
    }

    public float getSecondMax() {
        if (secondRange != null)
            return secondRange.getMax();
        return Float.NaN;
    }

    public float getSecondMin() {
        if (secondRange != null)
            return secondRange.getMin();
        return Float.NaN;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setSpacing(int i) {
        spacing = i;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSize(int i) {
        size = i;
    }

    public int getSize() {
        return size;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int i) {
        offset = i;
    }

    public void setLabel(String s) {
        label = s;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }


}

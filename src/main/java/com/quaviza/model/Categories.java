/*
 * Collects the category axis shared by a group of charts. load walks every SeriesList, every
 * ChartData in it and every series, and points each chart at this object. It gathers the
 * non-negative integer keys of each series' label map and the first non-null name per key from the
 * attribute maps. It then sorts the keys and builds a name list parallel to them. The name map is
 * only scratch during load and is dropped afterwards; nameAt and the counts read the built lists.
 */
package com.quaviza.model;

import com.LorriLor.BitmapRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Categories {

    /**
     * Label of the last series visited by load; nameAt passes it to the formatter.
     */
    private String label;
    /**
     * Sorted Integer category keys after load; null when no series had a label map.
     */
    private ArrayList keys = null;
    /**
     * Names parallel to keys, one per key, with an empty string where no series named that key;
     * stays null when there are no keys or no attribute value was seen, so nameCount is then 0.
     */
    private ArrayList names = null;
    private HashMap values = null;

    public final int nameCount() {
        if (names == null)
            return 0;
        return names.size();
    }

    public final int keyCount() {
        if (keys != null)
            return keys.size();
        return 0;
    }

    /**
     * Hands out the field itself, not a copy.
     */
    public final ArrayList keys() {
        return keys;
    }

    /**
     * null when no names were built or the index is out of range; the stored name goes through
     * BitmapRenderer.formatValue together with label
     */
    public final String nameAt(int index) {
        try {
            if (names == null)
                return null;
            return BitmapRenderer.formatValue((String) names.get(index), this.label);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    public final void load(Collection collection) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            SeriesList seriesList = (SeriesList) iterator.next();
            for (int i = 0; i < seriesList.size(); i++) {
                ChartData chartData = seriesList.get(i);
                chartData.setCategories(this);
                ArrayList seriesArray = chartData.getSeries();
                for (int j = 0; j < seriesArray.size(); j++) {
                    Series series = (Series) seriesArray.get(j);
                    collectKeys(series);
                    HashMap attributeMap = series.getAttributeMap();
                    if (attributeMap != null) {
                        Iterator entryIterator = attributeMap.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) entryIterator.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            if (value != null) {
                                if (this.values == null)
                                    this.values = new HashMap();
                                // the first series that names a category wins
                                if (!this.values.containsKey(key))
                                    this.values.put(key, value);
                            }
                        }
                    }
                    this.label = series.label;
                }
            }
        }
        sortAndBuild();
    }

    private void collectKeys(Series series) {
        HashMap labelMap = series.getLabelMap();
        if (labelMap != null) {
            Iterator iterator = labelMap.keySet().iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // Text that is not an integer leaves i at -1 and negatives stay below 0, so both
                // are skipped; keys 3, 1, x and -2 add 3 and 1, and a 3 from a later series is not
                // added again.
                int i = -1;
                try {
                    int j = Integer.parseInt(str);
                    i = j;
                } catch (Exception e) {
                }
                // The list is created for any non-null label map, even one with no usable key, so
                // keyCount can be 0 while keys is non-null.
                if (this.keys == null)
                    this.keys = new ArrayList();
                if ((i >= 0) && (!this.keys.contains(Integer.valueOf(i))))
                    this.keys.add(Integer.valueOf(i));
            }
        }
    }

    private void sortAndBuild() {
        if (this.keys == null)
            return;
        Collections.sort(this.keys);
        if (this.values == null)
            return;
        // For keys 1 and 3 with only key 1 named Jan, names becomes Jan and an empty string.
        for (int i = 0; i < this.keys.size(); i++) {
            String str1 = ((Integer) this.keys.get(i)).toString();
            String str2 = null;
            if (this.values.containsKey(str1))
                str2 = (String) this.values.get(str1);
            if (str2 == null)
                str2 = "";
            if (this.names == null)
                this.names = new ArrayList();
            this.names.add(str2);
        }
        this.values.clear();
        this.values = null;
    }
}

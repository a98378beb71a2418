/*
 * Orders Map.Entry objects by ascending Integer key. SplineChart.prepare sorts label-map entries
 * with it before grouping their keys; a non-Integer key throws ClassCastException.
 */
package com.quaviza.chart;

import java.util.Comparator;
import java.util.Map;

final class IndexEntryComparator implements Comparator {

    private SplineChart chart;

    IndexEntryComparator(SplineChart chart) {
        super();
        this.chart = chart;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry r;
        Map.Entry l;
        l = (Map.Entry) o1;
        r = (Map.Entry) o2;
        return ((Integer) l.getKey()).compareTo((Integer) r.getKey());
    }
}

/*
 * A PointF that also carries its data key, raw label text and matching annotation, as filled in by
 * SplineChart.prepare.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import com.quaviza.filetype.FileSignature;

public final class DataPoint2 extends PointF {

    public FileSignature annotation;
    public String text;
    public int index;

    private SplineChart owner = null;

    public DataPoint2(SplineChart owner) {
        this.owner = owner;
    }

}

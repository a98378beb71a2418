/*
 * Pairs a StaticLayout label with the offset CurveRenderer assigns and draws it at.
 */
package com.quaviza.chart;

import android.text.StaticLayout;

final class PositionedLayout {
    public StaticLayout layout;
    private CurveRenderer owner;
    float x;
    float y;

    PositionedLayout(CurveRenderer refer) {
        this.owner = refer;
        this.x = 0.0f;
        this.y = 0.0f;
    }
}

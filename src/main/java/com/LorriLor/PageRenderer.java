/*
 * Draws a chosen page at a set size into a canvas rectangle, then frees its resources.
 */
package com.LorriLor;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface PageRenderer {
    void setPage(int page);

    void setSize(int width, int height);

    void draw(Canvas canvas, RectF dest);

    boolean isReady();

    void release();
}

/*
 * Applies pinch zoom to the page view, scaling around the gesture focus while scrolling and any
 * running fling are stopped for the pinch.
 */
package com.quaviza.reader.render;

import android.view.ScaleGestureDetector;

final class ZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private PageView2 view;

    ZoomGestureListener(PageView2 view) {
        this.view = view;
    }

    public final boolean onScale(ScaleGestureDetector detector) {
        float scale_sum = detector.getScaleFactor();
        float old_scale = this.view.scale;
        PageView2 pageView2 = this.view;
        pageView2.scale = scale_sum * pageView2.scale;
        pageView2 = this.view;
        // The scale is clamped to [minScale, maxScale], and scale_sum2 is the ratio actually
        // applied: from 1.0 with factor 1.5 and maxScale 1.2 the ratio is 1.2, not 1.5.
        pageView2.scale = Math.max(this.view.minScale, Math.min(this.view.scale, this.view.maxScale));
        float scale_sum2 = this.view.scale / old_scale;
        float old_scroll_x = (float) this.view.getScrollX();
        float old_scroll_y = (float) this.view.getScrollY();
        float scale_x = detector.getFocusX();
        float scale_y = detector.getFocusY();
        // Scrolling by (scroll + previous focus) × (ratio − 1) keeps the page point under the
        // previous focus in place; the first event after onScaleBegin has no stored focus and only
        // records it.
        if (!(this.view.focusX == null || this.view.focusY == null)) {
            this.view.scrollByClamped((old_scroll_x + this.view.focusX.floatValue()) * (scale_sum2 - 1.0f), (old_scroll_y + this.view.focusY.floatValue()) * (scale_sum2 - 1.0f), false);
        }
        this.view.focusX = Float.valueOf(scale_x);
        this.view.focusY = Float.valueOf(scale_y);
        return true;
    }

    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        this.view.focusX = null;
        this.view.focusY = null;
        this.view.scrollLocked = true;
        this.view.scroller.abortAnimation();
        this.view.scroller.forceFinished(true);
        this.view.listener.onScaleBegin(this.view.scale);
        return true;
    }

    public final void onScaleEnd(ScaleGestureDetector detector) {
        this.view.scrollLocked = false;
        this.view.document.interruptRender();
        this.view.invalidate();
        this.view.listener.onScaleEnd(this.view.scale);
        this.view.getCurTextBoxRect();
    }
}

/*
 * Applies pinch gestures to a PPTPageView by writing its scale, focus and scroll fields directly.
 * Each scale step clamps the zoom, relays out the current page at the new size, and scrolls so
 * that content near the focus stays roughly in place. The first step of a gesture only records the
 * focus.
 */
package com.LorriLor;

import android.view.ScaleGestureDetector;

final class PageViewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    private PPTPageView view;

    PageViewScaleListener(PPTPageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float p = detector.getScaleFactor();
        float s = view.scale;
        view.scale *= p;
        view.scale = Math.max(view.minScale, Math.min(view.scale, view.maxScale));
        float d = view.scale / s;
        float x = view.getScrollX();
        float y = view.getScrollY();
        float fx = detector.getFocusX();
        float fy = detector.getFocusY();
        if (view.lastFocusX != null && view.lastFocusY != null) {
            x += view.lastFocusX;
            y += view.lastFocusY;

            float dx = x * (d - 1f);
            float dy = y * (d - 1f);
            view.reader.clearRenderQueue();
            view.reader.tileRenderer.updatePageLayout(view.getViewWidth() * view.scale, view.offsetX * view.scale, view.offsetY * view.scale, view.curPage);
            view.scrollByDelta(dx, dy);
            view.invalidate();
        }
        view.lastFocusX = fx;
        view.lastFocusY = fy;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.lastFocusX = null;
        view.lastFocusY = null;
        view.scaling = true;

        view.scroller.abortAnimation();
        view.scroller.forceFinished(true);

        view.reader.onScaleBegin(0);

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (view.scale != 1) {
            view.reader.clearRenderQueue();
            view.reader.tileRenderer.updatePageLayout(view.getViewWidth() * view.scale, view.offsetX * view.scale, view.offsetY * view.scale, view.curPage);
            view.invalidate();
        }
        view.scaling = false;
    }
}

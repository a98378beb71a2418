/*
 * Turns pinch gestures into zoom changes on a PageView. onScaleBegin sets isScaling, stops the
 * scroller and clears the remembered focus. onScale multiplies zoom by the gesture factor within
 * minZoom..maxZoom, recomputes the page size and shifts the scroll by (previous focus + scroll) ×
 * (factor − 1). onScaleEnd clears isScaling, interrupts rendering and redraws.
 */
package com.quaviza.reader.render;

import android.view.ScaleGestureDetector;

/**
 * 缩放监听
 */
final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	private PageView view = null;

	ScaleListener(PageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector gestureDetector) {
		PageView pageView = this.view;
		float scaleDelta = gestureDetector.getScaleFactor();
		float oldZoom = pageView.zoom;
		pageView.zoom *= scaleDelta;
		pageView.zoom = Math.max(pageView.minZoom,
				Math.min(pageView.zoom, pageView.maxZoom));

		// The applied factor is recomputed after clamping: zoom 2.8 times 1.2 is 3.36, which is
		// clamped to 3, so the shift uses 3/2.8 ≈ 1.07.
		scaleDelta = pageView.zoom / oldZoom;
		pageView.updatePageSize();

		float scrollX = pageView.getScrollX();
		float scrollY = pageView.getScrollY();
		float focusX = gestureDetector.getFocusX();
		float focusY = gestureDetector.getFocusY();

		if ((pageView.lastFocusX != null) && (pageView.lastFocusY != null)) {
			float originX = (pageView.lastFocusX + scrollX);
			float originY = (pageView.lastFocusY + scrollY);

			pageView.dragBy(originX * (scaleDelta - 1), originY
					* (scaleDelta - 1));
		}
		pageView.lastFocusX = focusX;
		pageView.lastFocusY = focusY;

		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector gestureDetector) {
		this.view.lastFocusX = null;
		this.view.lastFocusY = null;
		this.view.isScaling = true;

		this.view.scroller.abortAnimation();

		this.view.scroller.forceFinished(true);

		this.view.pageListener.onScaleBegin(this.view.zoom);

		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector gestureDetector) {
		this.view.isScaling = false;

		this.view.pageSource.interruptRender();
		this.view.invalidate();

		this.view.pageListener.onScaleEnd(this.view.zoom);
	}
}

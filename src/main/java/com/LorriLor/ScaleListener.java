/*
 * Applies pinch zoom to a PPTScrollView. Each step multiplies view.scale by the detector's factor,
 * clamps it, relays out the renderer and shifts the scroll so the content under the previous focus
 * keeps its place. Starting a pinch stops any fling and sets view.scaling; ending it relays out,
 * redraws, clears scaling and reports the final scale to the reader.
 */
package com.LorriLor;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
  private PPTScrollView view;

  ScaleListener(PPTScrollView _p) {
    view = _p;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector) {
    float scaleFactor = detector.getScaleFactor();
    float oldValue = view.scale;
    view.scale *= scaleFactor;
    //修复边界
    view.scale = Math.max(view.minScale, Math.min(view.scale, view.maxScale));

    //缩放比例的变化
    float ratio = view.scale / oldValue;
    //以手指焦点为中心等比例缩放：
    //m_scroll_x = (touch_x + m_scroll_x) * delta_ratio - touch_x (x方向)
    //m_scroll_y = (touch_y + m_scroll_y) * delta_ratio - touch_y (y方向)
    float oldX = view.getScrollX();
    float oldY = view.getScrollY();
    float touchX = detector.getFocusX();
    float touchY = detector.getFocusY();
    //修正视图滚动值，过程就是等比例缩放
    if (view.lastFocusX != null && view.lastFocusY != null) {
      // For example, scroll X 100, focus 400 and ratio 1.5 give dx (100 + 400) * 0.5 = 250.
      float dx = (oldX + view.lastFocusX) * (ratio - 1);
      float dy = (+oldY + view.lastFocusY) * (ratio - 1);

      view.reader.tileRenderer.updateLayout(view.getViewWidth() * view.scale, 0 * view.scale, view.pageGap * view.scale);
      view.moveBy(dx, dy, true);
    }

    view.lastFocusX = touchX;
    view.lastFocusY = touchY;
    return true;
  }

  @Override
  public final boolean onScaleBegin(ScaleGestureDetector detector) {
    view.lastFocusX = null;
    view.lastFocusY = null;
    view.scaling = true;

    //放弃滑动
    view.scroller.abortAnimation();
    view.scroller.forceFinished(true);

    view.reader.onScaleBegin(view.scale);
    return true;
  }

  @Override
  public final void onScaleEnd(ScaleGestureDetector detector) {
    view.reader.clearRenderQueue();

    view.reader.tileRenderer.updateLayout(view.getViewWidth() * view.scale, 0 * view.scale, view.pageGap * view.scale);
    view.invalidate();
    view.scaling = false;
    view.reader.onScaleEnd(view.scale);
  }
}

/*
 * Handles single taps for the PPTScrollView's GestureDetector by toggling the title offset that
 * the view reports to its reader. The other callbacks do nothing beyond returning fixed values, so
 * scrolling and flinging stay with the view's own onTouchEvent.
 */
package com.LorriLor;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
  private PPTScrollView view;

  GestureListener(PPTScrollView _p) {
    super();
    view = _p;
  }

  @Override
  public final void onLongPress(MotionEvent motionEvent) {
    //长时间点击的时候不通知界面。
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e) {
    return true;
  }

  @Override
  public final boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  @Override
  public final void onShowPress(MotionEvent e) {
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent e) {
    //文档已滚离顶部时，单击切换标题区的显示
    if (view.getScrollY() > 0) {
      float ty = 0;
      // Toggles between the ends of the title range. When the last reported offset is exactly 0 it
      // reports -scrollInitHeight, otherwise 0. For example, with scrollInitHeight 120, 0 becomes
      // -120, and -120 or -40 becomes 0.
      if (Float.compare(view.lastScrollY, 0) == 0) {
        ty = -view.scrollInitHeight;
      }
      // Uses the same keys as PPTScrollView.notifyScroll, with x and ratio fixed at 0.
      Bundle b = new Bundle();
      b.putFloat("touch_x", 0);
      b.putFloat("touch_y", ty);
      b.putFloat("touch_ratio", 0);
      view.reader.notifyBundle(b);
      // Storing the reported value makes the next tap flip to the other end.
      view.lastScrollY = ty;
    }
    return true;
  }

  @Override
  public final boolean onSingleTapConfirmed(final MotionEvent e) {
    return false;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public final boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }
}

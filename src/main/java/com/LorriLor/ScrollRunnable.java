/*
 * Stops the view's fling when run, and does nothing if none is running.
 */
package com.LorriLor;

final class ScrollRunnable implements Runnable {
  private PPTScrollView view;

  ScrollRunnable(PPTScrollView _p) {
    view = _p;
  }

  @Override
  public final void run() {
    if (view.scroller != null && !view.scroller.isFinished()) {
      view.scroller.abortAnimation();
    }
  }
}

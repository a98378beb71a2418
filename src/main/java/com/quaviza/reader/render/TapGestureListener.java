/*
 * Maps taps and long presses on the page view to text-box selection and cursor editing. Each
 * handler converts the touch point to page coordinates by adding the view's scroll offset. It then
 * branches on whether a box is already selected (textBoxPath non-empty), whether the point hits
 * it, and whether the view is in cursor mode. Results go back through the view's listener: action
 * types, selection bounds, a bundle query on entering cursor mode, or an error message when the
 * slide is not editable.
 */
package com.quaviza.reader.render;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quaviza.layout2.GroupShape;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private PageView2 view;

    TapGestureListener(PageView2 view) {
        this.view = view;
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        // cursorPoint keeps raw view coordinates while the hit tests use page coordinates: a tap
        // at (100, 50) with scroll (0, 400) tests page point (100, 450).
        this.view.cursorPoint.set(e.getX(), e.getY());
        float x = e.getX();
        float y = e.getY();
        float pageX = ((float) this.view.getScrollX()) + x;
        float pageY = ((float) this.view.getScrollY()) + y;
        // With nothing selected, a single tap only tries to select the text box under the point.
        if (this.view.textBoxPath.isEmpty()) {
            this.view.selectTextAt(pageX, pageY);
        } else if (this.view.hitTextBox(pageX, pageY)) {
            if (this.view.listener != null) {
                this.view.listener.notifyActionType(false, true);
            }
            if (this.view.isCursorMode()) {
                this.view.setCursorPoint(true);
                this.view.postInvalidate();
            } else if (this.view.canSelectText()) {
                // Cursor mode is entered only for an editable slide; otherwise an error message is
                // reported.
                if (this.view.hasEditableSlide()) {
                    this.view.enterCursorMode();
                    if (this.view.listener != null) {
                        this.view.listener.notifyBundleQuery();
                    }
                } else {
                    this.view.listener.notifyErrorMessage("该元素暂不支持编辑");
                }
            }
        } else {
            // Tapping outside the selected box while editing sets the selected shape's z to 1 and
            // redraws the page before selecting at the new point.
            if (this.view.isCursorMode()) {
                this.view.getCurrentSlide().setSelectedZ(1);
                this.view.refreshSlide(this.view.currentPage);
            }
            this.view.selectTextAt(pageX, pageY);
        }
        return true;
    }

    public final void onShowPress(MotionEvent e) {
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public final void onLongPress(MotionEvent e) {
        GroupShape slide = this.view.getCurrentSlide();
        // In normal mode a long press selects at the point. For a selected, non-editable, unlocked
        // shape it then reports the shape's name and bounds and switches to MODE_4.
        if (this.view.isNormalMode()) {
            this.view.cursorPoint.set(e.getX(), e.getY());
            this.view.onTap(e.getX(), e.getY());
            this.view.moveSelection(e.getX(), e.getY(), true);
            if (!this.view.textBoxPath.isEmpty() && slide != null && !this.view.hasEditableSlide() && !slide.isSelectedLocked()) {
                String content = slide.getSelectedName();
                // Bounds come from the transformed text-box path, then top and bottom are moved up
                // by the vertical scroll; with scrollY 400 a top of 450 becomes 50.
                this.view.transformPath(this.view.textBoxPath).computeBounds(this.view.cursorRect, true);
                RectF rectF = this.view.cursorRect;
                rectF.top -= (float) this.view.getScrollY();
                rectF = this.view.cursorRect;
                rectF.bottom -= (float) this.view.getScrollY();
                this.view.listener.notifySelection(this.view.cursorRect, content, false, true);
                this.view.mode = ViewMode.MODE_4;
                return;
            }
            return;
        }
        // Outside normal mode a long press always clears the selection; in cursor mode the slide
        // is first re-rendered with z reset to 1.
        if (this.view.isCursorMode()) {
            if (slide != null) {
                slide.setSelectedZ(1);
                this.view.renderSlide(this.view.currentPage, Integer.valueOf(1));
            }
        }
        this.view.clearSelection();
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public final boolean onDoubleTap(MotionEvent e) {
        this.view.cursorPoint.set(e.getX(), e.getY());
        float x = e.getX();
        float y = e.getY();
        float pageX = ((float) this.view.getScrollX()) + x;
        float pageY = ((float) this.view.getScrollY()) + y;
        // The double-tap action type is reported only when the point hits an already selected box
        // and a listener is set, and this happens even if text selection is disabled below.
        if (!(this.view.textBoxPath.isEmpty() || !this.view.hitTextBox(pageX, pageY) || this.view.listener == null)) {
            this.view.listener.notifyActionType(true, false);
        }
        if (!this.view.canSelectText()) {
            return false;
        }
        // Unlike a single tap, a double tap with nothing selected selects and at once tries to
        // enter cursor mode if a box was found.
        if (this.view.textBoxPath.isEmpty()) {
            this.view.selectTextAt(pageX, pageY);
            if (!this.view.textBoxPath.isEmpty()) {
                if (this.view.hasEditableSlide()) {
                    this.view.enterCursorMode();
                    if (this.view.listener != null) {
                        this.view.listener.notifyBundleQuery();
                    }
                } else {
                    this.view.listener.notifyErrorMessage("该元素暂不支持编辑");
                }
            }
        } else if (this.view.hitTextBox(pageX, pageY)) {
            if (this.view.isCursorMode()) {
                this.view.setCursorPoint(true);
                this.view.postInvalidate();
            } else if (this.view.hasEditableSlide()) {
                this.view.enterCursorMode();
                if (this.view.listener != null) {
                    this.view.listener.notifyBundleQuery();
                }
            } else {
                this.view.listener.notifyErrorMessage("该元素暂不支持编辑");
            }
        } else {
            // Outside the selected box: leave cursor mode as a single tap does, select at the new
            // point, then try to start editing the new box.
            if (this.view.isCursorMode()) {
                this.view.getCurrentSlide().setSelectedZ(1);
                this.view.refreshSlide(this.view.currentPage);
            }
            this.view.selectTextAt(pageX, pageY);
            if (!this.view.textBoxPath.isEmpty()) {
                if (this.view.hasEditableSlide() && this.view.hasEditableSlide()) {
                    this.view.enterCursorMode();
                    if (this.view.listener != null) {
                        this.view.listener.notifyBundleQuery();
                    }
                } else if (this.view.listener != null) {
                    this.view.listener.notifyErrorMessage("该元素暂不支持编辑");
                }
            }
        }
        return true;
    }

    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}

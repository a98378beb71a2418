/*
 * Shows one page of a SlideRenderer as a bitmap centred in the view, with pinch zoom, clamped
 * dragging, horizontal swipes that change page, and single taps. Touch events pass first through a
 * ScaleGestureDetector, whose ScaleListener edits zoom, isScaling and lastFocusX/Y here, then
 * through this view's drag, fling and tap logic. pageWidth and pageHeight are derived from the
 * view size, the source page size and zoom, and are shared by onDraw, dragBy and computeScroll.
 * computeScroll and goToPage request renders of the current page and its neighbours, and
 * onPageRendered redraws when the current one is ready. computeScroll requests nothing until reset
 * has read the page count and a current page is set.
 */
package com.quaviza.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

/**
 * Displays the current page.
 */
public final class PageView extends View implements PageListener {
	private static int BACKGROUND_COLOR = -14803426;

	private final int snapDistance = 300;

	/**
	 * -1 means no tracked pointer; ACTION_DOWN stores the first pointer's id, and the drag branch
	 * of ACTION_UP resets it after reading velocity for it.
	 */
	private int activePointerId = -1;
	boolean isScaling = false;
	/**
	 * Multiplier on the fit-to-view page size; ScaleListener keeps it within minZoom..maxZoom, and
	 * reset and goToPage set it back to 1.
	 */
	float zoom = 1.0F;
	float maxZoom;
	float minZoom;
	/**
	 * Boxed so that null can mark that the current pinch has no previous focus yet.
	 */
	Float lastFocusX;
	Float lastFocusY;

	private boolean multiTouch = false;
	/**
	 * tapPending is set on ACTION_DOWN only when no scroll animation runs, so a touch that stops a
	 * fling is not a tap; moving 10 px from the down point clears it.
	 */
	private boolean tapPending = false;
	private boolean dragging = false;

	/**
	 * -1 until setCurPage or goToPage sets a page; computeScroll requests renders only while it
	 * lies in 0..pageCount-1.
	 */
	private int curPage = -1;
	private Paint bgPaint = null;
	private Paint whitePaint = null;

	private RectF pageRect = new RectF();

	/**
	 * Posted 100 ms after each ACTION_DOWN and removed on cancel or when a second pointer goes
	 * down, so a held touch aborts a running scroll animation.
	 */
	private Runnable stopScrollTask = new ScrollStopTask(this);

	SlideRenderer pageSource;
	TalmeTix pageListener;

	private int viewHeight;
	private int viewWidth;
	private int pageCount;
	/**
	 * Displayed page size in pixels including zoom, written by updatePageSize.
	 */
	private int pageWidth;
	private int pageHeight;

	private ScaleGestureDetector scaleDetector;
	private ScaleGestureDetector.OnScaleGestureListener scaleListener;

	private int lastX, lastY;
	private long lastScrollTime;

	Scroller scroller;
	private VelocityTracker velocityTracker;

	private int touchSlop;
	private int downX;
	private int downY;

	private int minFlingVelocity;
	private int maxFlingVelocity;

	public PageView(Context context, SlideRenderer pages,
			TalmeTix pageListener) {
		super(context);
		this.viewHeight = 0;
		this.viewWidth = 0;
		this.pageCount = 0;

		this.pageWidth = 0;
		this.pageHeight = 0;

		this.maxZoom = 3.0F;
		this.minZoom = 1.0F;

		this.pageSource = pages;
		this.pageListener = pageListener;

		this.scaleListener = new ScaleListener(this);
		this.scaleDetector = new ScaleGestureDetector(getContext(),
				this.scaleListener);

		this.scroller = new Scroller(getContext());
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		// A fixed 100 px, not the ViewConfiguration slop, must be exceeded on either axis before a
		// move becomes a drag.
		this.touchSlop = 100;
		this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Reads the page count, which stays 0 until this runs so that computeScroll requests nothing,
	 * then drops zoom to 1, recomputes the page size and scrolls back to the origin.
	 */
	public final void reset() {
		this.pageCount = ((int) this.pageSource.getPageCount());
		this.isScaling = false;
		this.zoom = 1.0F;
		updatePageSize();
		scrollTo(0, 0);
		invalidate();
	}

	private Paint getBgPaint() {
		if (this.bgPaint == null) {
			this.bgPaint = new Paint();
			this.bgPaint.setColor(BACKGROUND_COLOR);
			this.bgPaint.setAntiAlias(true);
			this.bgPaint.setFilterBitmap(true);
			this.bgPaint.setStyle(Paint.Style.FILL);
		}
		return this.bgPaint;
	}

	private Paint getWhitePaint() {
		if (this.whitePaint == null) {
			this.whitePaint = new Paint();
			this.whitePaint.setColor(-1);
			this.whitePaint.setAntiAlias(true);
			this.whitePaint.setStyle(Paint.Style.FILL);
		}
		return this.whitePaint;
	}

	/**
	 * Moves that arrive more than 250 ms apart start a Scroller animation that computeScroll plays
	 * out; closer ones abort any running animation and jump directly, so continuous dragging
	 * follows the finger.
	 */
	private void smoothScrollBy(int xStep, int yStep) {
		if (AnimationUtils.currentAnimationTimeMillis()
				- this.lastScrollTime > 250L) {
			this.scroller.startScroll(getScrollX(), getScrollY(), xStep, yStep);
			invalidate();
		} else {
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			scrollBy(xStep, yStep);
		}
		this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
		invalidate();
	}

	/**
	 * maxZoom comes from 4096 divided by each side, rounded, and is limited to 1.5..3: for
	 * 1080×1920, round(4096/1080)=4 and round(4096/1920)=2, so maxZoom is 2.
	 */
	public final void setViewSize(int width, int height) {
		this.maxZoom = Math.max(
				Math.min(3.0F,
						Math.min((float) Math.round(4096.0F / width),
								(float) Math.round(4096.0F / height))), 1.5F);
		this.viewWidth = width;
		this.viewHeight = height;
		updatePageSize();
		this.pageSource.interruptRender();
	}

	public final int getViewHeight() {
		return this.viewHeight;
	}

	public final int getViewWidth() {
		return this.viewWidth;
	}

	@Override
	protected final void onDraw(Canvas drawCanvas) {
		if (this.pageSource.isRunning() == false) {
			return;
		}
		drawCanvas.save();

		int pageWidth = this.pageWidth;
		int pageHeight = this.pageHeight;

		// Integer division centres the page and drops half a pixel on odd differences: a 1080×1920
		// view with a 1080×608 page gives offsets 0 and 656.
		float initScrollX = (getViewWidth() - pageWidth) / 2;
		float initScrollY = (getViewHeight() - pageHeight) / 2;
		this.pageRect.set(initScrollX, initScrollY, initScrollX
				+ (float) pageWidth, initScrollY + (float) pageHeight);

		drawCanvas.drawRect(this.pageRect, getWhitePaint());

		Bitmap pageBitmap = this.pageSource.getPageBitmap(this.curPage);
		if (pageBitmap != null) {
			float bitmapWidth = pageBitmap.getWidth();
			float bitmapHeight = pageBitmap.getHeight();

			drawCanvas.translate(initScrollX, initScrollY);

			// The scale stretches the bitmap, whatever size it was rendered at, onto the current
			// page rectangle, so an image rendered before a zoom change still fills it.
			drawCanvas.scale((float) pageWidth / (float) bitmapWidth,
					(float) pageHeight / (float) bitmapHeight);

			drawCanvas.drawBitmap(pageBitmap, 0.0F, 0.0F, getBgPaint());
		}
		drawCanvas.restore();
	}

	/**
	 * Called on each draw pass: while a scroll animates, it plays it out with vertical clamping;
	 * otherwise, when no pinch runs and a valid page is current, it re-requests renders and
	 * reports the page.
	 */
	@Override
	public final void computeScroll() {
		if (this.pageSource.isRunning() == false) {
			return;
		}
		if (this.scroller.computeScrollOffset()) {
			// The vertical range is ±half the page's overflow beyond the view, and zero when the
			// page fits; leaving it aborts the animation at the edge.
			int maxOverScroller = Math.max(this.pageHeight - this.viewHeight, 0) / 2;

			int minOverScroller = -maxOverScroller;

			if (this.scroller.getCurrY() < minOverScroller
					|| this.scroller.getCurrY() > maxOverScroller) {
				this.scroller.abortAnimation();

				scrollTo(this.scroller.getCurrX(), Math.max(
						Math.min(this.scroller.getCurrY(), maxOverScroller),
						minOverScroller));
			} else {
				scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			}
			invalidate();

		} else if ((!this.isScaling)
				&& (this.curPage >= 0)
				&& (this.curPage <= this.pageCount - 1)) {
			// Request sizes follow the same rule as updatePageSize, so the rendered bitmaps match
			// the displayed page at the current zoom.
			int requestWidth;
			int requestHeight;

			float pageHeight = this.pageSource.getPageHeight();
			float pageWidth = this.pageSource.getPageWidth();
			if (getViewWidth() < getViewHeight()) {
				float requestHeightFloat = getViewWidth() * pageWidth
						/ pageHeight;
				requestWidth = Math.round(getViewWidth() * this.zoom);
				requestHeight = Math.round(requestHeightFloat * this.zoom);
			} else {
				float requestWidthFloat = getViewHeight() * pageHeight
						/ pageWidth;
				requestWidth = Math.round(requestWidthFloat * this.zoom);
				requestHeight = Math.round(getViewHeight() * this.zoom);
			}

			int curPageIndex = this.curPage;
			this.pageSource.requestRender(curPageIndex, requestWidth,
					requestHeight);

			if (curPageIndex - 1 >= 0) {
				this.pageSource.requestRender(curPageIndex - 1, requestWidth,
						requestHeight);
			}

			if (curPageIndex + 1 <= this.pageCount - 1) {
				this.pageSource.requestRender(curPageIndex + 1, requestWidth,
						requestHeight);
			}

			TalmeTix listener = this.pageListener;
			int page = this.curPage == -1 ? this.pageCount - 1 : this.curPage;

			listener.postPageChanged(page, this.pageCount, isLastPage());
		}
	}

	public final void setCurPage(int index) {
		this.curPage = index;
	}

	public final int getCurPage() {
		return this.curPage;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (this.pageSource.isRunning() == false) {
			return false;
		}

		// The scale detector sees every event first, so ScaleListener can set isScaling before the
		// swipe check on ACTION_UP reads it.
		this.scaleDetector.onTouchEvent(event);

		super.onTouchEvent(event);
		int action = event.getAction();
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.tapPending = this.scroller.isFinished();

			postDelayed(this.stopScrollTask, 100L);

			this.downX = ((int) event.getX());
			this.downY = ((int) event.getY());
			this.activePointerId = event.getPointerId(0);
			this.multiTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int verticalOffset;
			int horizontalOffset;
			int dragYOffset;
			int dragXOffset;
			int pointIndex = event.findPointerIndex(this.activePointerId);
			if (pointIndex != -1) {
				if ((multiTouch)) {
					break;
				}
				// Compares the first pointer's raw coordinates with the down point; 10 px on
				// either axis cancels the pending tap.
				if ((Math.abs(event.getX() - this.downX) >= 10.0F)
						|| (Math.abs(event.getY() - this.downY) >= 10.0F)) {
					this.tapPending = false;
				}
				verticalOffset = (int) event.getY(pointIndex);
				horizontalOffset = (int) event.getX(pointIndex);
				int verticalDelta = this.downY - verticalOffset;
				int horizontalDelta = this.downX - horizontalOffset;

				// Once a drag begins, the parent is asked not to intercept, so a scrolling
				// container cannot take the rest of the gesture.
				if ((!this.dragging)
						&& ((Math.abs(verticalDelta) > this.touchSlop) || (Math
								.abs(horizontalDelta) > this.touchSlop))) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}

					this.dragging = true;
				}

				dragYOffset = this.lastY - verticalOffset;
				dragXOffset = this.lastX - horizontalOffset;
				this.lastY = verticalOffset;
				this.lastX = horizontalOffset;

				if (this.dragging) {
					dragBy(dragXOffset, dragYOffset);
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(this.stopScrollTask);
			this.dragging = false;
			break;
		case MotionEvent.ACTION_UP:
			if (this.dragging) {
				this.velocityTracker.computeCurrentVelocity(1000,
						this.maxFlingVelocity);

				if (Build.VERSION.SDK_INT > 7)
					this.velocityTracker.getYVelocity(this.activePointerId);
				else {
					this.velocityTracker.getYVelocity();
				}

				// Horizontal velocity in px per second, capped at maxFlingVelocity, read for the
				// tracked pointer on API levels above 7.
				verticalOffset = (int) (Build.VERSION.SDK_INT > 7 ? this.velocityTracker
						.getXVelocity(this.activePointerId) : this.velocityTracker
						.getXVelocity());
				// A swipe needs more than max(minFlingVelocity, 300) px/s horizontally, a path
				// whose vertical share of the straight-line distance from the down point to the
				// last point is under the sine limit, and no pinch in progress.
				if (Math.abs(verticalOffset) > Math.max(this.minFlingVelocity,
						300)) {
					float movedY = Math.abs(this.downY - this.lastY);
					int dx = (this.downX - this.lastX) * (this.downX - this.lastX);
					int dy = (this.downY - this.lastY) * (this.downY - this.lastY);
					float distance = (float) Math.sqrt(dx + dy);
					// the swipe must be flatter than 60 degrees
					boolean yCorrect = distance != 0.0F
							&& movedY / distance < Math.sin(1.0471975511965976);
					if ((yCorrect) && (!isScaling)){
						// Positive velocity (finger moving right) goes to the previous page
						// through turnPage(false), and negative velocity goes to the next page; at
						// the first or last page nothing happens.
						if ((verticalOffset > 0)
								&& (this.curPage > 0)) {
							turnPage(false);
							invalidate();
						} else if ((verticalOffset < 0)
								&& (this.curPage < this.pageCount - 1)) {
							turnPage(true);
							invalidate();
						}
					}
				}
				this.activePointerId = -1;
				this.dragging = false;
			} else if ((this.multiTouch == false) && (this.tapPending)) {
				this.pageListener.dispatchSingleTap(this.downX, this.downY);
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.clear();
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		// 5 is MotionEvent.ACTION_POINTER_DOWN; a second finger marks the gesture as multi-touch,
		// which stops drag moves and tap dispatch.
		case 5:
			removeCallbacks(this.stopScrollTask);
			this.multiTouch = true;
			break;
		}
		return true;
	}

	/**
	 * Clamps each step so the scroll stays within ±half the page's overflow on that axis: a 2160
	 * px page in a 1080 px view allows -540..540, so at x=500 a step of 100 becomes 40. Fractions
	 * are truncated, and the method always returns false.
	 */
	public final boolean dragBy(float xStep, float yStep) {
		int x = getScrollX();
		int y = getScrollY();

		int pageWidth = this.pageWidth;
		int pageHeight = this.pageHeight;

		int maxOverScrollerX = Math.max(pageWidth - this.viewWidth, 0) / 2;
		int minOverScrollerX = -maxOverScrollerX;
		int maxOverScrollerY = Math.max(pageHeight - this.viewHeight, 0) / 2;
		int minOverScrollerY = -maxOverScrollerY;
		if (x + xStep < minOverScrollerX) {
			xStep = minOverScrollerX - x;
		}
		if (x + xStep > maxOverScrollerX) {
			xStep = maxOverScrollerX - x;
		}

		if (y + yStep < minOverScrollerY) {
			yStep = minOverScrollerY - y;
		}
		if (y + yStep > maxOverScrollerY) {
			yStep = maxOverScrollerY - y;
		}

		smoothScrollBy((int) xStep, (int) yStep);

		return false;
	}

	/**
	 * true moves to the next page, and false moves to the previous one.
	 */
	private void turnPage(boolean isPrevious) {
		if (isPrevious) {
			goToPage(this.curPage + 1);
		} else {
			goToPage(this.curPage - 1);
		}
	}

	/**
	 * Jumps to a valid index and resets zoom and scroll. It keeps bitmaps only for pages within
	 * two of the index, requests the page and its neighbours, then reports the change.
	 */
	private void goToPage(int index) {
		if (this.pageSource.isRunning() == false) {
			return;
		}
		if ((index >= 0) && (index <= this.pageSource.getPageCount() - 1L)) {
			int curPageIndex;
			int nextPageIndex;
			int prevPageIndex;
			int pageWidth;
			int pageHeight;
			this.curPage = index;
			this.zoom = 1.0F;
			scrollTo(0, 0);
			curPageIndex = index;
			// With 10 pages, index 0 keeps 0..2 and index 9 keeps 7..9.
			prevPageIndex = Math.max(curPageIndex - 2, 0);
			nextPageIndex = (int) Math.min(curPageIndex + 2,
					this.pageSource.getPageCount() - 1);

			float pageHeightFloat = this.pageSource.getPageHeight();
			float pageWidthFloat = this.pageSource.getPageWidth();
			if (getViewWidth() < getViewHeight()) {
				float pageHeightF = getViewWidth() * pageWidthFloat
						/ pageHeightFloat;
				pageWidth = Math.round(getViewWidth() * this.zoom);
				pageHeight = Math.round(pageHeightF * this.zoom);
			} else {
				float pageWidthF = getViewHeight() * pageHeightFloat
						/ pageWidthFloat;
				pageWidth = Math.round(pageWidthF * this.zoom);
				pageHeight = Math.round(getViewHeight() * this.zoom);
			}

			this.pageSource.clearBitmapsOutside(prevPageIndex, nextPageIndex);

			this.pageSource.requestRender(curPageIndex, pageWidth, pageHeight);

			if (curPageIndex - 1 >= 0) {
				this.pageSource.requestRender(curPageIndex - 1, pageWidth,
						pageHeight);
			}

			if (curPageIndex + 1 <= this.pageCount - 1) {
				this.pageSource.requestRender(curPageIndex + 1, pageWidth,
						pageHeight);
			}
			TalmeTix listener = this.pageListener;
			int page = this.curPage == -1 ? this.pageCount - 1 : this.curPage;

			listener.postPageChanged(page, this.pageCount, isLastPage());
		}
	}

	/**
	 * With no pages and no current page, -1 equals 0-1, so this also reports true.
	 */
	private boolean isLastPage() {
		return this.curPage == this.pageCount - 1;
	}

	/**
	 * In a portrait view the width fills the view and the height is viewWidth × getPageWidth() /
	 * getPageHeight(); otherwise the height fills the view and the width is viewHeight ×
	 * getPageHeight() / getPageWidth(), each multiplied by zoom. Example: 1080 wide with
	 * getPageWidth() 720 and getPageHeight() 1280 at zoom 1 gives 1080×608.
	 */
	final void updatePageSize() {

		float pageHeightF = this.pageSource.getPageHeight();
		float pageWidthF = this.pageSource.getPageWidth();

		if (getViewWidth() < getViewHeight()) {
			float widthF = getViewWidth() * pageWidthF / pageHeightF;
			this.pageWidth = Math.round(getViewWidth() * this.zoom);
			this.pageHeight = Math.round(widthF * this.zoom);
		} else {
			float widthF = getViewHeight() * pageHeightF / pageWidthF;
			this.pageWidth = Math.round(widthF * this.zoom);
			this.pageHeight = Math.round(getViewHeight() * this.zoom);
		}
	}

	/**
	 * Only the current page triggers a redraw, and none does while pinching; postInvalidate may be
	 * called from any thread, so this callback need not run on the UI thread.
	 */
	@Override
	public final void onPageRendered(int pageIndex, Object arg) {
		if (this.pageSource.isRunning() == false) {
			return;
		}
		if (this.isScaling) {
			return;
		}
		if (pageIndex == this.curPage)
			postInvalidate();
	}

	/**
	 * Releases the tracker and scroller and drops the source; afterwards the isRunning() checks
	 * would throw on the null source, so the view must receive no more draws or events.
	 */
	public final void finish() {
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
		if (this.scroller != null) {
			this.scroller.abortAnimation();
			this.scroller.forceFinished(true);
		}
		this.scaleDetector = null;
		this.scaleListener = null;
		this.scroller = null;
		this.pageSource = null;
	}
}

/*
 * Shows one slide at a time with pinch zoom, panning inside the zoomed page, and horizontal flings
 * that turn pages. Layout and drawing go through the reader's tileRenderer. layoutPages derives
 * letterbox offsets from the document's page size, and each zoom change pushes the scaled width
 * and offsets to it. Touches go first to a ScaleGestureDetector, whose PageViewScaleListener
 * writes scale, focus and scroll fields here, then to onTouchEvent, which tells taps, drags and
 * flings apart. Scrolling is limited to the area the page covers at the current scale.
 */
package com.LorriLor;

import android.graphics.Canvas;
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

public final class PPTPageView extends View implements PageLoadCallback {

    private final String TAG = "PPTPageView";


    private int viewWidth = 0;
    private int viewHeight = 0;
    private RectF pageRect;
    /**
     * Shown slide index. turnPage changes it by one, and the fling code checks its bounds first.
     */
    int curPage;
    private int pageCount = 0;
    LorriLor reader;

    /**
     * Zoom applied in onDraw. The scale listener keeps it between minScale and maxScale, and
     * layout and page turns reset it to 1.
     */
    float scale = 1.0f;
    float minScale = 1.0f;
    /**
     * Recomputed from the view size by setViewSize.
     */
    float maxScale = 3;
    /**
     * True between scale begin and end. It blocks page-change notices in computeScroll and page
     * turns on a fling.
     */
    boolean scaling = false;
    /**
     * Focus of the previous scale event. It is nulled at each gesture start, so the first event
     * only records it.
     */
    Float lastFocusX, lastFocusY;

    /**
     * Letterbox offsets, which layoutPages overwrites.
     */
    int offsetX = 0, offsetY = 10;

    private final int SWIPE_NONE = 0;
    private final int SWIPE_ONE = 1;
    /**
     * Fling speed floor in pixels per second, used together with the system minimum.
     */
    private final int SWIPE_VELOCITY = 300;

    /**
     * Pointer tracked for a drag, or -1 when none is tracked.
     */
    private int activePointerId = -1;
    private int lastY, lastX;
    private int downY, downX;

    private int dragThreshold;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean multiTouch = false;
    private boolean dragging = false;
    /**
     * Stays true only if the press began with no scroll animation running and moved less than 10
     * px.
     */
    private boolean tapPending = false;
    private Runnable pressRunnable;
    /**
     * Time of the last scrollByDelta call, used to choose between animating and jumping.
     */
    private long lastScrollTime;

    Scroller scroller;
    private VelocityTracker velocityTracker;

    private ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private ScaleGestureDetector scaleDetector;

    /**
     * dragThreshold is a fixed 100 pixels instead of the system touch slop, so a drag starts only
     * after a long move.
     */
    public PPTPageView(LorriLor reader) {
        super(reader.getActivity());
        this.pressRunnable = new ScrollAbortTask(this);
        this.reader = reader;
        this.scaleListener = new PageViewScaleListener(this);
        this.scaleDetector = new ScaleGestureDetector(getContext(), this.scaleListener);
        this.scroller = new Scroller(getContext());

        this.pageRect = new RectF();

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        this.dragThreshold = 100;
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * maxScale is the rounded count of view sizes that fit in 4096 px on the tighter axis, capped
     * at 3 and floored at 1.5. For 1080x1920: round(3.79)=4 and round(2.13)=2, so min gives 2 and
     * the result is 2.
     */
    public void setViewSize(int width, int height) {

        this.maxScale = Math.max(Math.min(3f,Math.min((float) Math.round(4096f / width),(float) Math.round(4096f / height))),1.5f);

        this.viewWidth = width;
        this.viewHeight = height;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Pending renders at the old size are dropped first. scale is reset to 1 before the layout
     * update, so the recentring scroll uses factor 1 and only clamps a negative scroll to 0.
     */
    public void resizeView(int width, int height) {
        setViewSize(width, height);
        this.scale = 1;
        this.reader.clearRenderQueue();
        this.reader.tileRenderer.updatePageLayout(getViewWidth() * scale, offsetX * scale, offsetY * scale, this.curPage);
        int cx = getScrollX() + getViewWidth() / 2;
        int cy = getScrollY() + getViewHeight() / 2;

        scrollTo(Math.max(0,(int)(cx * scale) - getViewWidth() / 2),Math.max(0,(int)(cy * scale) - getViewHeight() / 2));
        this.scale = 1;
        postInvalidate();
        invalidate();
    }

    /**
     * While the scroller runs, its position is applied only if the page still covers the view
     * vertically. Otherwise the animation stops and Y is clamped. For example, with height 1000 at
     * scale 2, a Y of 1200 becomes 1000. When idle and not zooming, every call reselects the
     * current page and posts a page-changed notice.
     */
    @Override
    public void computeScroll() {

        if (!this.reader.opened) {
            return;
        }
        if (this.scroller.computeScrollOffset()) {
            if (this.scroller.getCurrY() >= 0
                    && this.scroller.getCurrY() + getViewHeight() <= (int) (getViewHeight() * scale)) {
                scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            } else {
                this.scroller.abortAnimation();
                scrollTo(this.scroller.getCurrX(), Math.max(Math.min(this.scroller.getCurrY(),(int) (getViewHeight() * scale) - getViewHeight()), 0));
            }
            invalidate();
            return;
        }

        if (!scaling && curPage >= 0 && curPage <= pageCount - 1) {
            this.reader.tileRenderer.onPageSelected(curPage, true);
            this.reader.postPageChanged((curPage == -1 ? pageCount - 1 : curPage), pageCount, isLastPage());
        }

    }

    /**
     * The translate reduces to (margin, gap) because the scroll terms cancel. The page is drawn at
     * that inset from the scrolled origin, then scaled, inside the renderer's unscaled display
     * rectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(!this.reader.opened){
            return;
        }

        float dx = getScrollX();
        float dy = getScrollY();
        dx -= this.reader.tileRenderer.getMargin();
        dy -= this.reader.tileRenderer.getGap();

        canvas.save();
        canvas.translate(-dx + getScrollX(),-dy + getScrollY());
        canvas.scale(scale, scale);
        this.pageRect.left = 0;
        this.pageRect.top = 0;
        this.pageRect.right = this.reader.tileRenderer.getDisplayWidth();
        this.pageRect.bottom = this.reader.tileRenderer.getDisplayHeight();

        this.reader.tileRenderer.drawPage(canvas, curPage,pageRect);

        canvas.restore();

        super.onDraw(canvas);
    }

    /**
     * Stops any fling and drops references. Afterwards onTouchEvent returns early because
     * scaleDetector is null.
     */
    public void finish() {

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
        this.reader = null;
        this.pageRect = null;
    }

    /**
     * Centres the page by aspect ratio. A 4:3 page (1.333) in a 1080x1920 view (0.5625) is
     * relatively wider, so offsetX is 0 and offsetY is (1920 - 1080/1.333)/2 = 555. Zoom is reset
     * and the layout pushed before the finished check, so only the scroll reset and redraw are
     * skipped for a finished reader.
     */
    public void layoutPages() {
        this.pageCount = this.reader.document.getPageCount();

        int width = this.reader.document.getPageWidth();
        int height = this.reader.document.getPageHeight();

        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        float ratio = (float) width / (float) height;
        float viewRatio = (float) viewWidth / (float) viewHeight;

        if (ratio < viewRatio) {
            this.offsetX = (int) ((float)((float)viewWidth - (float)viewHeight * ratio) / 2.0f);
            this.offsetY = 0;
        } else if (ratio > viewRatio) {
            this.offsetX = 0;
            this.offsetY = (int) ((float)((float)viewHeight - (float)viewWidth / ratio) / 2.0f);
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
        }

        this.scaling = false;
        this.scale = 1.0f;

        this.reader.tileRenderer.updateLayout(getViewWidth(), offsetX, offsetY);
        if (this.reader.isFinished()) {
            return;
        }

        scrollTo(0, 0);
        invalidate();
    }

    /**
     * Only stores the index. No page selection or notification happens here.
     */
    public void setCurPage(int index) {
        this.curPage = index;
    }

    public int getCurPage() {
        return this.curPage;
    }

    private boolean isLastPage() {
        return curPage == this.pageCount - 1;
    }

    /**
     * direction 0 moves forward and any other value moves back, with no bounds check. A zoomed
     * layout is first reset to the unzoomed width and offsets, and the scroll returns to the
     * origin.
     */
    private void turnPage(int direction) {

        if (scale != 1.0f) {
            this.reader.tileRenderer.updatePageLayout(getViewWidth(), offsetX, offsetY, this.curPage);
        }

        this.scale = 1.0f;

        scrollTo(0, 0);

        if (direction == 0) {
            curPage++;
            this.reader.tileRenderer.onPageSelected(curPage, true);
        } else {
            curPage--;
            this.reader.tileRenderer.onPageSelected(curPage, false);
        }
        this.reader.postPageChanged((curPage == -1 ? pageCount - 1 : curPage), pageCount, isLastPage());

    }


    /**
     * Clamps the move so each axis stays within 0 to view size times (scale - 1). For example,
     * width 1000 at scale 1.5 allows X from 0 to 500, so dx 300 from X 400 becomes 100. A move
     * more than 250 ms after the previous one animates through the scroller, and closer moves
     * jump, aborting any running animation. It always returns false.
     */
    public boolean scrollByDelta(float dx, float dy) {
        int beginX = getScrollX();
        int beginY = getScrollY();
        int toX = 0;
        int toY = 0;

        int limitWidth = viewWidth;
        int limitHeight = viewHeight;
        int limitX = Math.max((int) (limitWidth * scale) - limitWidth, 0);
        int limitY = Math.max((int) (limitHeight * scale) - limitHeight, 0);

        if (beginX + dx < 0) {
            dx = 0 - beginX;
        }

        if (beginX + dx > limitX) {
            dx = limitX - beginX;
        }

        if (beginY + dy < 0) {
            dy = 0 - beginY;
        }

        if (beginY + dy > limitY) {
            dy = limitY - beginY;
        }

        toX = (int) dx;
        toY = (int) dy;

        long endTime = AnimationUtils.currentAnimationTimeMillis();

        if (endTime - this.lastScrollTime > 250) {
            scroller.startScroll(getScrollX(), getScrollY(), toX, toY);
            invalidate();
        } else if (scroller.isFinished()) {
            scrollBy(toX, toY);
        } else {
            scroller.abortAnimation();
            scrollBy(toX, toY);
        }

        this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();

        invalidate();

        return false;
    }

    /**
     * Every event reaches the scale detector first. The rest follows a single pointer and ignores
     * moves once a second pointer has touched down. Returns true for any event while a document is
     * open.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!this.reader.opened) {
            return false;
        }

        if (this.scaleDetector == null) {
            return false;
        }

        this.scaleDetector.onTouchEvent(ev);
        super.onTouchEvent(ev);
        int action = ev.getAction();

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A press that stops a running fling does not count as a tap.
                this.tapPending = scroller.isFinished();
                // Posted for 100 ms later, and cancelled when a second pointer lands, a drag
                // starts or the gesture is cancelled.
                postDelayed(this.pressRunnable, 100);
                this.downX = (int) ev.getX();
                this.downY = (int) ev.getY();
                this.lastX = this.downX;
                this.lastY = this.downY;
                this.activePointerId = ev.getPointerId(0);
                this.multiTouch = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:{
                removeCallbacks(this.pressRunnable);
                this.multiTouch = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = ev.findPointerIndex(this.activePointerId);

                // The tracked pointer is absent from this event.
                if (activePointerIndex == -1) {
                    break;
                }

                if (this.multiTouch) {
                    break;
                }

                // Compares the primary pointer with the down point. Moving 10 px or more on either
                // axis cancels the tap.
                if (Math.abs(ev.getX() - this.downX) >= 10
                        || Math.abs(ev.getY() - this.downY) >= 10) {
                    this.tapPending = false;
                }

                int y = (int) ev.getY(activePointerIndex);
                int x = (int) ev.getX(activePointerIndex);
                int dy = this.downY - y;
                int dx = this.downX - x;
                // A drag begins only past dragThreshold from the down point. From then on, the
                // parent may not intercept the gesture.
                if (!this.dragging
                        && (Math.abs(dy) > this.dragThreshold || Math
                        .abs(dx) > this.dragThreshold)) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    removeCallbacks(this.pressRunnable);

                    this.dragging = true;
                }

                // Deltas from the previous event, not from the down point, drive the scroll, so
                // content follows the finger.
                dy = this.lastY - y;
                dx = this.lastX - x;
                this.lastY = y;
                this.lastX = x;

                if (this.dragging) {
                    scrollByDelta(dx, dy);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(this.pressRunnable);
                this.dragging = false;
                break;

            case MotionEvent.ACTION_UP:
                // A page turns only when the speed exceeds both the system minimum and
                // SWIPE_VELOCITY, the path is mostly horizontal, no zoom is active, and the
                // negated speed is at least 550 px/s.
                if (this.dragging) {
                    VelocityTracker tracker = this.velocityTracker;
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int vx = (int) (Build.VERSION.SDK_INT > 7 ? tracker.getXVelocity(this.activePointerId)
                            : tracker.getXVelocity());
                    if (Math.abs(vx) > Math.max(this.minFlingVelocity, SWIPE_VELOCITY)) {
                        float distance = Math.abs(this.downY - this.lastY);
                        float disLength = (float) Math.sqrt(((downX - lastX) * (downX - lastX))
                                + ((downY - lastY) * (downY - lastY)));
                        // True when vertical travel over total travel is below sin 60°, meaning
                        // the path lies within 60° of horizontal. For example, dx 300 and dy 100
                        // give 100/316 = 0.32, which is below 0.866. A zero vertical distance
                        // counts if there was any movement.
                        boolean isLiner = distance == 0 ? disLength != 0 : (disLength == 0 ? false
                                : ((distance / disLength) < Math.sin(Math.PI / 3)));
                        if (isLiner) {
                            // Negating makes a leftward swipe, which has negative vx, positive, so
                            // it turns forward.
                            vx = (int) -vx;
                            if (!scaling && Math.abs(vx) >= 550) {
                                if (vx > 0 && curPage < pageCount - 1) {
                                    turnPage(0);
                                } else if (vx < 0 && curPage > 0) {
                                    turnPage(1);
                                }
                                reader.onScrollBegin(0);
                                invalidate();
                            }
                        }
                    }

                    this.activePointerId = -1;
                    this.dragging = false;

                } else if (!this.multiTouch && this.tapPending) {
                    this.reader.onSingleTap(downX, downY);
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;

        }

        return true;
    }

    /**
     * Keeps the current page and its direct neighbours wanted, such as pages 4, 5 and 6 when
     * curPage is 5.
     */
    @Override
    public boolean isPageWanted(int pageIndex) {
        return Math.abs(this.curPage - pageIndex) <= 1;
    }

    /**
     * A page whose image matches its current size moves to MODE_SCROLL, and otherwise drops back
     * to MODE_SINGLE. postInvalidate allows this to be called off the UI thread.
     */
    @Override
    public void onPageReady(PageRenderer page) {
        if(page.isReady()){
            page.setPage(ViewMode.MODE_SCROLL);
        }else{
            page.setPage(ViewMode.MODE_SINGLE);
        }
        postInvalidate();
    }

    @Override
    public void onPageSkipped(PageRenderer page) {
        // A skipped page is marked MODE_SCROLL, just like a ready one.
        page.setPage(ViewMode.MODE_SCROLL);
        postInvalidate();
    }

    @Override
    public void recycle() {
        System.gc();
    }
}

/*
 * Shows a document as a vertical stack of page bitmaps that can be scrolled and zoomed, and lets
 * the user select a text box on a page and type into it. Touches go to the scale and gesture
 * detectors first, then to onTouchEvent, which handles drags, flings and dragging of the selection
 * handles. computeScroll runs the fling, keeps it in bounds, queues rendering of the visible pages
 * once scrolling stops, and reports page and position to the listener. Most methods share scale,
 * the scroll position, currentPage, mode and three paths kept in slide units, which transformPath
 * maps onto the view. setViewSize and onDocumentReady must run before the layout math, because
 * page sizes come from viewWidth and page counts from pageCount.
 */
package com.quaviza.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.layout2.GroupShape;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.undo.ime.InputTarget;
import com.quaviza.undo.ime.KeyboardVisibilityListener;
import com.quaviza.undo.ime.TargetInputConnection;

/**
 * It overrides insertText, deleteBackward and getView so the input connection can drive text
 * editing, and onPageRendered so the renderer can report each finished page.
 */
public final class PageView2 extends View implements InputTarget, PageListener {
    private int viewHeight = 0; // 当前view的高
    private int viewWidth = 0; // 当前view的宽
    private int pageCount = 0;
    /**
     * setViewSize recomputes this to a value from 1.5 to 3. onRemoteScroll clamps a restored scale
     * into [minScale, maxScale].
     */
    float maxScale = 3;
    float minScale = 1;
    /**
     * Holds the id of the first pointer from ACTION_DOWN. ACTION_MOVE uses it to find the pointer
     * index and ACTION_UP uses it to read velocity. -1 means no gesture is being tracked.
     */
    private int pointerId = -1;
    boolean scrollLocked = false;
    /**
     * Multiplies every page dimension. Page positions are built as unscaled page-plus-space height
     * times page index times scale.
     */
    float scale = 1;
    /**
     * Set when a drag starts and cleared by settleScroll. While it is false, notifyScroll ignores
     * scroll deltas, so the header offset only moves during a drag or during the fling that
     * follows it.
     */
    private boolean pendingSnap = false;
    private boolean multiTouch = false;
    /**
     * True only if no fling was running at ACTION_DOWN and the finger has stayed within 10 px, so
     * that ACTION_UP can send a single tap.
     */
    private boolean clickable = false;
    private boolean dragging = false;
    private Paint bgPaint = null;
    private Paint whitePaint = null;
    private Paint bgTitlePaint = null;
    private Integer bgColor = null;
    private Integer extraColor = null;
    private ResourceHelper host;
    private GestureDetector gestureDetector = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = null;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private RectF pageRect = new RectF();
    private RectF barRect = new RectF();
    /**
     * Height of the header band above page 0. The vertical scroll position may go down to
     * -scrollInitHeight to reveal it.
     */
    private int scrollInitHeight = 0;
    /**
     * Header offset last sent to the listener, kept within [-scrollInitHeight, 0].
     */
    private float scrollOffset = 0;
    /**
     * Scroll distance added up since the current drag began. It is an int, so each float delta
     * added by notifyScroll is truncated.
     */
    private int dragDelta = 0;
    private float startScroll = 0;
    /**
     * Fling Y at the previous computeScroll step. Subtracting it from the new position gives the
     * delta for each frame.
     */
    private float lastScrollY = 0;
    /**
     * Extra space below the last page, added to both getLastPageBottom and isAtBottom.
     */
    private int scrollBottomHeight = 0;
    TalmeTix listener;
    private DragHandle selectStartBar = null;
    private DragHandle selectEndBar = null;
    /**
     * Start point of the selection in view coordinates. Readers add the scroll back before use.
     */
    PointF cursorPoint = new PointF();
    private int selectBgColor = 0x4c4c9afa;
    /**
     * Index of the page that holds the text box or selection. getPageTop and transformPath place
     * paths relative to this page.
     */
    int currentPage = -1;
    /**
     * selectPath, textBoxPath and cursorPath are kept in slide units and are only drawn through
     * transformPath.
     */
    private Path selectPath = new Path();
    Path textBoxPath = new Path();
    private Matrix matrix = new Matrix();
    RectF textBoxRect = new RectF();
    private Path tempPath = new Path();
    /**
     * Distance from scrollY beyond which scrollByClamped drops the selection. getCurTextBoxRect
     * sets it.
     */
    private float textBoxBottom = 0;
    private Paint paint = new Paint();
    /**
     * MODE_1 is tested by isNormalMode, MODE_2 by isSelectBarMode (selection handles shown) and
     * MODE_3 by isCursorMode (caret and keyboard).
     */
    int mode = ViewMode.MODE_1;
    private DragHandle draggingBar = null;
    private int cursorColor = 0xff33b5e5;
    Path cursorPath = new Path();
    RectF cursorRect = new RectF();
    /**
     * setCursorPoint posts blinkTask 16 ms ahead. onPageRendered posts refreshTask for tag 1.
     * onDraw reposts animTask every 500 ms in cursor mode, and scheduleAnimation posts it 16 ms
     * ahead.
     */
    private Runnable blinkTask = new RelayoutTask(this);
    private Runnable refreshTask = new SlideTickTask(this);
    PageSwitchTask scrollHelper = new PageSwitchTask(this);
    private Runnable animTask = new ShapePathUpdater(this);
    /**
     * Page whose slide shapes onDraw draws on top of the bitmaps. setCursorPoint(false) sets it to
     * currentPage.
     */
    private int lastPage = -1;
    private Paint cursorPaint;
    private View.OnKeyListener keyListener = null;
    private KeyboardVisibilityListener inputSession = null;
    private String text = "";
    /**
     * Uptime of the last inserted text. onDraw measures the cursor's blink cycle from this value.
     */
    private long lastTypeTime = 0;

    /**
     * Builds the selection handles and the scale, tap and fling helpers. The view has no size
     * until setViewSize runs, and no pages until onDocumentReady runs.
     */
    public PageView2(ResourceHelper host, SlideRenderer document, TalmeTix listener2) {
        super(host.getActivity());
        this.host = host;
        this.document = document;
        this.listener = listener2;
        selectStartBar = new DragHandle();
        selectEndBar = new DragHandle();
        scaleListener = new ZoomGestureListener(this);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureListener = new TapGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scroller = new Scroller(getContext());
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // Fixed at 100 px rather than the system slop, so a scroll drag starts only after the
        // finger moves more than 100 px on one axis. Tap cancellation in ACTION_MOVE uses its own
        // 10 px threshold.
        touchSlop = 100;
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    /**
     * x and y are content coordinates. textBoxRect is only valid while textBoxPath is not empty,
     * so an empty path always misses.
     */
    final boolean hitTextBox(float x, float y) {
        if (!textBoxPath.isEmpty()) {
            return this.textBoxRect.contains(x, y);
        }
        return false;
    }

    /**
     * Works only when editing is enabled or advanced UI is supported. A tap inside the current
     * text box in cursor mode moves the caret and returns true. Any other tap selects the box
     * under the point. If a caret was active, the tap first raises the slide's selected Z to 1 and
     * re-renders with tag 1, which makes onPageRendered post refreshTask.
     */
    final boolean onTap(float x, float y) {
        if (isMoveAllowed() || canPan()) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            float absX = scrollX + x;
            float absY = scrollY + y;
            if (hitTextBox(absX, absY)) {
                if (isCursorMode()) {
                    setCursorPoint(true);
                    postInvalidate();
                    return true;
                }
                selectTextAt(absX, absY);
                postInvalidate();
            } else {
                if (!textBoxPath.isEmpty() && isCursorMode()) {
                    getCurrentSlide().setSelectedZ(1);
                    renderSlide(currentPage, Integer.valueOf(1));
                }
                selectTextAt(absX, absY);
            }
        }
        return false;
    }

    /**
     * Chooses the page under y and clears the old selection. It then asks that slide to fill
     * textBoxPath for the point, with y made local to the page by subtracting its top. Finally it
     * recomputes textBoxRect so that hitTextBox and scrolling checks see the new box.
     */
    final void selectTextAt(float x, float y) {
        currentPage = pageIndexAt(y);
        clearSelection();
        if (getCurrentSlide() == null) {
            return;
        }
        textBoxPath.reset();
        getCurrentSlide().hitTestPath(textBoxPath, getPageWidth(), getPageHeight(), x, y - getPageTop());
        if (!textBoxPath.isEmpty()) {
            getCurTextBoxRect();
        }
        invalidate();
    }

    /**
     * Scales slide units to on-screen page pixels and moves the result down to currentPage's top.
     * It returns the shared tempPath, which the next call overwrites, so callers draw or measure
     * it at once. With no slide, tempPath is returned without being reset.
     */
    final Path transformPath(Path path) {
        if (getCurrentSlide() == null) {
            return tempPath;
        }
        tempPath.reset();
        matrix.reset();
        // scale
        matrix.postScale(getCurrentSlide().widthToUnits(getPageWidth()), getCurrentSlide().heightToUnits(getPageHeight()));
        // translate
        matrix.postTranslate(0, getPageTop());
        tempPath.addPath(path, matrix);
        return tempPath;
    }

    /**
     * path蒙层滚动后的位置
     */
    final void getCurTextBoxRect() {
        // With no box, the threshold is the view height. Otherwise it is the box centre in view
        // coordinates plus the view height. For example, centre Y 1500, scrollY 1000 and view
        // height 800 give 1300.
        textBoxBottom = getViewHeight();
        if (!textBoxPath.isEmpty()) {
            transformPath(textBoxPath).computeBounds(textBoxRect, true);
            textBoxBottom = (textBoxRect.centerY() - getScrollY()) + getViewHeight();
        }
    }

    /**
     * x and y are view coordinates. cursorPoint is also stored without scroll, so both get the
     * scroll added back. If the slide has no selected flag, selectPath is built from cursorPoint
     * to the touch point, and a non-empty path with toTextBar switches to MODE_2. If the flag is
     * set, it enters cursor mode when the new edit UI is on.
     */
    final void moveSelection(float x, float y, boolean toTextBar) {
        if (isMoveAllowed() || canPan()) {
            float absX = x + getScrollX();
            float absY = y + getScrollY();
            if (getCurrentSlide() == null) {
                return;
            }
            if (!getCurrentSlide().isSelectedFlagSet()) {
                int millWidth = getPageWidth();
                int millHeight = getPageHeight();
                float cursorX = cursorPoint.x + getScrollX();
                float cursorY = cursorPoint.y + getScrollY() - getPageTop();
                getCurrentSlide().drawSelectedPath(
                        selectPath,
                        millWidth, millHeight,
                        cursorX, cursorY,
                        absX, absY - getPageTop());
                if (!selectPath.isEmpty()) {
                    if (toTextBar) {
                        mode = ViewMode.MODE_2;
                    }
                    invalidate();
                }
            } else {
                if (canSelectText()) {
                    enterCursorMode();
                }
                postInvalidate();
            }
        }
    }

    public final void setSelectBgColor(int color) {
        this.selectBgColor = color;
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = Integer.valueOf(bgColor);
    }

    public final void setExtralColor(int titleColor) {
        this.extraColor = Integer.valueOf(titleColor);
    }

    /**
     * Total content height in scrolled pixels. For example, 3 pages with a page-plus-space height
     * of 410 at scale 2, plus a bottom of 50, give 3*410*2+50 = 2510.
     */
    final float getLastPageBottom() {
        return (this.pageCount * getPageAndSpaceHeight() * scale) + scrollBottomHeight;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 滚动到指定的x,offsetY
     */
    private float scrollToClamped(int x, int y) {
        // Clamps y so that scrollY + y stays within [-scrollInitHeight, getLastPageBottom() -
        // viewHeight] and scrolls to y. Returns y divided by the unscaled page-plus-space height.
        int scrollY = getScrollY();
        if ((scrollY + y) + getViewHeight() > getLastPageBottom()) {
            y = (int) ((getLastPageBottom() - getViewHeight()) - scrollY);
        }
        if ((scrollY + y) < (-scrollInitHeight)) {
            y = (-scrollInitHeight) - scrollY;
        }
        float pageIndex = y / getPageAndSpaceHeight();
        scrollTo(x, y);
        return pageIndex;
    }

    /**
     * 恢复保存的缩放和滚动位置
     */
    public final void onRemoteScroll(TalmeTix listener) {
        // Restores only while listener.restoring is set and a saved X or Y is positive. A saved
        // page index wins: the target Y is that page's start plus positionPercent of a page, or
        // half a page when the percent is -1. For example, page 2 with a page size of 600 (400 at
        // scale 1.5) and percent 0.25 gives 1200+150 = 1350.
        int positionY;
        float pageIndex = 0f;
        if (pageCount == 0) {
            return;
        }
        // The parameter shadows the field. Saved values are read from the parameter, while page
        // changes and the restore notice go to the field.
        if (listener.restoring) {
            if (listener.positionY > 0 || listener.positionX > 0) {
                scale = listener.scale;
                scale = Math.max(minScale, Math.min(scale, maxScale));
                if (listener.pageIndex != -1) {
                    pageIndex = Math.min(Math.max(listener.pageIndex, 0), this.pageCount);
                    float pageSize = scale * getPageAndSpaceHeight();
                    float percentOfPage = listener.positionPercent != -1.0f ? listener.positionPercent * pageSize : pageSize / 2.0f;
                    positionY = (int) ((pageIndex * pageSize) + percentOfPage);
                    new StringBuilder("pageEndNotify:pptx dy:").append(listener.positionY)
                            .append(",PageIndex=").append(pageIndex).append(",pageSize:").append(pageSize).append(",posY:").append(positionY);
                    scrollToClamped(listener.positionX, positionY);
                } else {
                    positionY = listener.positionY;
                    pageIndex = scrollToClamped(listener.positionX, positionY);
                }
                this.listener.notifyPageChanged((int) pageIndex < 0 ? pageCount - 1 : (int) pageIndex, this.pageCount, isAtBottom(), getScrollBarRatio());
                // Cleared after one restore, so a later onDocumentReady scrolls to the header top
                // instead of restoring again.
                listener.restoring = false;
                TalmeTix reader = this.listener;
                if (reader.activity != null) {
                    reader.activity.runOnUiThread(new RestoreNotifyTask(reader, true));
                }
            }
        }
    }

    /**
     * 文档加载完成
     */
    public final void onDocumentReady(TalmeTix listener) {
        // pageCount must be set first, since every page-index and bottom computation below uses
        // it.
        pageCount = (int) document.getPageCount();
        int scrollOffsetY = (-scrollInitHeight);
        int currentPage = getCurrentPageToast();
        this.listener.notifyPageChanged(currentPage == -1 ? pageCount - 1 : currentPage, this.pageCount,
                isAtBottom(),
                getScrollBarRatio());
        if (listener.restoring) {
            onRemoteScroll(listener);
        } else {
            scrollTo(0, scrollOffsetY);
        }
        // A fresh document starts with the header fully shown, matching the scroll to
        // -scrollInitHeight.
        this.scrollOffset = (-scrollInitHeight);
        postInvalidate();
    }

    public final void setScrollInitHeight(int height) {
        this.scrollInitHeight = height;
    }

    public final void setScrollBottomHeight(int height) {
        this.scrollBottomHeight = height;
    }

    /**
     * Returns null until setBgColor has been called. onDraw then skips the background rectangle
     * and draws bitmaps with a null paint, which Canvas accepts.
     */
    private Paint getBgPaint() {
        if (this.bgPaint == null && this.bgColor != null) {
            this.bgPaint = new Paint();
            this.bgPaint.setColor(this.bgColor.intValue());
            this.bgPaint.setAntiAlias(true);
            this.bgPaint.setFilterBitmap(true);
            this.bgPaint.setDither(true);
            this.bgPaint.setStyle(Paint.Style.FILL);
        }
        return this.bgPaint;
    }

    private Paint getBgTitlePaint() {
        if (this.bgTitlePaint == null && this.extraColor != null) {
            this.bgTitlePaint = new Paint();
            this.bgTitlePaint.setColor(this.extraColor.intValue());
            this.bgTitlePaint.setAntiAlias(true);
            this.bgTitlePaint.setFilterBitmap(true);
            this.bgTitlePaint.setStyle(Paint.Style.FILL);
        }
        return this.bgTitlePaint;
    }

    private Paint getWhitePaint() {
        if (this.whitePaint == null) {
            this.whitePaint = new Paint();
            // -1 is 0xFFFFFFFF, which is opaque white, the fill drawn behind each page before its
            // bitmap arrives.
            this.whitePaint.setColor(-1);
            this.whitePaint.setAntiAlias(true);
            this.whitePaint.setStyle(Paint.Style.FILL);
        }
        return this.whitePaint;
    }

    public final void setViewSize(int width, int height) {
        // The zoom limit keeps a full-view bitmap near 4096 px. For example, 1080x1920 gives
        // round(3.79)=4 and round(2.13)=2, so the limit is min(3,2)=2. 1440x2960 gives 3 and 1,
        // which is raised to the floor of 1.5. The call also interrupts rendering, because bitmap
        // sizes depend on the view size.
        this.maxScale = Math.max(Math.min(3.0f, Math.min(Math.round(4096.0f / width), Math.round(4096.0f / height))), 1.5f);
        this.viewWidth = width;
        this.viewHeight = height;
        this.document.interruptRender();
        invalidate();
    }

    /**
     * Reads the page at the current scroll before the size changes, then scrolls back to that page
     * using the new dimensions.
     */
    public final void resizeView(int width, int height) {
        clearSelection();
        int currentPageAtY = pageIndexAtY((float) getScrollY());
        setViewSize(width, height);
        int top = pageScrollOffset(currentPageAtY);
        scrollTo(getScrollX(), top);
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    /**
     * On-screen page height is viewWidth times the document's width-to-height value times scale,
     * rounded. This is the same term that getPageAndSpaceHeight uses before adding the gap.
     */
    final int getPageHeight() {
        float pageHeight = this.document.getPageHeight();
        float pageWidth = this.document.getPageWidth();
        return Math.round((getViewWidth() * pageWidth) / pageHeight * scale);
    }

    final int getPageWidth() {
        return Math.round(getViewWidth() * scale);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (!document.isRunning()) {
            return;
        }
        // 当前滚动的Y轴位置，左上角顶点的X，Y轴坐标
        float scrollY = getScrollY();
        float pageHeight = this.document.getPageHeight();
        float pageWidth = this.document.getPageWidth();
        float pageAndSpaceHeight = getPageAndSpaceHeight();

        // Only pages overlapping [scrollY, scrollY + viewHeight] are drawn. pageIndexAt clamps
        // both ends into the valid page range.
        int fromIndex = pageIndexAt(scrollY);
        int toIndex = pageIndexAt((float) getViewHeight() + scrollY);
        canvas.save();
        Paint bgPaint = getBgPaint();
        if (bgPaint != null) {
            barRect.top = 0;
            barRect.left = 0;
            // Width grows with scale so the fill also covers content that is wider after zooming.
            barRect.right = (getWidth()) * scale;
            barRect.bottom = (getLastPageBottom());
            canvas.drawRect(barRect, bgPaint);
        }
        Paint titlePaint = getBgTitlePaint();
        // The header band sits at negative Y above page 0 and is seen only while scrollY is below
        // zero.
        if ((scrollInitHeight != 0) && (titlePaint != null)) {
            barRect.left = 0;
            barRect.top = (-scrollInitHeight);
            barRect.right = (getWidth()) * scale;
            barRect.bottom = 0;
            canvas.drawRect(barRect, titlePaint);
        }

        float pageShowHeight = (getViewWidth() * pageWidth / pageHeight);
        float pageShowWidth = (float) getViewWidth();
        pageShowHeight *= scale;
        pageShowWidth *= scale;
        for (int i = fromIndex; i <= toIndex; i++) {
            float top = scale * pageAndSpaceHeight * i;
            pageRect.set(0, top, (0 + pageShowWidth), (top + pageShowHeight));
            canvas.drawRect(pageRect, getWhitePaint());
            Bitmap pageBitmap = this.document.getPageBitmap(i);
            if (pageBitmap != null) {
                float bitmapWidth = pageBitmap.getWidth();
                float bitmapHeight = pageBitmap.getHeight();
                // draw with a scaling matrix
                canvas.save();
                canvas.translate(0, top);
                // Bitmaps may have been rendered at an older size. The canvas scale stretches each
                // one to the current page box, so a 500 px wide bitmap on a 1000 px page is drawn
                // at 2x.
                canvas.scale(pageShowWidth / bitmapWidth, pageShowHeight / bitmapHeight);
                canvas.drawBitmap(pageBitmap, 0, 0, getBgPaint());
                canvas.restore();
            }
        }
        if (getLastSlide() != null) {
            canvas.save();
            // Shapes of the edited slide are drawn in slide units on top of its bitmap, at
            // lastPage's position, so typed text appears before the page bitmap is re-rendered.
            canvas.translate(0, (lastPage * getPageAndSpaceHeight() * scale));
            canvas.scale(getLastSlide().widthToUnits(getPageWidth()), getLastSlide().heightToUnits(getPageHeight()));
            getLastSlide().drawAll(canvas);
            canvas.restore();
        }
        // 文本框，
        if (textBoxPath != null) {
            if (!textBoxPath.isEmpty()) {
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(-364974);
                if (host != null) {
                    // Stroke width is 1.5 dp when a host is set and 4 px otherwise.
                    paint.setStrokeWidth(host.dpToPx(1.5f));
                } else {
                    paint.setStrokeWidth(4);
                }
                canvas.save();
                canvas.drawPath(transformPath(textBoxPath), paint);
                canvas.restore();
            }
        }
        // 选择文本
        if (selectPath != null) {
            if (!selectPath.isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(selectBgColor);
                canvas.drawPath(transformPath(selectPath), paint);
            }
        }
        if (currentPage != -1) {
            if (isCursorMode()) {
                if (getCurrentSlide() != null) {
                    if (cursorPaint == null) {
                        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        cursorPaint.setStrokeWidth(6f);
                    }
                    if (!cursorPath.isEmpty()) {
                        // The caret is drawn while at most 800 ms have passed since lastTypeTime.
                        // On the first frame past 800 ms it is skipped and the timer restarts, so
                        // the caret blinks while idle and stays solid while typing.
                        boolean paintFlag = true;
                        long predictTime = SystemClock.uptimeMillis() - lastTypeTime;
                        if (predictTime > 800) {
                            paintFlag = false;
                            lastTypeTime = SystemClock.uptimeMillis();
                        } else {
                            int alpha = Color.alpha(cursorColor);
                            int rgb = cursorColor & 0x00ffffff;
                            alpha *= ((float) 1.0f - (float) predictTime / 800);
                            int alphaColor = (alpha << 24) + rgb;
                            cursorPaint.setColor(alphaColor);
                        }
                        if (paintFlag) {
                            cursorPaint.setColor(cursorColor);
                            cursorPaint.setStyle(Paint.Style.STROKE);
                            canvas.save();
                            canvas.drawPath(transformPath(cursorPath), cursorPaint);
                            canvas.restore();
                        }
                    }
                    // Each cursor-mode draw replaces any pending animTask with one 500 ms ahead,
                    // so the blink keeps running only while frames are drawn.
                    mHandler.removeCallbacks(animTask);
                    mHandler.postDelayed(animTask, 500);
                }
            }
        }
        // 控制点
        if (isSelectBarMode()) {
            // The slide fills drawPoint with each handle's position. If it stays at (0,0), the
            // handle keeps its previous anchor but is still drawn.
            if (getCurrentSlide() != null) {
                if (document.getPage(currentPage) != null) {
                    float t = getPageTop();
                    PointF drawPoint = new PointF();
                    drawPoint.set(0f, 0f);
                    getCurrentSlide().scaleSelectedPoint(drawPoint, getPageWidth(), getPageHeight());
                    if (!drawPoint.equals(0f, 0f)) {
                        drawPoint.offset(0f, t);
                        selectStartBar.setAnchor(drawPoint.x + 1.5f, drawPoint.y + 5f);
                        selectStartBar.imageTop = getCurrentSlide().heightToUnits(getPageHeight()) * getCurrentSlide().getSelectedWidth() + t + 1.5f;
                    }
                    selectStartBar.draw(canvas);
                    drawPoint.set(0f, 0f);
                    getCurrentSlide().translateSelectedPoint(drawPoint, getPageWidth(), getPageHeight());
                    if (!drawPoint.equals(0f, 0f)) {
                        drawPoint.offset(0f, t);
                        selectEndBar.setAnchor(drawPoint.x + 1.5f, drawPoint.y + 5f);
                        selectEndBar.imageTop = getCurrentSlide().heightToUnits(getPageHeight()) * getCurrentSlide().getSelectedHeight() + t + 1.5f;
                    }
                    selectEndBar.draw(canvas);
                }
            }
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Unscaled height of one page plus the 10-unit gap. For example, a view 1000 wide and a
     * document 3 wide by 4 high give 750+10 = 760.
     */
    private float getPageAndSpaceHeight() {
        float pdfPageHeight = document.getPageHeight();
        float pdfPageWidth = document.getPageWidth();
        return ((getViewWidth() * pdfPageWidth) / pdfPageHeight) + getSpaceHeight();
    }

    /**
     * Floors y by the scaled page step and clamps the result. For example, y 1600 with a step of
     * 1520 gives page 1. A negative y inside the header gives 0. With pageCount 0 the result is
     * -1.
     */
    private int pageIndexAt(float y) {
        float pageSize = getPageAndSpaceHeight() * scale;
        int index = (int) Math.floor(y / pageSize);
        return Math.min(pageCount - 1, Math.max(0, index));
    }

    /**
     * 根据滚动位置计算当前页
     */
    private int pageIndexAtY(float yPosition) {
        float MAX_HEIGHT = this.getLastPageBottom();
        float SCREEN_HEIGHT = this.getViewHeight();
        float offsetExpress = 0;
        if (MAX_HEIGHT > SCREEN_HEIGHT) {//内容高于屏幕时减去每一页的间隔，计算当前位置第几页时用
            offsetExpress = (SCREEN_HEIGHT / (float) pageCount);
        }
        float pageSize = getPageAndSpaceHeight() * scale;
        int index = Math.round(yPosition / (pageSize - offsetExpress));
        return Math.min(pageCount - 1, Math.max(0, index));
    }

    private boolean isAtBottom() {
        // A negative scroll inside the header counts as 0, and the bottom space is added, so the
        // bottom is reached once it comes into view.
        int pos = Math.max(0, getScrollY()) + this.getViewHeight() + this.scrollBottomHeight;

        new StringBuilder("pageEndNotify:isPageBottom: pos:").append(pos).append(",getViewHeight():").append(this.getViewHeight())
                .append(",curY:")
                .append(Math.max(0, getScrollY())).append(",pageBottom:").append(this.getLastPageBottom());

        return pos >= this.getLastPageBottom();
    }

    public final int getCurrentPageToast() {
        return this.pageIndexAtY((float) getScrollY());
    }

    /**
     * 滚动事件处理函数
     */
    @Override
    public final void computeScroll() {
        if (!document.isRunning()) {
            return;
        }
        // A fling is still running. If it would leave [-scrollInitHeight, getLastPageBottom() -
        // viewHeight], the animation is aborted and the position clamped. When content is shorter
        // than the view and the fling moved down, the lower bound becomes 0 instead of the header.
        if (scroller.computeScrollOffset()) {
            float scrollX = 0;
            float scrollY = 0;
            // Keep on drawing until the animation has finished.
            int scrollMax = scrollInitHeight;
            // 首页/尾页捕获的时候，禁止滑动越界
            if (scroller.getCurrY() < -scrollMax
                    || scroller.getCurrY() + getViewHeight() > getLastPageBottom()) {
                // 如果滚动后当前页高度小于viewHeight。则无法上下滑动
                if (getViewHeight() > getLastPageBottom()
                        && scroller.getCurrY() > 0) {
                    scrollMax = 0;
                }
                // 禁止越界
                scroller.abortAnimation();
                scrollY = Math.max(Math.min(scroller.getCurrY(),
                        (int) (getLastPageBottom() - getViewHeight())),
                        -scrollMax);
                scrollX = scrollY;
                scrollY = scrollX - lastScrollY;
                scrollTo(scroller.getCurrX(), (int) scrollX);
            } else {
                scrollX = scroller.getCurrY();
                // 不越界的情况下生成每次滑动的增量
                scrollY = scrollX - lastScrollY;
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            // During a fling in select-bar mode, the selection panel follows the moving selection.
            if (isMoveAllowed() && isSelectBarMode()) {
                updateCursorPanel();
            }
            invalidate();
            notifyScroll(scroller.getCurrX(), scrollY);
            lastScrollY = scrollX;
            listener.onScroll(getScrollBarRatio());
        } else {
            // 无法计算滚动后
            if (!scrollLocked) {
                int scrollY = getScrollY();
                int screenBottom = Math.min(getViewHeight() + scrollY,
                        (int) getLastPageBottom());
                int fromIndex = pageIndexAt(scrollY);
                int toIndex = pageIndexAt(screenBottom);
                float pageHeight = this.document.getPageHeight();
                float pageWidth = this.document.getPageWidth();
                // 当前页面的图片大小
                float pageShowHeight = ((getViewWidth() * pageWidth) / pageHeight);
                float pageShowWidth = (float) getViewWidth();
                pageShowHeight = Math.round(pageShowHeight * scale);
                pageShowWidth = Math.round(pageShowWidth * scale);
                this.document.clearBitmapsOutside(fromIndex, toIndex);
                this.document.queueRenderRange(fromIndex, toIndex, (int) pageShowWidth, (int) pageShowHeight, null);
                listener.onScrollEnd(getScrollBarRatio());
            }
        }
        // Every call tries to settle the header and re-reports the page, so listeners see updates
        // on each frame.
        settleScroll();
        int currentPage = getCurrentPageToast();
        this.listener.notifyPageChanged(currentPage == -1 ? pageCount - 1 : currentPage, this.pageCount, isAtBottom(), getScrollBarRatio());
    }

    /**
     * Only acts during a drag or the fling that follows it. The offset is startScroll plus the
     * accumulated delta, clamped to [-scrollInitHeight, 0]. For example, a 200 px header with
     * startScroll -200 and a total delta of 50 sends -150.
     */
    private void notifyScroll(float x, float y) {
        if (!pendingSnap) {
            return;
        }
        if (y == 0) {
            return;
        }
        dragDelta += y;
        // 临时偏移量
        float offset = Math.min(Math.max(startScroll + dragDelta, -scrollInitHeight),
                0);
        Bundle extras = new Bundle();
        extras.putFloat("touch_x", x);
        extras.putFloat("touch_y", offset);
        extras.putFloat("touch_ratio", getScrollBarRatio());
        // 通知父容器当前滑动的宽高
        listener.notifyCallback(extras);
        scrollOffset = offset;
    }

    /**
     * Forces scrollOffset back into [-scrollInitHeight, 0].
     */
    private void clampOverscroll() {
        if (scrollOffset >= 0) {
            scrollOffset = 0;
        }
        if (scrollOffset <= -scrollInitHeight) {
            scrollOffset = -scrollInitHeight;
        }
    }

    /**
     * 根据拖动距离决定头部偏移的最终位置
     */
    private void settleScroll() {
        // Waits until the finger is up and any fling has stopped. The returned value is fed to
        // notifyScroll as one more delta. For a 200 px header with startScroll -200 and delta 150,
        // the value is 50, the total delta becomes 200 and the offset ends at 0. With delta 60,
        // the value is -260, which clamps back to -200.
        if (!pendingSnap) {
            return;
        }
        boolean finished = scroller.isFinished();
        // Integer division, so a 201 px header has a threshold of 100.
        float half = (scrollInitHeight / 2);
        if (dragging || !finished) {
            return;
        }
        float targetY = 0;
        if (Math.abs(dragDelta) > half) {
            if (dragDelta > 0) {
                targetY = Math.abs(startScroll
                        + Math.min(dragDelta, scrollInitHeight));
            } else if (dragDelta < 0) {
                targetY = startScroll
                        + Math.max(dragDelta, -scrollInitHeight);
            }
        } else {
            // 按距离往回移动
            targetY = startScroll
                    - Math.max(Math.min(dragDelta, scrollInitHeight),
                    -scrollInitHeight);
        }
        notifyScroll(0, targetY);
        pendingSnap = false;
        clampOverscroll();
    }

    /**
     * Returns -1 when there is less than one pixel of scroll room. Otherwise it returns the
     * clamped fraction, so scrollY 300 of 1200 gives 0.25 and the header's negative Y gives 0.
     */
    private float getScrollBarRatio() {
        float currentY = getScrollY();
        float maxHeight = getLastPageBottom() - getViewHeight();
        if (maxHeight < 1.0f) {
            return -1;
        }
        float ratio = currentY / maxHeight;
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1.0) {
            ratio = 1.0f;
        }
        return ratio;
    }

    /**
     * 触摸事件接收处理函数
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches both detectors before the switch. The method returns true once the
        // document is running, so this view keeps getting the rest of the gesture.
        if (!document.isRunning()) {
            return false;
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        super.onTouchEvent(ev);
        int action = ev.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (action & MotionEvent.ACTION_MASK) {
            // 手指按下
            case MotionEvent.ACTION_DOWN: {
                // A down that stops a running fling does not count as a possible tap.
                clickable = scroller.isFinished();
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                pointerId = ev.getPointerId(0);
                multiTouch = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scroller.forceFinished(true);
                }
                float x = downX;
                float y = downY;
                // In select-bar mode, a press directly on a handle picks it first. Failing that, a
                // press in a handle's vertical band picks it, with the start handle preferred.
                if (isSelectBarMode()) {
                    listener.notifySelectionCleared();
                    draggingBar = null;
                    // 找出当前点击在哪个位置
                    float targetX = x + getScrollX();
                    float textY = y + getScrollY();
                    if (selectStartBar.onTouch(targetX, textY)) {
                        draggingBar = selectStartBar;
                    } else if (selectEndBar.onTouch(targetX, textY)) {
                        draggingBar = selectEndBar;
                    } else if ((selectStartBar.isWithinVertical(textY) == true
                            || selectEndBar
                            .isWithinVertical(textY) == true)) {
                        // 已经按下选择bar了，则不需要再移动选择
                        if (selectStartBar.isWithinVertical(textY)) {
                            draggingBar = selectStartBar;
                        } else if (selectEndBar.isWithinVertical(textY)) {
                            draggingBar = selectEndBar;
                        }
                    }
                }
            }
            break;
            // 手指抬起
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is measured in pixels per 800 ms and capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(800, maxFlingVelocity);
                    final int initialVelocityY = (int) (Build.VERSION.SDK_INT > 7 ? velocityTracker
                            .getYVelocity(pointerId) : velocityTracker
                            .getYVelocity());
                    final int initialVelocityX = (int) (Build.VERSION.SDK_INT > 7 ? velocityTracker
                            .getXVelocity(pointerId) : velocityTracker
                            .getXVelocity());
                    // A fling starts when either axis passes the minimum. Vertical wins, and the
                    // horizontal speed is zeroed when vertical qualifies. Speeds are negated
                    // because content moves against the finger. Y is unbounded here because
                    // computeScroll clamps it.
                    if (Math.abs(initialVelocityY) > minFlingVelocity
                            || Math.abs(initialVelocityX) > minFlingVelocity) {
                        // 参数为单向，并且和滚动触发方向相反
                        int velocityX, velocityY = -initialVelocityY;
                        velocityX = Math.abs(initialVelocityY) > minFlingVelocity ? 0
                                : -initialVelocityX;
                        final int width = Math.max((int) (getViewWidth() * scale)
                                - viewWidth, 0);
                        lastScrollY = getScrollY();
                        scroller.fling(getScrollX(), getScrollY(), velocityX,
                                velocityY, 0, width, Integer.MIN_VALUE,
                                Integer.MAX_VALUE);
                        invalidate();
                    } else {
                        listener.onScrollEnd(getScrollBarRatio());
                    }
                    pointerId = -1;
                    dragging = false;
                } else if (!multiTouch && clickable && !isCursorMode()) {
                    listener.dispatchSingleTap((int) downX, (int) downY);
                }
                if (isMoveAllowed()) {
                    updateCursorPanel();
                }
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Called after dragging is cleared, so the header can snap now if no fling
                // started.
                settleScroll();
            }
            break;
            // 手指移动
            case MotionEvent.ACTION_MOVE: {
                // 超出两根手指以上
                if (multiTouch) {
                    return true;
                }
                int index = ev.findPointerIndex(pointerId);
                if (index == -1) {
                    return true;
                }
                // Moving 10 px on either axis, measured on the first pointer, cancels the tap.
                if (Math.abs(ev.getX() - downX) >= 10
                        || Math.abs(ev.getY() - downY) >= 10) {
                    clickable = false;
                }
                float y = ev.getY(index);
                float x = ev.getX(index);
                boolean isMoving = false;
                // Dragging a handle moves the other end of the selection. The start handle is kept
                // inside the text box and never past the end anchor. The end handle is kept at or
                // after the start anchor, which becomes the selection start.
                if (draggingBar != null && isSelectBarMode()) {
                    float targetX = x + getScrollX();
                    float targetY = y + getScrollY() + draggingBar.dragOffset;
                    // 获取起始或者结束
                    if (draggingBar == selectStartBar) {
                        // 响应左侧
                        if (targetX < textBoxRect.left) {
                            targetX = textBoxRect.left + 5;
                        }
                        if (targetY > textBoxRect.bottom - 5) {
                            targetY = textBoxRect.bottom - 5;
                        }
                        if (targetY < textBoxRect.top - 10) {
                            targetY = textBoxRect.top + 10;
                        }
                        cursorPoint.x = targetX;
                        cursorPoint.y = targetY;
                        targetX = selectEndBar.anchor.x;
                        targetY = selectEndBar.anchor.y;
                        if (cursorPoint.y > targetY) {
                            cursorPoint.y = targetY;
                        }
                        if (cursorPoint.x > targetX) {
                            cursorPoint.x = targetX;
                        }
                    } else if (draggingBar == selectEndBar) {
                        cursorPoint.x = selectStartBar.anchor.x;
                        cursorPoint.y = selectStartBar.anchor.y;

                        if (cursorPoint.y > targetY) {
                            targetY = cursorPoint.y;
                        }
                        if (cursorPoint.x > targetX) {
                            targetX = cursorPoint.x;
                        }

                    }
                    // 矫正得到文本框中正确的位置
                    cursorPoint.x -= getScrollX();
                    cursorPoint.y -= getScrollY();
                    moveSelection(targetX - getScrollX(), targetY
                            - getScrollY(), false);
                    isMoving = true;
                }
                if (!isMoving) {
                    float verticalDelta = downY - y;
                    float horizontalDelta = downX - x;
                    // A drag starts once movement from the down point passes touchSlop. The parent
                    // may no longer intercept the gesture, header snapping is armed from the
                    // current offset, and a non-editable selection is dropped. lastX and lastY are
                    // reset so the first delta is zero.
                    if (!dragging
                            && ((Math.abs(verticalDelta) > touchSlop) || (Math
                            .abs(horizontalDelta) > touchSlop))) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        dragging = true;
                        // 偏移量重置(伪增量)
                        dragDelta = 0;
                        startScroll = this.scrollOffset;
                        pendingSnap = true;
                        if (!isNormalMode()) {
                            if (getCurrentSlide() != null) {
                                if (!getCurrentSlide().isSelectedTextEditable()) {
                                    clearSelection();
                                }
                            }
                        }
                        lastY = y;
                        lastX = x;
                    }
                    float deltaY = lastY - y;
                    float deltaX = lastX - x;
                    lastY = y;
                    lastX = x;
                    if (dragging) {
                        float dx;
                        // When vertical motion dominates, horizontal motion is dropped. Vertical
                        // motion is always passed on.
                        if (Math.abs(deltaY) > Math.abs(deltaX)) {
                            dx = 0;
                        } else {
                            dx = deltaX;
                        }
                        listener.onScrollBegin(getScrollBarRatio());
                        scrollByClamped(dx, deltaY, false);
                    }
                }
            }
            break;
            default:
                break;
            // 多指按下
            case MotionEvent.ACTION_POINTER_DOWN: {
                multiTouch = true;
                break;
            }
            // 事件取消
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
            }
            break;
        }
        return true;
    }

    /**
     * 按偏移量滚动，限制在可滚动范围内
     */
    public final void scrollByClamped(float dx, float dy, boolean fromZoom) {
        document.interruptRender();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        if (!isNormalMode()) {
            if (Math.abs(textBoxRect.centerY() - scrollY) > textBoxBottom) {
                clearSelection();
            }
        }
        int width = viewWidth;
        int maxScrollX = Math.max((int) (width * scale) - width, 0);
        int maxScrollY = Math.max((int) (getLastPageBottom() - getViewHeight()), 0);
        int minScrollY = -scrollInitHeight;

        // dx stays within [0, viewWidth * scale - viewWidth]. dy stays within [-scrollInitHeight,
        // max(0, getLastPageBottom() - viewHeight)], and the lower bound is checked last, so it wins
        // when content is shorter than the view.
        if (scrollX + dx < 0) {
            dx = 0 - scrollX;
        }
        if (scrollX + dx > maxScrollX) {
            dx = 0 - scrollX + maxScrollX;
        }
        if (scrollY + dy > maxScrollY) {
            dy = 0 - scrollY + maxScrollY;
        }
        if (scrollY + dy < minScrollY) {
            dy = 0 - scrollY + minScrollY;
        }
        notifyScroll(scrollX + dx, dy);
        scrollBy((int) dx, (int) dy);
        invalidate();
    }

    /**
     * 某张图片渲染完成的回调，恰好此时某一张页面已经显示在屏幕上
     */
    @Override
    public final void onPageRendered(int index, Object tag) {
        if (!document.isRunning()) {
            return;
        }
        if (scrollLocked) {
            return;
        }
        // 重绘请求
        if (tag instanceof Integer) {
            if ((Integer) tag == 1) {
                mHandler.removeCallbacks(refreshTask);
                mHandler.post(refreshTask);
            }
        }
        int scrollY = getScrollY();
        int fromIndex = pageIndexAt(scrollY);
        int toIndex = pageIndexAt(scrollY + getViewHeight());
        // 保证用户在看当前加载的图片
        if (index >= fromIndex && index <= toIndex) {
            postInvalidate();
        }
    }

    /**
     * Roughly the inverse of pageIndexAtY, using the same shortened step. Page 0, or content that
     * fits the view, maps to the header top, and the last page maps to the maximum minus the
     * header height. For example, 10 pages, view height 800 and page step 760 put page 5 at 3400,
     * clamped into [0, maximum].
     */
    private int pageScrollOffset(int pageNo) {
        int MAX_HEIGHT = Math.max(0, (int) (this.getLastPageBottom() - this.getViewHeight()));
        if (MAX_HEIGHT == 0 || pageNo == 0) {
            return -scrollInitHeight;
        } else if (pageNo == pageCount - 1) {
            return MAX_HEIGHT - scrollInitHeight;
        } else {
            float SCREEN_HEIGHT = this.getViewHeight();
            float offsetExpress = 0;
            if (this.getLastPageBottom() > SCREEN_HEIGHT) {//内容高于屏幕时减去每一页的间隔，计算当前位置第几页时用
                offsetExpress = (SCREEN_HEIGHT / (float) pageCount);
            }
            float pageSize = getPageAndSpaceHeight() * scale;
            int y = (int) (pageNo * (pageSize - offsetExpress));
            return Math.max(0, Math.min(y, MAX_HEIGHT));
        }
    }

    /**
     * 滚动到指定页面 Index从0开始
     */
    public final void scrollToPage(int pageIndex) {
        if (!document.isRunning()) {
            return;
        }
        // The selection is dropped first, because its paths are placed relative to the old scroll.
        this.clearSelection();
        int i = pageIndex;
        if (pageIndex < 0) {
            i = 0;
        }
        if (pageIndex >= this.pageCount) {
            i = pageCount - 1;
        }
        if (i > 0 && this.getViewHeight() < this.getLastPageBottom()) {
            scrollTo(this.getScrollX(), pageScrollOffset(pageIndex));
        } else {
            scrollTo(this.getScrollX(), -scrollInitHeight);
        }
        this.listener.notifyPageChanged(i == -1 ? pageCount - 1 : i, this.pageCount, isAtBottom(), getScrollBarRatio());
        invalidate();
    }

    /**
     * percent is in hundredths of a percent: 10000 is the bottom, and 5000 is half of
     * getLastPageBottom() - viewHeight. No clamp is applied.
     */
    public final void scrollToPercent(int percent) {
        int y = (int) ((percent * (this.getLastPageBottom() - this.getViewHeight())) / 10000.0f);
        scrollTo(this.getScrollX(), y);
    }

    /**
     * True only at the exact header top, not just anywhere near page 0.
     */
    public final boolean isDocumentTop() {
        return this.getScrollY() == (-scrollInitHeight);
    }

    /**
     * "Position" and "PositionY" hold the same Y. Inside the header the floor gives page index -1.
     */
    public final void saveScrollState(Bundle outState) {
        if (!document.isRunning()) {
            outState.putInt("Position", 0);
            return;
        }
        float scrollY = this.getScrollY();
        float scrollX = this.getScrollX();
        float pageSize = getPageAndSpaceHeight() * this.scale;
        int pageIndex = (int) Math.floor(scrollY / pageSize);
        int position = (int) scrollY;
        int positionX = (int) scrollX;
        outState.putInt("Position", position);
        outState.putInt("PositionY", position);
        outState.putInt("PositionX", positionX);
        outState.putInt("PageIndex", pageIndex);

        // The percent is the fraction of a page past its start. For example, scrollY 1350 with a
        // page size of 600 stores page 2 and 0.25, which onRemoteScroll turns back into 1350.
        int percentOfPage = (int) (scrollY - pageIndex * pageSize);
        float percent = percentOfPage / pageSize;

        outState.putFloat("PositionPercent", percent);
        outState.putFloat("Scale", this.scale);
    }

    public final boolean canScroll() {
        return !(this.getLastPageBottom() <= this.getViewHeight());
    }

    /**
     * clearSelection runs before the listener is set to null, because clearSelection uses the
     * listener without a null check.
     */
    public final void finish() {
        clearSelection();
        if (this.velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (scroller != null) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
        this.scaleDetector = null;
        this.scaleListener = null;
        this.listener = null;
    }

    /**
     * After finish has cleared the listener, this check and the two after it return false.
     */
    private boolean isMoveAllowed() {
        if (this.listener != null) {
            return this.listener.editEnabled;
        }
        return false;
    }

    final boolean canSelectText() {
        if (this.listener != null) {
            return this.listener.isNewEditUi();
        }
        return false;
    }

    private boolean canPan() {
        if (this.listener != null) {
            return this.listener.advanceUiSupported;
        }
        return false;
    }

    final boolean hasEditableSlide() {
        if (getCurrentSlide() != null) {
            return getCurrentSlide().isSelectedTextEditable();
        }
        return false;
    }

    public final void setSelectBarBitmap(Bitmap selectedBar) {
        if (selectStartBar != null) {
            selectStartBar.setImage(selectedBar);
        }
        if (selectEndBar != null) {
            selectEndBar.setImage(selectedBar);
        }
    }

    public final void setStartBar(Bitmap startBar, int align) {
        if (selectStartBar != null) {
            selectStartBar.setImage(startBar);
            selectStartBar.setAlign(align);
        }
    }

    public final void setEndBar(Bitmap endBar, int align) {
        if (selectEndBar != null) {
            selectEndBar.setImage(endBar);
            selectEndBar.setAlign(align);
        }
    }

    /**
     * Tells the listener the selection is gone, resets the selection path and the slide's shapes,
     * and hides the keyboard in cursor mode. Every call ends in MODE_1, while currentPage and
     * textBoxPath are kept.
     */
    final void clearSelection() {
        listener.notifySelectionCleared();
        if (mode != ViewMode.MODE_1) {
            if (getCurrentSlide() != null) {
                // 清理缓存数据
                selectPath.reset();
                // 消除所有形状属性
                getCurrentSlide().resetShapes();
                if (isCursorMode()) {
                    hideInputMethod();
                }
                postInvalidate();
            }
        }
        mode = ViewMode.MODE_1;
    }

    /**
     * Like clearSelection, but it checks the listener for null so it still works after finish. In
     * cursor mode it also restores the slide's Z and re-renders the page.
     */
    public final void releaseSelection() {
        if (listener != null) {
            listener.notifySelectionCleared();
        }
        if (mode != ViewMode.MODE_1) {
            if (getCurrentSlide() != null) {
                // 清理缓存数据
                this.selectPath.reset();
                // 消除所有形状属性
                getCurrentSlide().resetShapes();
                if (isCursorMode()) {
                    hideInputMethod();
                    this.getCurrentSlide().setSelectedZ(1);
                    this.renderSlide(currentPage, null);
                }
            }
        }
        mode = ViewMode.MODE_1;
    }

    private boolean isSelectBarMode() {
        return mode == ViewMode.MODE_2;
    }

    final boolean isCursorMode() {
        return mode == ViewMode.MODE_3;
    }

    final boolean isNormalMode() {
        return mode == ViewMode.MODE_1;
    }

    /**
     * Sends the selection bounds and text to the listener. Only top and bottom are shifted into
     * view coordinates; left and right stay in content coordinates.
     */
    private void updateCursorPanel() {
        if (getCurrentSlide() == null) {
            return;
        }
        if (!selectPath.isEmpty()) {
            String currentText = getCurrentSlide().getSelectedName();
            transformPath(selectPath).computeBounds(cursorRect, true);
            cursorRect.top -= getScrollY();
            cursorRect.bottom -= getScrollY();
            listener.notifySelection(cursorRect, currentText, hasEditableSlide(), false);
        }
    }

    final boolean refreshSlide(int page) {
        return renderSlide(page, null);
    }

    /**
     * Re-queues the visible range only when demoteBitmap reports a change. The caret path is
     * always rebuilt, which dereferences the current slide, so the slide must exist.
     */
    final boolean renderSlide(int currentPage, Object tag) {
        int scrollY = getScrollY();
        int screenBottom = Math.min(getViewHeight() + scrollY,
                (int) getLastPageBottom());
        int fromIndex = pageIndexAt(scrollY);
        int toIndex = pageIndexAt(screenBottom);
        float pageHeight = this.document.getPageHeight();
        float pageWidth = this.document.getPageWidth();
        // 当前页面的图片大小
        float pageShowHeight = ((getViewWidth() * pageWidth) / pageHeight);
        float pageShowWidth = (float) getViewWidth();
        pageShowHeight = Math.round(pageShowHeight * scale);
        pageShowWidth = Math.round(pageShowWidth * scale);
        boolean reset;
        if (reset = this.document.demoteBitmap(fromIndex, toIndex, currentPage,
                true)) {
            this.document.queueRenderRange(fromIndex, toIndex, (int) pageShowWidth, (int) pageShowHeight, tag);
        }
        // 重新计算光标路径
        cursorPath.reset();
        this.getCurrentSlide().appendSelectedPath(cursorPath);
        return reset;
    }

    /**
     * Replaces any pending animTask, including the 500 ms blink post, with one about a frame away.
     */
    final void scheduleAnimation() {
        mHandler.removeCallbacks(animTask);
        mHandler.postDelayed(animTask, 16);
    }

    final GroupShape getCurrentSlide() {
        PageEntry e = this.document.getPageEntry(currentPage);
        return (e == null) ? null : e.slide;
    }

    final GroupShape getLastSlide() {
        PageEntry e = this.document.getPageEntry(lastPage);
        return (e == null) ? null : e.slide;
    }

    /**
     * Top of currentPage in scrolled pixels. For example, page 2 with a step of 760 at scale 1.5
     * gives 2280.
     */
    final float getPageTop() {
        return this.currentPage * (float) getPageAndSpaceHeight() * scale;
    }

    /**
     * clearSelection resets mode, so MODE_3 is set after it. On the first call enterEditMode
     * creates keyListener and calls back in, and that second call places the caret. If the slide
     * is not editable, the mode stays MODE_3 without a caret.
     */
    final void enterCursorMode() {
        clearSelection();
        mode = ViewMode.MODE_3;
        if (this.keyListener == null) {
            enterEditMode(true);
        } else {
            setCursorPoint(false);
        }
    }

    /**
     * Moves the slide's caret to cursorPoint in page-local coordinates, rebuilds the caret path
     * and shows the keyboard. With clearSelect false it also marks this page for shape drawing,
     * sets Z to 0 and starts blinkTask.
     */
    final void setCursorPoint(boolean clearSelect) {
        if (this.getCurrentSlide() == null) {
            return;
        }
        int pageWidth = getPageWidth();
        int pageHeight = getPageHeight();
        float x = cursorPoint.x + getScrollX();
        float y = cursorPoint.y + getScrollY() - getPageTop();
        this.getCurrentSlide().moveSelected(x, y, pageWidth, pageHeight);
        // 重新计算光标路径
        cursorPath.reset();
        this.getCurrentSlide().appendSelectedPath(cursorPath);
        this.showInputMethod();
        if (!clearSelect) {
            lastPage = currentPage;
            this.getCurrentSlide().setSelectedZ(0);
            mHandler.removeCallbacks(blinkTask);
            mHandler.postDelayed(blinkTask, 16);
        }
    }

    /**
     * In select-bar mode the selection is edited directly. Otherwise a text shape on screen is
     * looked for, and a failure is written as enter_result false when a Bundle was given; null
     * data is skipped.
     */
    public final void handleEnterResult(Bundle data) {
        if (mode == ViewMode.MODE_2) {
            enterEditMode(true);
            return;
        }
        boolean selectTextAtScreenCenter = this.getCurrentScreenSlideRange();
        if (!selectTextAtScreenCenter) {
            if (data instanceof Bundle) {
                data.putBoolean("enter_result", selectTextAtScreenCenter);
            }
        }
    }

    /**
     * Scans the pages between the top of the screen and 10 px above its bottom, capped at the last
     * page. The first page that has a shape in range becomes currentPage and takes its text box
     * path. The view then scrolls so the shape's top and bottom are both on screen. Success enters
     * cursor mode; failure reports an error message.
     */
    private boolean getCurrentScreenSlideRange() {
        float pageSize = getPageAndSpaceHeight() * this.scale;
        int startY = this.getScrollY() + this.scrollInitHeight;
        int endy = startY + this.viewHeight;
        int startPage = (int) (startY / (int) pageSize);
        int endPage = (int) ((endy - 10) / (int) pageSize);

        // 有效页面
        int maxPage = pageCount - 1;
        if (endPage < maxPage) {
            maxPage = endPage;
        }

        if (isCursorMode()) {
            this.getCurrentSlide().setSelectedZ(1);
            this.renderSlide(currentPage, null);
        }
        boolean selectTextAtScreenCenter = false;
        for (int i = startPage; i <= maxPage; i++) {
            GroupShape groupShape = null;
            PageEntry pageEntry = this.document.getPageEntry(i);
            if (pageEntry != null) {
                groupShape = pageEntry.slide;
            }
            if (groupShape != null) {
                textBoxPath.reset();
                float scrollY = i * pageSize;
                ShapeNode selectedText = groupShape.findTopShapeAt(
                        startY, endy, this.scale, scrollY);
                if (selectedText != null) {
                    currentPage = i;
                    selectedText.onPathRemoved(textBoxPath);
                    selectedText.translate(-100, -100);
                    float nodeStartPoint = selectedText.attributes.y * this.scale + scrollY;
                    float nodeEndPoint = (selectedText.attributes.y + selectedText.attributes.height) * this.scale + scrollY;
                    if (nodeStartPoint < startY) {
                        this.scrollByClamped(0, nodeStartPoint - startY, false);
                    }
                    if (nodeEndPoint > endy) {
                        this.scrollByClamped(0, nodeEndPoint - endy, false);
                    }
                    if (!textBoxPath.isEmpty()) {
                        this.getCurTextBoxRect();
                    }
                    selectTextAtScreenCenter = true;
                    break;
                }
            }
        }
        if (selectTextAtScreenCenter) {
            cursorPath.reset();
            this.getCurrentSlide().appendSelectedPath(cursorPath);
            this.enterCursorMode();
        } else {
            listener.notifyErrorMessage("当前屏幕内没有可编辑的内容");
        }
        return selectTextAtScreenCenter;
    }

    /**
     * keyListener is created before the editable check, so the caret-placing branch of
     * enterCursorMode is taken next time. The keyboard watcher is made once with the current view
     * height, but it starts listening on each call.
     */
    private void enterEditMode(boolean clear) {
        if (this.keyListener == null) {
            this.keyListener = new KeyInputListener(this);
        }
        if (!this.hasEditableSlide()) {
            return;
        }
        if (this.inputSession == null) {
            this.inputSession = new KeyboardVisibilityListener(this, viewHeight);
            this.inputSession.addListener(new SlideScrollAdjuster(this));
        }
        this.inputSession.startListening();
        this.showInputMethod();
        this.enterCursorMode();
        this.setOnKeyListener(this.keyListener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        this.releaseSelection();
        super.onDetachedFromWindow();
    }

    /**
     * Acts only when this view is the active input target, and any exception ends the call
     * quietly.
     */
    public final void hideInputMethod() {
        final InputMethodManager imm = (InputMethodManager) this
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive(this)) {
                try {
                    imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * The view is made focusable and focused first, because the input method manager shows the
     * keyboard only for the focused view. It always returns true.
     */
    private boolean showInputMethod() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        if (!this.hasFocus()) {
            this.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) this
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.showSoftInput(PageView2.this, 0, null);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public final InputConnection onCreateInputConnection(
            EditorInfo outAttrs) {
// 使用的字符输入编辑模式
        outAttrs.inputType = 0 | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT |
                0x00010000;
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor, so typing
        // goes straight into the slide.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new TargetInputConnection(this);
    }

    /**
     * An empty string with the delete flag removes text at the caret. Each edit asks the listener
     * to save and redraws the slide about a frame later.
     */
    @Override
    public final void deleteBackward() {
        if (getCurrentSlide() != null) {
            getCurrentSlide().setSelectedFlag("", true);
            // 通知编辑生效
            if (this.listener != null) {
                this.listener.requestSave(true, true);
            }
            scheduleAnimation();
        }
    }

    /**
     * Null or empty input is treated as backspace. Typing resets lastTypeTime, so the caret stays
     * drawn for the next 800 ms.
     */
    @Override
    public final void insertText(String string) {
        if (TextUtils.isEmpty(string)) {
            deleteBackward();
            return;
        }
        text = string;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (getCurrentSlide() != null) {
            this.lastTypeTime = SystemClock.uptimeMillis();
            //像文本进行加入
            getCurrentSlide().setSelectedFlag(text, false);
            // 通知编辑生效
            if (this.listener != null) {
                this.listener.requestSave(true, true);
            }
            scheduleAnimation();
        }
    }

    /**
     * 滚动位置超出底部时回退到底部
     */
    final void clampScrollToBottom() {
        int scrollY = getScrollY();
        int maxScrollY = Math.max((int) (getLastPageBottom() - getViewHeight()), 0);
        if (scrollY > maxScrollY) {
            scrollBy(0, maxScrollY - scrollY);
        }
    }

    @Override
    public final View getView() {
        return this;
    }

    /**
     * The gap between pages in unscaled units. It is scaled together with the page height.
     */
    private float getSpaceHeight() {
        return 10.0f;
    }

    /**
     * finish sets both of these to null.
     */
    private ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener;

    Scroller scroller;
    SlideRenderer document;

    private VelocityTracker velocityTracker;
    private int touchSlop, minFlingVelocity, maxFlingVelocity;
    private float lastY, lastX;
    float downX, downY;
    Float focusX;
    Float focusY;
}

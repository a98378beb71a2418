/*
 * Draws a document's pages in a vertically scrolling, pinch-zoomable view, with page layout,
 * loading and drawing delegated to reader.tileRenderer. Each touch passes through a
 * ScaleGestureDetector (ScaleListener), a GestureDetector (GestureListener) and onTouchEvent. A
 * drag scrolls through moveBy, and a fast release starts a Scroller fling that computeScroll
 * advances frame by frame. A title band sits above the document at negative scroll Y, down to
 * -scrollInitHeight. Drag and fling movement is reported to the reader as title offset bundles
 * through notifyScroll and settled by settleScroll. initialize must run after a document opens,
 * because drawing, touch and scrolling return early while reader.opened is false.
 */
package com.LorriLor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

public final class PPTScrollView extends View implements PageLoadCallback {
  private final String TAG = "PPTScrollView";
  LorriLor reader = null;  //所属的 reader 总控

  /** 缩放 */
  private ScaleGestureDetector scaleDetector = null;
  private ScaleGestureDetector.OnScaleGestureListener scaleListener = null;
  /** 滑动 */
  private GestureDetector gestureDetector = null;
  private GestureDetector.SimpleOnGestureListener gestureListener = null;
  /**
   * Kept within [minScale, maxScale]; pages are laid out at viewWidth * scale wide.
   */
  float scale = 1.0f; // --- 当前的放大系数
  /**
   * Recomputed from the view size in setViewSize.
   */
  float maxScale = 3.f; // --- 最大放大倍数
  float minScale = 1.f; // --- 最小放大倍数
  /**
   * Focus of the previous onScale step; null at the start of a pinch, so the first step moves
   * nothing.
   */
  Float lastFocusX;
  Float lastFocusY;
  private int viewWidth;
  private int viewHeight;
  private int pageCount = 0;
  private int defaultGap = 10;
  /**
   * Reset to defaultGap by jumpToPage and passed to the renderer multiplied by scale.
   */
  int pageGap = defaultGap; //页之间的间隙
  /**
   * Pointer whose moves drive dragging; velocity on release is read for it.
   */
  private int activePointerId = MotionEvent.INVALID_POINTER_ID;
  /**
   * Set when a second finger lands and cleared only on the next ACTION_DOWN, so drags and taps are
   * ignored for the rest of that gesture.
   */
  private boolean multiTouch = false;
  /**
   * True only if the touch began with no fling running and the finger stayed within 10 pixels of
   * the down point.
   */
  private boolean tapCandidate = false;
  /**
   * True between onScaleBegin and onScaleEnd; while set, no fling starts and computeScroll does
   * not load pages.
   */
  boolean scaling = false; //正在进行缩放

  //整滚动条高度
  int scrollInitHeight = 0;
  /**
   * Extra space below the last page, included in getLastPageBottom.
   */
  private int scrollBottomHeight = 0;

  /**
   * 背景色
   */
  private Paint bgPaint = null;
  /**
   * 标题区背景画笔
   */
  private Paint bgTitlePaint = null;
  private Integer bgColor = null;
  private Integer extraColor = null;

  /** 惯性滚动 */
  Scroller scroller;
  //派发滚动事件
  private boolean scrollActive = false;
  /**
   * Sum of the y deltas passed to notifyScroll since the current drag began.
   */
  private int scrollDelta = 0;
  /**
   * Title offset at the start of the drag, which serves as the base for every offset reported
   * during it.
   */
  private float dragStartY = 0;

  //上次文档滚动累计变化大小
  float lastScrollY = 0;
  //在一次 fling 事件中，上次 onScroll 事件中 fling y 的坐标
  private float lastFlingY = 0;

  /**
   * Reused for both the page background and the title band in onDraw.
   */
  private RectF bgRect = new RectF();
  // Drawing
  private RectF pageRect;
  private float touchDownX;
  private float touchDownY;
  private float lastTouchX;
  private float lastTouchY;
  private int touchSlop;
  private boolean dragging = false;
  private int minFlingVelocity;
  private int maxFlingVelocity;

  /**
   * Obtained on the first touch event and recycled on ACTION_UP and in finish.
   */
  private VelocityTracker velocityTracker;

  /**
   * Takes its context from the reader's activity. Both detectors reach back into this view through
   * their listeners.
   */
  public PPTScrollView(LorriLor _reader) {
    super(_reader.getActivity());
    reader = _reader;

    /* Setup zooming */
    scaleListener = new ScaleListener(this);
    scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

    /* 单击、双击 */
    gestureListener = new GestureListener(this);
    gestureDetector = new GestureDetector(getContext(), gestureListener);

    pageRect = new RectF();
    scroller = new Scroller(getContext());
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    // A fixed 100-pixel slop rather than a value from ViewConfiguration, so a drag starts only
    // after the finger moves more than 100 pixels along one axis.
    touchSlop = 100;
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
  }
  
  /**
   * maxScale is the smaller of 3 and the rounded ratios 4096/w and 4096/h, but never below 1.5.
   * For example, 1080 x 1920 rounds to 4 and 2, giving 2, while a width of 3000 rounds to 1 and is
   * raised to 1.5.
   */
  public final void setViewSize(int w, int h) {
    //计算能支持的最大放大倍数
    maxScale = Math.max(Math.min(3.f, Math.min(
        Math.round(4096.0f / w), Math.round(4096.0f / h)
    )), 1.5f);

    viewWidth = w;
    viewHeight = h;
    //边界修复
    scale = Math.max(minScale, Math.min(scale, maxScale));
  }

  public final int getViewHeight() {
    return viewHeight;
  }

  public final int getViewWidth() {
    return viewWidth;
  }

  public final void setScrollInitHeight(int h) {
    scrollInitHeight = h;
  }

  public final void setBgColor(int _color) {
    bgColor = _color;
  }

  public final void setExtralColor(int _color) {
    extraColor = _color;
  }

  /**
   * Resets zoom to 1, then refresh relays the pages out and keeps the position within the current
   * page.
   */
  public final void resize(int w, int h) {
    setViewSize(w, h);
    scale = 1.f;
    refresh();
    invalidate();
  }

  /**
   * True only when the view is scrolled to the very top of the title band.
   */
  public final boolean isDocumentTop() {
    return getScrollY() == -scrollInitHeight;
  }

  //累计拖动量，并把标题区的位置通知给 reader
  private void notifyScroll(float _x, float _y) {
    // Reports nothing unless a drag has started; scrollActive is cleared again in settleScroll.
    if (!scrollActive) {
      return;
    }
    // _y is a delta. The int cast truncates the running sum on each call.
    scrollDelta = (int) (scrollDelta + _y);
    // For example, with dragStartY -120, a total of +50 reports -70, and a total of +200 reports 0
    // after clamping.
    float ty = Math.min(Math.max(dragStartY + scrollDelta, -scrollInitHeight), 0);
    Bundle b = new Bundle();
    b.putFloat("touch_x", _x);
    b.putFloat("touch_y", ty);
    b.putFloat("touch_ratio", scale);

    reader.notifyBundle(b);

    lastScrollY = ty;
  }

  /**
   * Once no drag is in progress and the Scroller has finished, picks the final title offset from
   * the total drag, passes it through notifyScroll and ends the scroll session. While a fling runs
   * it does nothing, and computeScroll calls it again later.
   */
  private void settleScroll() {
    if (!scrollActive) {
      return;
    }
    boolean scrollFinished = scroller.isFinished();
    float ty = 0;
    // Integer division happens before the float conversion, so 121 gives 60.
    float initScrollHeight = (float)(scrollInitHeight / 2);
    if (!dragging && scrollFinished) {
      final float position = getScrollY();
      //过多的离开
      if (Math.abs(scrollDelta) > initScrollHeight) {
        if (scrollDelta > 0) {
          ty = Math.abs(dragStartY + Math.min(scrollDelta, scrollInitHeight));
        } else if (scrollDelta < 0) {
          ty = dragStartY + Math.max(scrollDelta, -scrollInitHeight);
        }
      } else {
        ty = dragStartY - Math.max(Math.min(scrollDelta, scrollInitHeight), -scrollInitHeight);
      }

      notifyScroll(0, ty);
      scrollActive = false;
      // Pins lastScrollY to a range end when it reached or passed it.
      if (lastScrollY >= 0) {
        lastScrollY = 0;
      }
      if (lastScrollY <= -scrollInitHeight) {
        lastScrollY = -scrollInitHeight;
      }
    }
  }

  @Override
  protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);
  }

  /**
   * Resets zoom and gap and lays the pages out at scale 1. Page 0, or a document that fits in the
   * view, goes to scroll Y 0; other pages go to scrollYForPage.
   */
  public final void jumpToPage(final int _page/*(-1 is last page)*/) {
    scaling = false;
    scale = 1.f;
    pageGap = defaultGap;
    // Must precede any position math, because the page step feeds getLastPageBottom and
    // scrollYForPage.
    reader.tileRenderer.updateLayout(getViewWidth(), 0, pageGap);
    int page = _page;
    if (page == -1) page = pageCount - 1; //-1 means last page
    if (page <= 0 || getViewHeight() >= getLastPageBottom()) {
      scrollTo(0, 0);
    } else {
      scrollTo(0, scrollYForPage(page));
    }
    //通知跳转到某页
    reader.postPageChanged(page, pageCount, isAtBottom(), scrollFraction());
    //刷新自己
    invalidate();
  }

  /**
   * Divides the scroll Y by the page step and clamps the result to [0, pageCount - 1]. For
   * example, with step 1000, 2500 gives 2, and -80 in the title band gives floor(-0.08) = -1,
   * which clamps to 0. Returns -1 when no document is open or pageCount is 0.
   */
  private int pageAt(int _position) {
    if (!reader.opened) {
      return -1;
    }
    int pos = _position;
    float initHeight = reader.tileRenderer.getPageStep();
    return Math.min(pageCount - 1, Math.max(0, (int) Math.floor(pos / initHeight)));
  }

  public final void scrollToPage(int pageNo) {
    if (!reader.opened) {
      return;
    }
    // Clamps the index to [0, pageCount - 1].
    pageNo = (pageNo > 0) ? (pageNo >= pageCount - 1 ? pageCount - 1 : pageNo) : 0;
    if (!isScrollable()) {
      return;
    }

    scrollTo(getScrollX(), scrollYForPage(pageNo));
    postInvalidate();
  }

  public final boolean isScrollable() {
    return !(getLastPageBottom() <= getViewHeight());
  }

  //滚动条高度
  public final void setScrollBottomHeight(int _height) {
    scrollBottomHeight = _height;
  }

  //最后一页底部竖坐标（用于计算最后一页底部是否与窗口底部重合）
  public final float getLastPageBottom() {
    // Uses the current page step, so the value changes with zoom once updateLayout has run.
    return reader.tileRenderer.getPageStep() * pageCount + scrollBottomHeight;
  }

  private boolean isAtBottom() {
    // A negative Y in the title band counts as 0. For example, with step 1000, 5 pages, bottom
    // height 100 and view 2000, scroll Y 3000 gives 5100 >= 5100, which counts as the bottom.
    return Math.max(0, getScrollY()) + getViewHeight() + scrollBottomHeight >= getLastPageBottom();
  }

  /**
   * 处理父类 View 的计算滚动方法
   */
  @Override
  public final void computeScroll() {
    if (!reader.opened) {
      return;
    }

    // During a fling, each frame scrolls to the Scroller's position and reports the change since
    // the previous frame as a title delta.
    if (scroller.computeScrollOffset()) {
      int initScrollHeight = scrollInitHeight;
      //fling 越过文档边界时，停止动画并把位置限制在边界内
      if (scroller.getCurrY() < -initScrollHeight || scroller.getCurrY() + getViewHeight() > getLastPageBottom()) {
        scroller.abortAnimation();
        // When the whole document fits and the fling went down, the lower bound becomes 0.
        // Example: view 2000, bottom 1500 and getCurrY() 100 give min(100, -500), which max with 0
        // turns into 0.
        initScrollHeight =
            ((getViewHeight() > getLastPageBottom()) && (scroller.getCurrY() > 0)) ? 0 : initScrollHeight;
        int corrY = Math.max(Math.min(scroller.getCurrY(), (int) (getLastPageBottom() - getViewHeight())),
          -initScrollHeight);
        scrollTo(scroller.getCurrX(), corrY);
        invalidate();
        notifyScroll(scroller.getCurrX(), corrY);
        lastFlingY = corrY;
      } else {
        // The first frame's delta is measured from the fling start that onTouchEvent stored in
        // lastFlingY.
        final int currentY = scroller.getCurrY();
        float delta = currentY - lastFlingY;
        scrollTo(scroller.getCurrX(), currentY);
        invalidate();
        notifyScroll(scroller.getCurrX(), delta);
        lastFlingY = currentY;
      }
      reader.onScroll(scrollFraction());
    } else if (!scaling) {
      final int pos = getScrollY();
      int beginIndex = pageAt(pos);
      int endIndex = pageAt((int) Math.min(pos + getViewHeight(), getLastPageBottom()));
      // With no pages this returns early, which also skips settling and page-change reporting.
      if (beginIndex == -1 || endIndex == -1) {
        return;
      }
      reader.tileRenderer.loadRange(beginIndex, endIndex);
      reader.onScrollEnd(scrollFraction());
    }
    // Runs on every pass, so the title settles once the fling ends.
    settleScroll();
    int currentPageIndex = getCurPage();
    if (currentPageIndex == -1)
      currentPageIndex = pageCount - 1;

    //发送页码变化事件
    reader.postPageChanged(currentPageIndex, pageCount, isAtBottom(), scrollFraction());
  }

  /**
   * Returns null until setBgColor has been called; after that the paint is created once and
   * reused.
   */
  private Paint getBgPaint() {
    if (bgPaint == null && bgColor != null) {
      bgPaint = new Paint();
      bgPaint.setColor(bgColor);
      bgPaint.setAntiAlias(true);
      bgPaint.setFilterBitmap(true);
      bgPaint.setStyle(Paint.Style.FILL);
    }
    return bgPaint;
  }

  private Paint getBgTitlePaint() {
    //标题画笔只有在外观设定时才刷新
    if (bgTitlePaint == null && extraColor != null) {
      bgTitlePaint = new Paint();
      bgTitlePaint.setColor(extraColor);
      bgTitlePaint.setAntiAlias(true);
      bgTitlePaint.setFilterBitmap(true);
      bgTitlePaint.setStyle(Paint.Style.FILL);
    }
    return bgTitlePaint;
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    if (!reader.opened) {
      return;
    }
    long tick0 = System.currentTimeMillis();

    // The canvas is already offset by the scroll, so everything below is drawn in document
    // coordinates.
    float x = getScrollX();
    int y = getScrollY();
    //可见范围内的首页与末页
    int top = pageAt(y);
    int bottom = pageAt(y + getViewHeight());
    canvas.save();
    //加入背景
    final Paint bg_paint = getBgPaint();
    if (bg_paint != null) {
      bgRect.top = 0;
      bgRect.left = 0;
      // Multiplying the width by scale makes the background cover the zoomed page width.
      bgRect.right = getWidth() * scale;
      bgRect.bottom = getLastPageBottom();
      canvas.drawRect(bgRect, bg_paint);
    }
    //绘制标题背景
    Paint bgTitlePaint = getBgTitlePaint();
    if (scrollInitHeight != 0 && bgTitlePaint != null) {
      bgRect.left = 0;
      // The title band occupies document Y from -scrollInitHeight to 0, above the first page.
      bgRect.top = -scrollInitHeight;
      bgRect.right = getWidth() * scale;
      bgRect.bottom = 0;
      canvas.drawRect(bgRect, bgTitlePaint);
    }
    // Each visible page is translated to i times the page step and drawn at the renderer's display
    // size.
    for (int i = top; i <= bottom; ++i) {
      canvas.save();
      //定位到页
      canvas.translate(0, i * reader.tileRenderer.getPageStep());

      pageRect.left = 0;
      pageRect.top = 0;
      pageRect.right = reader.tileRenderer.getDisplayWidth();
      pageRect.bottom = reader.tileRenderer.getDisplayHeight();
      reader.tileRenderer.drawPage(canvas, i, pageRect);
      canvas.restore();
    }

    canvas.restore();

    super.onDraw(canvas);
  }

  /**
   * After this, reader is null, so no further events, scroll passes or draws may reach this view.
   */
  public final void finish() {
    removeCallbacks(abortScrollTask);
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
    if (scroller != null) {
      scroller.abortAnimation();
      scroller.forceFinished(true);
    }
    scaleDetector = null;
    scaleListener = null;
    reader = null;
    pageRect = null;
  }

  /**
   * Posted 100 ms after ACTION_DOWN to stop a fling. It is cancelled when a drag starts, a second
   * finger lands or the touch is cancelled.
   */
  private final Runnable abortScrollTask = new ScrollRunnable(this);

  /**
   * Keeps the absolute _y within [-scrollInitHeight, getLastPageBottom() - viewHeight]. When the document
   * is shorter than the view, the title bound wins because it is checked last.
   */
  private void scrollToClamped(int _x, int _y) {
    int offset = _y;
    int size = getViewHeight();
    // For example, with bottom 5100 and view 2000, a _y of 3500 becomes 3100.
    if (offset + size > getLastPageBottom()) {
      offset = (int) (getLastPageBottom() - size);
    }
    if (offset < -scrollInitHeight) {
      offset = -scrollInitHeight;
    }
    scrollTo(_x, offset);
  }

  /**
   * Reads the reader's saved scale and position, relays out at that scale, and scrolls either to
   * the saved page plus an offset within it, or to the raw saved Y when no page index was saved.
   * Then it clears reader.restoring and tells the reader it is ready. Does nothing without pages,
   * or unless the saved X or Y is positive.
   */
  public final void restorePosition() {
    if (pageCount == 0) {
      return;
    }

    if (reader.restoring && (reader.positionY > 0 || reader.positionX > 0)) {
      scale = reader.scale;
      refresh();
      if (reader.pageIndex != -1) {
        //direct page view
        float dblPos = Math.min(Math.max(reader.pageIndex, 0), pageCount);
        //按当前放大倍数计算页高
        float initHeight = reader.tileRenderer.getPageStep();
        initHeight *= scale;
        dblPos *= initHeight;
        //补偿单页停靠位置
        if (reader.positionPercent != -1) {
          dblPos += reader.positionPercent * initHeight;
        } else {
          dblPos += initHeight / 2.f;
        }
        scrollToClamped(reader.positionX, (int) dblPos);
      } else {
        scrollToClamped(reader.positionX, reader.positionY);
      }

      //通知系统处理完毕
      reader.restoring = false;
      getCurPage();
      reader.notifyReady(true);
    }
  }

  /// 文档打开后初始化页面布局与初始滚动位置
  public final void initialize() {
    pageCount = reader.document.getPageCount();

    scaling = false;
    scale = 1;

    reader.tileRenderer.initPages();
    reader.tileRenderer.updateLayout(getViewWidth(), 0, pageGap);

    // If the reader finished meanwhile, reader.opened stays false and the view remains inert.
    if (reader.isFinished()) {
      return;
    }

    reader.opened = true;

    if (reader.restoring && (reader.positionY > 0 || reader.positionX > 0)) {
      restorePosition();
    } else {
      //初始滚动高度必然是 - 1 × init_height
      scrollTo(0, (int) -scrollInitHeight);
    }

    // Starts the title offset at its lowest end, even when a restored position was applied.
    lastScrollY = -scrollInitHeight;
    invalidate();
    int currentPageIndex = getCurPage();
    //发送第一次页号
    reader.postPageChanged(currentPageIndex == -1 ? pageCount - 1 : currentPageIndex, pageCount, isAtBottom(),
        scrollFraction());
  }

  /**
   * 改变放大倍率时，按新倍率重新布局页面，并保持当前页内的相对滚动位置
   */
  private void refresh() {
    // The caller has already changed scale, so oldWidth is the width at the new zoom.
    int oldHeight = getScrollY(), oldWidth = (int) (getViewWidth() * scale);
    //计算出当前页与偏移量
    reader.clearRenderQueue();
    int pageNo = pageAt(oldHeight);
    float oddOffset = (int) (oldHeight - reader.tileRenderer.getPageStep() * pageNo);
    // For example, scroll 2500 with step 1000 is page 2 at offset 500, a ratio of 0.5 that is
    // reapplied after the relayout.
    float oddRatio = oddOffset / reader.tileRenderer.getPageStep();
    reader.tileRenderer.updateLayout(getViewWidth() * this.scale, 0 * scale, pageGap * scale);
    int oldPos = getScrollX();
    //修正中心点位置
    int fullWidth = oldPos + getViewWidth() / 2; //屏幕中心点
    //重新计算放大后的坐标
    fullWidth *= this.scale;
    fullWidth = Math.max(0, Math.min(oldWidth - getViewWidth(), fullWidth - getViewWidth() / 2));
    float fullHeight = (int) (pageNo * reader.tileRenderer.getPageStep() + oddRatio * reader.tileRenderer.getPageStep() * scale);
    fullHeight = Math.min(fullHeight, getLastPageBottom() - getViewHeight());
    // Clamping to at least 0 moves a position in the title band to the top of the first page.
    scrollTo(fullWidth, (int) Math.max(0, fullHeight));
  }

  /**
   * 获取当前滚动位置在可滚动高度中的百分比
   */
  private float scrollFraction() {
    float calcHeight = getScrollY();
    float ztHeight = getLastPageBottom() - getViewHeight();
    ztHeight = Math.max(ztHeight, 0);
    if (ztHeight == 0) {
      return 0;
    }
    return Math.min(calcHeight / ztHeight, 1);
  }

  /**
   * 计算跳转到指定页时的滚动位置
   */
  private int scrollYForPage(int pageNo) {
    int total = (int) Math.max(0, getLastPageBottom() - getViewHeight());
    if (total != 0 && pageNo != 0) {
      if (pageNo == pageCount - 1) {
        return total;
      } else {
        float ratio = (float) pageNo / (float) pageCount;
        int scrollY = (int) (total * ratio + reader.tileRenderer.getPageStep() / 2.0f);
        scrollY = Math.min(scrollY, total);
        scrollY = Math.max(0, scrollY);
        return scrollY;
      }
    } else {
      return -scrollInitHeight;
    }
  }

  /**
   * 按给定偏移滚动，并限制在文档边界内
   */
  public final boolean moveBy(float dx, float dy, boolean isAnimated) {
    reader.clearRenderQueue();
    int originX = getScrollX();
    int originY = getScrollY();
    int maxX = Math.max((int) (viewWidth * scale) - viewWidth, 0);
    int minY = -scrollInitHeight;
    int maxY = Math.max((int) (getLastPageBottom() - getViewHeight()), 0);
    if (originX + dx < 0) dx = 0 - originX;
    if (originX + dx > maxX) dx = maxX - originX;
    if (originY + dy > maxY) dy = maxY - originY;
    if (originY + dy < minY) dy = minY - originY;
    notifyScroll(originX + dx, dy);
    scrollBy((int) dx, (int) dy);
    invalidate();

    return false;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (!reader.opened) {
      return false;
    }
    scaleDetector.onTouchEvent(event);
    gestureDetector.onTouchEvent(event);
    super.onTouchEvent(event);

    final int action = event.getAction();
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // A touch that interrupts a running fling never counts as a tap.
        tapCandidate = scroller.isFinished();
        //手指按下取消滑屏动作
        postDelayed(abortScrollTask, 100);
        touchDownX = event.getX();
        touchDownY = event.getY();
        activePointerId = event.getPointerId(0);
        multiTouch = false;
        // The running fling also stops here at once.
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
          scroller.forceFinished(true);
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        removeCallbacks(abortScrollTask);
        multiTouch = true;
        break;
      case MotionEvent.ACTION_MOVE:
        //只在单点触摸时才进行处理
        //注意 event.getX 与 event.getX(pointerIndex) 返回的不同值
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex == -1 || multiTouch) {
          break;
        }

        // The tap limit of 10 pixels from the down point is far below the 100-pixel drag slop. It
        // uses the first pointer's coordinates.
        if (Math.abs(event.getX() - touchDownX) >= 10 || Math.abs(event.getY() - touchDownY) >= 10) {
          tapCandidate = false;
        }

        float y = event.getY(pointerIndex);
        float x = event.getX(pointerIndex);

        float yMoved = touchDownY - y;
        float xMoved = touchDownX - x;
        // lastTouchX/Y are reset when the drag starts, so the slop distance is not applied as a jump.
        if (!dragging && (Math.abs(yMoved) > touchSlop || Math.abs(xMoved) > touchSlop)) {
          ViewParent parentControl = getParent();
          if (parentControl != null) {
            //不让父控件拦截后续触摸事件
            parentControl.requestDisallowInterceptTouchEvent(true);
          }
          removeCallbacks(abortScrollTask);
          dragging = true;
          scrollDelta = 0;
          // Offsets reported during this drag are computed relative to the title offset at its
          // start.
          dragStartY = lastScrollY;
          scrollActive = true;
          lastTouchY = y;
          lastTouchX = x;
        }

        // Deltas are measured from the previous move event, so the first dragging move uses the
        // position just stored.
        float deltaY = lastTouchY - y;
        float deltaX = lastTouchX - x;
        lastTouchY = y;
        lastTouchX = x;
        if (dragging) {
          reader.onScrollBegin(scrollFraction());
          // Horizontal movement applies only when it exceeds the vertical movement; the vertical
          // delta is always applied.
          moveBy(
            Math.abs(deltaY) > Math.abs(deltaX) ? 0 : deltaX, /*删除X方向*/
            deltaY,
            true);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          VelocityTracker tracker = velocityTracker;
          // The velocity is in pixels per second, capped at the system maximum fling speed.
          tracker.computeCurrentVelocity(1000, maxFlingVelocity);
          int velocity =
              (int) ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) ? tracker.getYVelocity(activePointerId)
                  : tracker.getYVelocity());
          if (Math.abs(velocity) > minFlingVelocity) {
            // The sign is flipped because an upward finger motion has negative velocity but must
            // increase scroll Y.
            velocity *= -1;
            // Speeds above minFlingVelocity but below 550 start no fling and do not call
            // onScrollEnd.
            if (!scaling && Math.abs(velocity) >= 550) {
              int maxX = Math.max((int) (getViewWidth() * scale) - viewWidth, 0);
              // Y is left unbounded here; computeScroll stops the fling at the document bounds.
              scroller.fling(getScrollX(), getScrollY(), 0, velocity, 0, maxX, Integer.MIN_VALUE,
                  Integer.MAX_VALUE);
              lastFlingY = scroller.getStartY();
              invalidate();
            }
          } else {
            reader.onScrollEnd(scrollFraction());
          }
          activePointerId = MotionEvent.INVALID_POINTER_ID;
          dragging = false;
        } else if (!multiTouch && tapCandidate) {
          reader.onSingleTap((int) touchDownX, (int) touchDownY);
        }
        if (velocityTracker != null) {
          velocityTracker.clear();
          velocityTracker.recycle();
          velocityTracker = null;
        }

        // Runs after every release. If a fling just started, the Scroller is busy, so settling
        // waits for computeScroll.
        settleScroll();
        break;
      case MotionEvent.ACTION_CANCEL:
        removeCallbacks(abortScrollTask);
        dragging = false;
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public final void onPageReady(PageRenderer page) {
    if (page.isReady()) {
      page.setPage(ViewMode.MODE_SCROLL);
    } else {
      page.setPage(ViewMode.MODE_SINGLE);
    }
    postInvalidate();
  }

  @Override
  public final boolean isPageWanted(int pageIndex) {
    int offsetY = getScrollY();
    int beginIndex = pageAt(offsetY);
    int endIndex = pageAt(offsetY + getViewHeight());
    return pageIndex >= beginIndex && pageIndex <= endIndex;
  }

  @Override
  public final void onPageSkipped(PageRenderer page) {
    page.setPage(ViewMode.MODE_SCROLL);
    postInvalidate();
  }

  @Override
  public final void recycle() {
    System.gc();
  }

  //保存状态
  public final void saveState(Bundle outState) {
    // With no document open, only Position 0 is written.
    if (!reader.opened) {
      outState.putInt("Position", 0);
      return;
    }

    float x = getScrollX(), y = getScrollY();
    // Stores absolute scroll X and Y, the scale, the page index at the current zoom and the
    // fraction through that page. For example, with step 1000, scale 1 and Y 3250, PageIndex is 3
    // and PositionPercent is 0.25. A negative Y in the title band gives PageIndex -1.
    float initHeight = reader.tileRenderer.getPageStep() * scale;
    int pageIndex = (int) Math.floor(y / initHeight);

    int absPos = (int) y;

    outState.putInt("Position", absPos);
    outState.putInt("PositionY", absPos);
    outState.putInt("PositionX", (int) x);
    outState.putInt("PageIndex", pageIndex);
    outState.putFloat("Scale", scale);
    float singlePos = (int)(y - (pageIndex * initHeight));
    float singlePercent = (float)singlePos / initHeight;
    outState.putFloat("PositionPercent", singlePercent);
  }

  /**
   * Derives the page from the scroll fraction, not from page geometry. For example, 5 pages at
   * fraction 0.5 give page 2. The result is clamped to [0, pageCount - 1], so it is 0 when there
   * are no pages.
   */
  public final int getCurPage() {
    int pageNo = (int) (pageCount * scrollFraction());
    pageNo = Math.min(pageNo, pageCount - 1);
    pageNo = Math.max(0, pageNo);
    return pageNo;
  }
}

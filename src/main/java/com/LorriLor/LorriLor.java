/*
 * Implements the IReader host contract to show a page-based document inside a host-supplied
 * FrameLayout, and turns numbered host requests arriving through doAction into view and document
 * operations. The host calls setActivity, then setRootView, which creates the codec and a scroll
 * view sized from the display size that setActivity recorded; openBook then starts an asynchronous
 * DocumentLoadTask. Package-visible fields such as activity, scrollView, renderQueue, the position
 * and scale fields and listener are state shared with the views, loader and tasks of the same
 * package. Results and events go back to the host as numbered listener.callbackAction calls, some
 * posted onto the UI thread. toFinish stops the codec, renderers and load task, detaches the views
 * and nulls every reference.
 */
package com.LorriLor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tag.StatusListener;
import com.tencent.mtt.external.reader.IReader;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import dalvik.system.DexClassLoader;

public class LorriLor implements IReader {
    private final String TAG;

    /**
     * Set by setActivity and cleared by toFinish; several methods here dereference it directly, so
     * they expect setActivity to have run.
     */
    Activity activity;
    private FrameLayout rootView;
    /**
     * Continuous scroll view created in setRootView; it is only hidden, not removed, while the
     * single page view is shown.
     */
    PPTScrollView scrollView;
    /**
     * Exists only while activeView is 1: created by switchToSingleView, then finished and nulled
     * by switchToScrollView or toFinish.
     */
    private PPTPageView singleView;

    /**
     * toFinish releases it with releaseAll(false) and clears it when it is non-null.
     */
    PageCacheManager tileRenderer;

    /**
     * Created lazily by the first action 331 request and shared by later ones; toFinish stops and
     * clears it.
     */
    private BitmapRenderer bitmapRenderer;

    /**
     * opened gates the view switch and resize handling; openBook resets both flags, and toFinish
     * sets finished, which isFinished reports.
     */
    boolean opened;
    private boolean finished;
    private boolean nightMode;
    private Thread worker;

    /**
     * Current view size in pixels: seeded from the display in setActivity, overwritten by action
     * 3, and swapped between long and short sides on each view mode change.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Filled by action 7: positions are clamped to at least 0, pageIndex and positionPercent stay
     * -1 when absent, and restoring stays true until action 10029.
     */
    int positionY;
    int positionX;
    int pageIndex;
    float positionPercent;
    float scale;
    boolean restoring;

    /**
     * 0 while the scroll view is active, 1 while the single page view is active; doAction and
     * isDocumentTop branch on it.
     */
    private int activeView;
    /**
     * Orientation requested before entering single page mode, reapplied by switchToScrollView and
     * toFinish unless it is -2.
     */
    private int savedOrientation;

    /**
     * Host callback sink set by setListener; the notify methods skip their callback while it is
     * null.
     */
    IReaderCallbackListener listener;

    /**
     * Only the second constructor sets it; toFinish clears it.
     */
    StatusListener docSource;
    /**
     * Created on the first setRootView with the engine and this reader; toFinish interrupts and
     * drops it.
     */
    public PPTCodec document;
    /**
     * Starts at 1 and is turned into the realtype name that notifyDocumentOpened reports.
     */
    public int docType;

    /**
     * The single load task in flight; openPath cancels it before starting another.
     */
    private DocumentLoadTask openTask;
    /**
     * Built by each constructor; setActivity and setLibsPath configure it and openBook loads its
     * APK resources.
     */
    private ResourceHelper engine;

    /**
     * Page loader whose callback target follows the active view; toFinish shuts it down by
     * clearing running and queueing a page with index -1.
     */
    PageLoader renderQueue;

    /**
     * Starts with no views, scale 1, page index and percent -1 as "no position to restore", and
     * savedOrientation -2 so nothing is restored.
     */
    public LorriLor() {
        this.TAG = "LorriLor";
        this.listener = null;
        this.rootView = null;
        this.scrollView = null;
        this.singleView = null;
        this.activity = null;
        this.tileRenderer = null;
        this.renderQueue = null;
        this.bitmapRenderer = null;
        this.opened = false;
        this.finished = false;
        this.nightMode = false;
        this.worker = null;
        this.positionY = 0;
        this.positionX = 0;
        this.scale = 1.0F;
        this.restoring = false;
        this.pageIndex = -1;
        this.positionPercent = -1.0F;
        this.savedOrientation = -2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.docSource = null;
        this.docType = 1;
        this.openTask = null;
        this.engine = new ResourceHelper();
    }

    /**
     * Same defaults as the no-argument constructor, but keeps the given listener as the document
     * source.
     */
    public LorriLor(StatusListener docSource) {
        this.TAG = "LorriLor";
        this.listener = null;
        this.rootView = null;
        this.scrollView = null;
        this.singleView = null;
        this.activity = null;
        this.tileRenderer = null;
        this.renderQueue = null;
        this.bitmapRenderer = null;
        this.opened = false;
        this.finished = false;
        this.nightMode = false;
        this.worker = null;
        this.positionY = 0;
        this.positionX = 0;
        this.scale = 1.0F;
        this.restoring = false;
        this.pageIndex = -1;
        this.positionPercent = -1.0F;
        this.savedOrientation = -2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.docSource = null;
        this.docType = 1;
        this.openTask = null;
        // Assigned after the null reset above, so the argument is what remains.
        this.docSource = docSource;
        this.engine = new ResourceHelper();
    }

    /**
     * Hands the activity to the engine and seeds the view size from the default display, e.g. 1080
     * by 1920 on a portrait phone.
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.engine.setActivity(this.activity);
        this.viewWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        this.viewHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * The scroll view fills the container: -1 is MATCH_PARENT in both directions and gravity 1 is
     * horizontal centring.
     */
    @Override
    public synchronized void setRootView(View pageContainer) {
        // An existing codec is kept rather than replaced on a later call.
        if (this.document == null) {
            this.document = new PPTCodec(this.engine, this);
        }

        // New views always start in scroll mode.
        this.activeView = 0;
        this.rootView = (FrameLayout)pageContainer;
        this.scrollView = new PPTScrollView(this);
        this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 1));
        this.scrollView.setViewSize(this.viewWidth, this.viewHeight);
        this.rootView.addView(this.scrollView);
    }

    /**
     * Does nothing until a document is open and non-empty; otherwise it adds a page view, fits
     * orientation and size to the page shape, moves render callbacks to the page view and opens
     * the scroll view's current page there.
     */
    private synchronized void switchToSingleView() {
        if (this.opened && this.document != null && (this.document == null || !this.document.isEmpty())) {
            this.activeView = 1;
            // Reports support false as action 318; switchToScrollView reports true when leaving
            // this mode.
            this.notifySupport(false);
            this.singleView = new PPTPageView(this);
            this.singleView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 1));
            // Remembered so switchToScrollView and toFinish can put it back.
            this.savedOrientation = this.activity.getRequestedOrientation();
            // Match the screen orientation to the page shape; -2 means nothing to restore later.
            if (this.document != null) {
                // Wide pages ask for landscape (0), tall or square ones for portrait (1); e.g. a
                // 1024 by 768 page requests 0 unless 0 is already requested, in which case the
                // else branch clears the saved value.
                if (this.document.getPageWidth() > this.document.getPageHeight() && this.savedOrientation != 0) {
                    this.activity.setRequestedOrientation(0);
                } else if (this.document.getPageWidth() <= this.document.getPageHeight() && this.savedOrientation != 1) {
                    this.activity.setRequestedOrientation(1);
                } else {
                    this.savedOrientation = -2;
                }
            }

            // The size is rebuilt from the old long and short sides: landscape when orientation 0
            // was requested or the display is wider than tall, e.g. 720 by 1280 becomes 1280 by
            // 720.
            int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
            int longSide = Math.max(this.viewWidth, this.viewHeight);
            int shortSide = Math.min(this.viewWidth, this.viewHeight);
            if (this.activity.getRequestedOrientation() != 0 && displayWidth <= displayHeight) {
                this.viewHeight = longSide;
                this.viewWidth = shortSide;
            } else {
                this.viewWidth = longSide;
                this.viewHeight = shortSide;
            }

            this.singleView.setViewSize(this.viewWidth, this.viewHeight);
            // Index 0 places the page view beneath the scroll view in drawing order, and the
            // scroll view is hidden a few lines below.
            this.rootView.addView(this.singleView, 0);
            // Page loads queued for the scroll view are dropped before the callback moves to the
            // page view.
            this.clearRenderQueue();
            PPTScrollView previousView = this.scrollView;
            System.gc();
            this.renderQueue.setCallback(this.singleView);
            this.scrollView.setVisibility(View.GONE);
            // The page view opens on the page the scroll view was showing.
            this.singleView.setCurPage(this.scrollView.getCurPage());
            this.singleView.layoutPages();
        }

    }

    /**
     * Reverses switchToSingleView: reports support true, restores orientation, removes and
     * finishes the page view, then returns callbacks to the scroll view, resizes it and jumps to
     * the page that was showing.
     */
    private synchronized void switchToScrollView() {
        this.activeView = 0;
        this.notifySupport(true);
        if (this.savedOrientation != -2) {
            this.activity.setRequestedOrientation(this.savedOrientation);
        }

        // Read before the page view is removed, finished and nulled below.
        int curPage = this.singleView.getCurPage();
        this.rootView.removeView(this.singleView);
        // Loads queued for the page view are cancelled before the callback changes.
        this.renderQueue.cancelPending();
        PPTPageView closingView = this.singleView;
        System.gc();
        this.singleView.finish();
        this.singleView = null;
        this.renderQueue.setCallback(this.scrollView);
        int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        int longSide = Math.max(this.viewWidth, this.viewHeight);
        int shortSide = Math.min(this.viewWidth, this.viewHeight);
        // Only the display shape decides here: wider than tall gives landscape sizes, otherwise
        // portrait.
        if (displayWidth > displayHeight) {
            this.viewWidth = longSide;
            this.viewHeight = shortSide;
        } else {
            this.viewHeight = longSide;
            this.viewWidth = shortSide;
        }

        this.scrollView.setViewSize(this.viewWidth, this.viewHeight);
        this.scrollView.setVisibility(View.VISIBLE);
        this.scrollView.jumpToPage(curPage);
    }

    /**
     * Posts a CompletionNotifier onto the UI thread; nothing is posted once toFinish has cleared
     * the activity.
     */
    public final void notifyReady(boolean ready) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new CompletionNotifier(this, true));
        }

    }

    /**
     * Sends the numeric code under errcode and the message under errmsg as callback action 210.
     */
    final void notifyError(ErrorCode errcode, String errmsg) {
        Bundle params = new Bundle();
        params.putInt("errcode", errcode.getCode());
        params.putString("errmsg", errmsg);
        if (this.listener != null) {
            this.listener.callbackAction(210, params, null);
        }
    }

    private void notifySupport(boolean isSupport) {
        Bundle result = new Bundle();
        result.putBoolean("support", isSupport);
        if (this.listener != null) {
            this.listener.callbackAction(318, result, null);
        }
    }

    /**
     * The plain page change is always posted; progress action 315 follows only for a non-empty
     * document and a non-negative position, 1-based and scaled by 10000, e.g. index 4 of 20 at
     * 0.25 reports page 5 and percent 2500.
     */
    public final void postPageChanged(int currentPage, int totalPage, boolean isFirstPage, float pagePos) {
        this.postPageChanged(currentPage, totalPage, isFirstPage);
        if (totalPage > 0 && !(pagePos < 0.0F)) {
            Bundle info = new Bundle();
            info.putInt("currentPage", currentPage + 1);
            info.putInt("totalPage", totalPage);
            info.putInt("percent", (int)(pagePos * 10000.0F));
            if (this.listener != null) {
                this.listener.callbackAction(315, info, null);
            }
        }

    }

    /**
     * Posts a PageChangeNotifier onto the UI thread; it is dropped when no activity is attached.
     */
    public final void postPageChanged(int page, int total, boolean isLast) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new PageChangeNotifier(this, page, total, isLast));
        }

    }

    /**
     * Resets both state flags and starts an asynchronous file load; password is not read here, and
     * a password reaches the codec through action 309.
     */
    @Override
    public synchronized void openBook(String filePath, String password) {
        this.engine.loadApkResources();
        this.opened = false;
        this.finished = false;
        this.openPath(filePath, true);
    }

    @Override
    public void setListener(IReaderCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Accepted for the interface; does nothing.
     */
    public void addPlugin(DexClassLoader dexLoader, String pluginPath) {
    }

    /**
     * Reports a cancel to the host as action 12 with no bundle.
     */
    public final void notifyCancel() {
        if (this.listener != null) {
            this.listener.callbackAction(12, null, null);
        }

    }

    /**
     * This and the following gesture hooks forward straight to the listener and do nothing once
     * toFinish has cleared it.
     */
    public final void onSingleTap(int x, int y) {
        if (this.listener != null) {
            this.listener.onSingleTap(x, y);
        }

    }

    public final void onScrollBegin(float scale) {
        if (this.listener != null) {
            this.listener.onScrollBegin(scale);
        }

    }

    public final void onScroll(float scale) {
        if (this.listener != null) {
            this.listener.onScroll(scale);
        }

    }

    public final void onScrollEnd(float scale) {
        if (this.listener != null) {
            this.listener.onScrollEnd(scale);
        }

    }

    public final void onScaleBegin(float scale) {
        if (this.listener != null) {
            this.listener.onScaleBegin(scale);
        }

    }

    public final void onScaleEnd(float scale) {
        if (this.listener != null) {
            this.listener.onScaleEnd(scale);
        }

    }

    /**
     * Hands any bundle to the host as action 50.
     */
    public final void notifyBundle(Bundle data) {
        if (this.listener != null) {
            this.listener.callbackAction(50, data, null);
        }

    }

    /**
     * Teardown order: restore orientation, mark finished, stop the codec and bitmap renderer,
     * cancel loading, stop the render queue, release tiles, then detach and finish the views and
     * drop every reference.
     */
    @Override
    public synchronized void toFinish() {
        if (this.savedOrientation != -2) {
            this.activity.setRequestedOrientation(this.savedOrientation);
        }

        this.opened = false;
        this.finished = true;
        this.docSource = null;
        if (this.document != null) {
            this.document.interrupt();
        }

        if (this.bitmapRenderer != null) {
            this.bitmapRenderer.stop();
            this.bitmapRenderer = null;
        }

        this.cancelOpen();
        this.worker = null;
        if (this.renderQueue != null) {
            PageLoader loader = this.renderQueue;
            // After the loop flag is cleared and queued pages are dropped, a page with index -1 is
            // offered as an end marker the loader can take.
            loader.running.set(false);
            loader.cancelPending();
            PPTPage endMarker = new PPTPage();
            endMarker.setIndex(-1);
            loader.queue.offer(endMarker);
            loader.thread = null;
            this.renderQueue = null;
        }

        if (this.tileRenderer != null) {
            this.tileRenderer.releaseAll(false);
            this.tileRenderer = null;
        }

        // The views are detached before they are finished, and every reference is dropped so
        // nothing is used after finishing.
        if (this.rootView != null) {
            this.rootView.removeView(this.scrollView);
            if (this.singleView != null) {
                this.rootView.removeView(this.singleView);
            }
        }

        if (this.singleView != null) {
            this.singleView.finish();
        }

        if (this.scrollView != null) {
            this.scrollView.finish();
        }

        this.rootView = null;
        this.scrollView = null;
        this.singleView = null;
        this.activity = null;
        this.listener = null;
        this.document = null;
    }

    /**
     * Only stores the APK and work directories in the engine.
     */
    @Override
    public void setLibsPath(String apkDir, String workDir) {
        this.engine.setApkDir(apkDir);
        this.engine.setWorkDir(workDir);
    }

    public void setMainView(View view) {
    }

    /**
     * Asks the scroll view when present, but single page mode always answers false; with no scroll
     * view in scroll mode the answer is true.
     */
    @Override
    public boolean isDocumentTop() {
        boolean atTop = true;
        if (this.scrollView != null) {
            atTop = this.scrollView.isDocumentTop();
        }

        if (this.activeView == 1) {
            atTop = false;
        }

        return atTop;
    }

    /**
     * The version string is answered through action 10000 instead.
     */
    public String getVersion() {
        return null;
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
    }

    /**
     * Dispatches host requests by id: param carries the input bundle and result is a bundle this
     * method fills; unlisted ids reach default and are ignored.
     */
    @Override
    public void doAction(int actionId, Object param, Object result) {
        Bundle info;
        Bundle bundle;
        int res;
        switch(actionId) {
            // Capability query: scaling is reported as supported.
            case 1:
                if (result != null && result instanceof Bundle) {
                    ((Bundle)result).putBoolean("scale", true);
                }
                break;
            // Resize: the size is stored even before a document opens, but the active view is
            // resized only once opened.
            case 3:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle)param;
                    this.viewWidth = info.getInt("view_width");
                    this.viewHeight = info.getInt("view_height");
                    // Orientation 0 forces the landscape shape and 9 the portrait shape, e.g. 1920
                    // by 1080 under 9 becomes 1080 by 1920; -2 without an activity matches neither
                    // branch, so the host size stays as given.
                    res = this.activity == null ? -2 : this.activity.getRequestedOrientation();
                    if (res == 0) {
                        this.viewWidth = Math.max(info.getInt("view_width"), info.getInt("view_height"));
                        this.viewHeight = Math.min(info.getInt("view_width"), info.getInt("view_height"));
                    } else if (res == 9) {
                        this.viewWidth = Math.min(info.getInt("view_width"), info.getInt("view_height"));
                        this.viewHeight = Math.max(info.getInt("view_width"), info.getInt("view_height"));
                    }

                    if (!this.opened) {
                        return;
                    }

                    if (this.scrollView != null && this.activeView == 0) {
                        this.scrollView.resize(this.viewWidth, this.viewHeight);
                    } else if (this.singleView != null && this.activeView == 1) {
                        this.singleView.resizeView(this.viewWidth, this.viewHeight);
                    }
                }
                break;
            // Restore: coordinates are read with -1 defaults, and the older Position key is the
            // fallback for Y.
            case 7:
                if (param != null && param instanceof Bundle) {
                    this.restoring = true;
                    info = (Bundle)param;
                    this.positionY = info.getInt("PositionY", -1);
                    this.positionX = info.getInt("PositionX", -1);
                    this.pageIndex = info.getInt("PageIndex", -1);
                    this.positionPercent = info.getFloat("PositionPercent", -1.0F);
                    if (this.positionY == -1) {
                        this.positionY = info.getInt("Position", -1);
                    }

                    // A missing Scale reads as 0 and so becomes 1.
                    this.scale = info.getFloat("Scale");
                    if (this.scale <= 0.0F) {
                        this.scale = 1.0F;
                    }

                    this.positionY = Math.max(0, this.positionY);
                    this.positionX = Math.max(0, this.positionX);
                    // restorePosition is asked to apply the fields set above.
                    if (this.scrollView != null) {
                        this.scrollView.restorePosition();
                    }
                }
                break;
            // The scroll view writes its current position into the result bundle.
            case 8:
                if (this.scrollView != null && result instanceof Bundle) {
                    this.scrollView.saveState((Bundle)result);
                }
                break;
            // Colours go only to the scroll view, each key applied independently.
            case 15:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle)param;
                    if (this.scrollView != null && info.containsKey("page_bgColor")) {
                        this.scrollView.setBgColor(info.getInt("page_bgColor"));
                    }

                    if (this.scrollView != null && info.containsKey("extral_bgColor")) {
                        this.scrollView.setExtralColor(info.getInt("extral_bgColor"));
                    }
                }
                break;
            // Toggles between scroll and single page modes.
            case 22:
                if (this.activeView != 1) {
                    this.switchToSingleView();
                } else {
                    this.switchToScrollView();
                }
                break;
            default:
                break;
            // Title and bottom heights go to the scroll view; a query key is answered with
            // extra_supported true.
            case 58:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle)param;
                    if (this.scrollView != null && info.containsKey("extra_title_height")) {
                        res = info.getInt("extra_title_height");
                        this.scrollView.setScrollInitHeight(res);
                    }

                    if (info.containsKey("extra_scroll_query_support") && result != null && result instanceof Bundle) {
                        ((Bundle)result).putBoolean("extra_supported", true);
                    }

                    if (this.scrollView != null && info.containsKey("extra_bottom_height")) {
                        res = info.getInt("extra_bottom_height");
                        this.scrollView.setScrollBottomHeight(res);
                    }
                }
                break;
            // Moves the scroll view to the page given by progress.
            case 307:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle)param;
                    if (this.scrollView != null) {
                        this.scrollView.scrollToPage(info.getInt("progress"));
                    }
                }
                break;
            // On a valid password the load restarts with an empty source and openFile false; the
            // outcome is written under validpass either way.
            case 309:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle)param;
                    String password = info.getString("pwd");
                    boolean passValid = false;
                    if (this.document != null) {
                        passValid = this.document.verify(password);
                        if (passValid) {
                            this.openPath("", false);
                        }
                    }

                    if (result != null && result instanceof Bundle) {
                        ((Bundle)result).putBoolean("validpass", passValid);
                    }
                }
                break;
            case 312:
                if (result != null && result instanceof Bundle) {
                    ((Bundle)result).putBoolean("encryptEnabled", true);
                }
                break;
            // Missing startpage, width and height default to 0; one renderer serves all requests,
            // and each request runs on a new PPT2BMPRender thread.
            case 331:
                if (this.document != null && param instanceof Bundle) {
                    info = (Bundle)param;
                    int firstPage = info.getInt("startpage", 0);
                    int bmpWidth = info.getInt("width", 0);
                    int bmpHeight = info.getInt("height", 0);
                    if (this.bitmapRenderer == null) {
                        this.bitmapRenderer = new BitmapRenderer(this.document, this);
                    }

                    BitmapRenderer renderer = this.bitmapRenderer;
                    BitmapRenderTask task = new BitmapRenderTask(renderer, firstPage, bmpWidth, bmpHeight);
                    new Thread(task, "PPT2BMPRender").start();
                }
                break;
            case 332:
                if (result != null && result instanceof Bundle) {
                    ((Bundle)result).putBoolean("can_page2bmp", true);
                }
                break;
            // Expects param to be a Bundle and a document to be held; every page reports the
            // codec's single width and height.
            case 333:
                if (result != null && result instanceof Bundle) {
                    info = (Bundle)result;
                    int pageW = this.document.getPageWidth();
                    int pageH = this.document.getPageHeight();
                    Bundle rangeReq = (Bundle)param;
                    int startPage = rangeReq.getInt("startpage", -1);
                    int endPage = rangeReq.getInt("endpage", -1);
                    // A missing or reversed range falls back to the whole document, e.g. start 5
                    // and end 2 becomes 0 to pageCount-1; range 0 to 9 fills arrays of length 10.
                    if (startPage < 0 || endPage < 0 || endPage < startPage) {
                        startPage = 0;
                        endPage = this.document.getPageCount() - 1;
                    }

                    int pageNum = endPage - startPage + 1;
                    int[] pageWArr = new int[pageNum];
                    int[] pageHArr = new int[pageNum];

                    for(res = 0; res < pageNum; ++res) {
                        pageWArr[res] = pageW;
                        pageHArr[res] = pageH;
                    }

                    info.putInt("startpage", startPage);
                    info.putInt("endpage", endPage);
                    info.putIntArray("page_width_arr", pageWArr);
                    info.putIntArray("page_height_arr", pageHArr);
                }
                break;
            // Scroll to percent, only in scroll mode: the value is clamped to 0..10000 and mapped
            // onto last page bottom minus view height.
            case 350:
                if (param instanceof Bundle) {
                    info = (Bundle)param;
                    res = info.getInt("percent", -1);
                    if (res < 0) {
                        res = 0;
                    }

                    if (res > 10000) {
                        res = 10000;
                    }

                    if (this.scrollView != null && this.activeView == 0) {
                        // E.g. 2500 with a bottom of 11000 and a view height of 1000 gives scrollY
                        // 2500.
                        int scrollY = (int)(res * (this.scrollView.getLastPageBottom() - this.scrollView.getViewHeight()) / 10000.0F);
                        this.scrollView.scrollTo(this.scrollView.getScrollX(), scrollY);
                    }
                }
                break;
            // Version and name queries answer fixed strings.
            case 10000:
                if (result != null && result instanceof Bundle) {
                    ((Bundle)result).putString("version", "11.2.5.1");
                }
                break;
            case 10001:
                if (result != null && result instanceof Bundle) {
                    ((Bundle)result).putString("name", "LorriLor");
                }
                break;
            // Ends the restore phase that action 7 began.
            case 10029:
                this.restoring = false;
                break;
            case 11030:
                if (result != null && result instanceof Bundle) {
                    ((Bundle)result).putBoolean("support_scrollBar", true);
                }
                break;
            // Back key: single page mode returns to scroll mode and reports handleBack true;
            // otherwise false leaves it to the host.
            case 20000:
                if (result != null && result instanceof Bundle) {
                    if (this.activeView == 1) {
                        this.switchToScrollView();
                        ((Bundle)result).putBoolean("handleBack", true);
                    } else {
                        ((Bundle)result).putBoolean("handleBack", false);
                    }
                }
        }

    }

    /**
     * The bitmap travels as the third callback argument of action 302 beside an empty bundle.
     */
    public final void notifyBitmap(Bitmap image) {
        if (this.listener != null) {
            Bundle bitmapParams = new Bundle();
            this.listener.callbackAction(302, bitmapParams, image);
        }

    }

    /**
     * Drops pending page loads; renderQueue must be non-null, which it no longer is after
     * toFinish.
     */
    public final void clearRenderQueue() {
        this.renderQueue.cancelPending();
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Cancels any load in flight, then starts a new DocumentLoadTask with the source as its only
     * argument; openFile tells the task whether the source is a file path.
     */
    private void openPath(String source, boolean file) {
        if (this.openTask != null) {
            this.cancelOpen();
        }

        if (this.openTask == null) {
            this.openTask = new DocumentLoadTask(this);
            DocumentLoadTask task = this.openTask;
            task.openFile = file;
            task.execute(new String[]{source});
        }

    }

    /**
     * Cancels with interruption allowed and forgets the task, so the next openPath always creates
     * a fresh one.
     */
    private void cancelOpen() {
        if (this.openTask != null) {
            this.openTask.cancel(true);
        }

        this.openTask = null;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Takes the reader explicitly; the status becomes a bundle with realtype added from docType,
     * and its code is the third argument of action 19.
     */
    static void notifyDocumentOpened(LorriLor reader, ErrorCode status) {
        if (reader.listener != null) {
            Bundle info = status.toBundle();
            info.putString("realtype", BitmapRenderer.getFileTypeName(reader.docType));
            reader.listener.callbackAction(19, info, status.getCode());
        }
    }

    /**
     * Reports the total page count with finish true as the third argument of action 303, beside an
     * empty bundle; nothing is sent while no document is held.
     */
    static void notifyLoadFinished(LorriLor reader) {
        PPTCodec doc = reader.document;
        if (doc != null) {
            int pageCount = doc.getPageCount();
            Bundle pageInfo = new Bundle();
            pageInfo.putInt("totalpage", pageCount);
            pageInfo.putBoolean("finish", true);
            reader.listener.callbackAction(303, new Bundle(), pageInfo);
        }
    }
}

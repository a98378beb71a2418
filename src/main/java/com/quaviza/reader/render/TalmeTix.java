/*
 * Implements the IReader host interface for presentations by wiring a SlideRenderer to a scrolling
 * PageView2 and an optional single-page PageView. The host calls setActivity, setLibsPath,
 * setRootView and setListener, then openBook, then sends commands through doAction and ends with
 * toFinish. setRootView creates the renderer that loadDocument uses, so it must come before
 * openBook. Loading runs on a PPTXOpen thread; its result returns to the UI thread through
 * OpenBookTask or is reported at once by notifyLoadError. The views share the size, mode,
 * restore-position and edit fields, and all events go to the host as numbered callbackAction
 * calls.
 */
package com.quaviza.reader.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.LorriLor.BitmapRenderer;
import com.quaviza.reader.OleDocument;
import com.quaviza.tag.DocumentException;
import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.undo.TaskQueue;
import com.tencent.mtt.external.reader.IReader;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Reader for .pptx documents, the OOXML twin of LorriLor. Pages show in one vertical scrolling
 * view (activeView 0) or one page at a time (activeView 1), and events are reported through an
 * IReaderCallbackListener.
 */
public class TalmeTix implements IReader {
    /**
     * Set by setActivity and cleared by finishExit; UI-thread posts and toasts are skipped while
     * it is null.
     */
    Activity activity;
    private FrameLayout rootView;
    /**
     * The scroll view is rebuilt on every setRootView call and stays attached, only hidden, while
     * single-page mode is shown.
     */
    PageView2 readerView;
    /**
     * Non-null only while activeView is 1: switchToSingleView creates it and switchToScrollView
     * finishes and clears it.
     */
    private PageView singleView;

    /**
     * Created by the first setRootView and shared by both views; loadDocument calls it directly,
     * so openBook before setRootView has no renderer to load into.
     */
    SlideRenderer presentation;
    /**
     * Created for each file open to detect encryption, then kept for the password check of action
     * 309 and the extraction of the decrypted copy; finishExit destroys it.
     */
    private OleDocument oleDocument;

    /**
     * True from toFinish until the next openBook.
     */
    boolean forceQuit;
    private boolean nightMode;

    /**
     * Size handed to the active view, rewritten by action 3 and by each mode switch so that the
     * longer side follows the orientation.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Restore position from action 7; offsets are clamped to 0 there, while pageIndex and
     * positionPercent keep -1 when the host gave none.
     */
    int positionY;
    int positionX;
    int pageIndex;
    float positionPercent;
    float scale;
    /**
     * True between action 7 and action 10029.
     */
    boolean restoring;

    /**
     * Set together by action 401 and cleared together by action 402.
     */
    boolean editEnabled;
    boolean advanceUiSupported;
    private boolean newEditUi;

    /**
     * 0 for scroll mode and 1 for single-page mode; actions 3, 22, 350 and 20000 and isDocumentTop
     * branch on it.
     */
    private int activeView;
    /**
     * Orientation the activity requested before single-page mode, or -2 when there is nothing to
     * put back.
     */
    private int savedOrientation;

    IReaderCallbackListener callbackListener;

    /**
     * 2 for a plain package and 4 for an encrypted one, as BitmapRenderer.getFileTypeName names
     * them.
     */
    int docType;

    /**
     * Shared with the renderer and the scroll view; it holds the apk and work directories and the
     * undo queue.
     */
    private ResourceHelper engine;

    public TalmeTix() {
        this.callbackListener = null;
        this.rootView = null;
        this.readerView = null;
        this.singleView = null;
        this.activity = null;
        this.presentation = null;
        this.oleDocument = null;
        this.forceQuit = false;
        this.nightMode = false;
        this.positionY = 0;
        this.positionX = 0;
        this.scale = 1.0F;
        this.restoring = false;
        this.pageIndex = -1;
        this.positionPercent = -1.0F;
        // -2 means no orientation to restore, and docType 2 assumes a plain package until
        // detectFormat finds an encrypted one.
        this.savedOrientation = -2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.docType = 2;
        this.engine = new ResourceHelper();
    }

    @Override
    public void setActivity(Activity activity) {
        // The view size starts as the full display size until action 3 reports the real size.
        this.activity = activity;
        this.engine.setActivity(this.activity);
        this.viewWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        this.viewHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * The undo queue is kept in the engine under key 1, where the editor reads it.
     */
    @Override
    public synchronized void setRootView(View pageContainer) {
        // The renderer and its undo queue are made only once, while the scroll view is rebuilt and
        // added to the container on every call.
        if (this.presentation == null) {
            this.presentation = new SlideRenderer(this.engine);
            this.engine.putValue(1, new TaskQueue());
        }

        this.activeView = 0;
        this.rootView = (FrameLayout) pageContainer;
        this.readerView = new PageView2(this.engine, this.presentation, this);
        // Both -1 values fill the container, and gravity 1 centres the view horizontally.
        this.readerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 1));
        this.readerView.setViewSize(this.viewWidth, this.viewHeight);
        this.rootView.addView(this.readerView);
        this.presentation.addListener(this.readerView);
    }

    private synchronized void switchToSingleView() {
        // Does nothing until a loaded, non-empty deck exists, so action 22 sent early leaves the
        // reader in scroll mode.
        if (this.presentation != null && this.presentation.isRunning() && !this.presentation.isEmpty()) {
            this.activeView = 1;
            this.notifySupport(false);
            this.singleView = new PageView(this.activity, this.presentation, this);
            this.singleView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 1));
            // Remembered so switchToScrollView and toFinish can put the caller's orientation back.
            // The slide's width is getPageHeight() and its height getPageWidth() (see
            // SlideRenderer.getPageWidth).
            this.savedOrientation = this.activity.getRequestedOrientation();
            // A slide wider than it is high requests landscape (0), otherwise portrait (1). When
            // the requested orientation already matches, savedOrientation drops back to -2 so
            // nothing is restored later. Example: a 960 by 540 slide opened with portrait
            // requested saves 1 and requests 0.
            if (this.presentation.getPageHeight() > this.presentation.getPageWidth() && this.savedOrientation != 0) {
                this.activity.setRequestedOrientation(0);
            } else if (this.presentation.getPageHeight() <= this.presentation.getPageWidth() && this.savedOrientation != 1) {
                this.activity.setRequestedOrientation(1);
            } else {
                this.savedOrientation = -2;
            }

            // Width and height are swapped to follow the new orientation.
            int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
            // Example: with viewWidth 1080 and viewHeight 1920, longSide is 1920 and shortSide
            // 1080. After a landscape request the page view gets 1920 by 1080; it keeps 1080 by
            // 1920 only when landscape was not requested and the display is not wider than it is
            // high.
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
            // Index 0 places the page view behind the scroll view; hiding the scroll view below is
            // what makes it visible. Pages queued for the scroll view are dropped first.
            this.rootView.addView(this.singleView, 0);
            this.presentation.interruptRender();
            this.presentation.addListener(this.singleView);
            this.readerView.setVisibility(View.GONE);
            this.singleView.reset();
            // The single view opens on the page the scroll view reports through
            // getCurrentPageToast.
            this.singleView.setCurPage(this.readerView.getCurrentPageToast());
        }
    }

    /**
     * Needs singleView to be non-null; both callers check that activeView is 1 before calling.
     */
    private synchronized void switchToScrollView() {
        this.activeView = 0;
        this.notifySupport(true);
        // Puts back the orientation that switchToSingleView replaced, if it replaced one.
        if (this.savedOrientation != -2) {
            this.activity.setRequestedOrientation(this.savedOrientation);
        }

        // Read before the page view is finished, so that the scroll view can return to the same
        // page.
        int curPage = this.singleView.getCurPage();
        this.rootView.removeView(this.singleView);
        // The page view is detached, its pending rendering interrupted and its listener removed
        // before finish, and the field is cleared so that toFinish skips it.
        this.presentation.interruptRender();
        this.presentation.removeListener(this.singleView);
        this.singleView.finish();
        this.singleView = null;
        int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        int longSide = Math.max(this.viewWidth, this.viewHeight);
        int shortSide = Math.min(this.viewWidth, this.viewHeight);
        // Unlike the switch into single-page mode, only the current display shape decides here.
        // Example: sides 1920 and 1080 on a portrait display give width 1080 and height 1920.
        if (displayWidth > displayHeight) {
            this.viewWidth = longSide;
            this.viewHeight = shortSide;
        } else {
            this.viewHeight = longSide;
            this.viewWidth = shortSide;
        }

        this.readerView.setViewSize(this.viewWidth, this.viewHeight);
        this.readerView.setVisibility(View.VISIBLE);
        this.readerView.scrollToPage(curPage);
    }

    public final void notifyError(ErrorCode errcode, String errmsg) {
        Bundle params = new Bundle();
        // Action 210 carries the numeric code and a free message; nothing is sent without a
        // listener.
        params.putInt("errcode", errcode.getCode());
        params.putString("errmsg", errmsg);
        if (this.callbackListener != null) {
            this.callbackListener.callbackAction(210, params, null);
        }
    }

    /**
     * Action 19 reports the open result with the type name derived from docType. Action 303, the
     * page count, follows once the presentation is loaded.
     */
    final void notifyLoadError(ErrorCode status) {
        if (this.callbackListener != null) {
            // status.toBundle gives the base info and realtype is added to it; the numeric code
            // also goes in the third argument.
            Bundle info = status.toBundle();
            info.putString("realtype", BitmapRenderer.getFileTypeName(this.docType));
            this.callbackListener.callbackAction(19, info, status.getCode());
            if (this.presentation != null && this.presentation.isRunning()) {
                Bundle pageInfo = new Bundle();
                pageInfo.putInt("totalpage", (int) this.presentation.getPageCount());
                pageInfo.putBoolean("finish", true);
                // Here the page info travels in the result slot, with an empty Bundle as the
                // parameter.
                this.callbackListener.callbackAction(303, new Bundle(), pageInfo);
            }
        }
    }

    /**
     * Action 318 tells the host whether scroll mode is active.
     */
    private void notifySupport(boolean isSupport) {
        Bundle result = new Bundle();
        result.putBoolean("support", isSupport);
        if (this.callbackListener != null) {
            this.callbackListener.callbackAction(318, result, null);
        }
    }

    /**
     * Progress goes out as a 1-based page number and a percent scaled to 0..10000. Nothing is
     * sent when there are no pages or ratio is negative.
     */
    final void notifyPageChanged(int currentPage, int totalPage, boolean atBottom, float ratio) {
        // The UI-thread update through postPageChanged happens even when nothing is sent to the
        // host. Example: page index 4 of 10 at ratio 0.45 sends currentPage 5, totalPage 10 and
        // percent 4500.
        this.postPageChanged(currentPage, totalPage, atBottom);
        if (totalPage > 0 && !(ratio < 0.0F)) {
            Bundle info = new Bundle();
            info.putInt("currentPage", currentPage + 1);
            info.putInt("totalPage", totalPage);
            info.putInt("percent", (int) (ratio * 10000.0F));
            if (this.callbackListener != null) {
                this.callbackListener.callbackAction(315, info, null);
            }
        }
    }

    final void postPageChanged(int page, int total, boolean isLast) {
        // Skipped once finishExit has cleared the activity; PageProgressNotifier does the work on
        // the UI thread.
        if (this.activity != null) {
            this.activity.runOnUiThread(new PageProgressNotifier(this, page, total, isLast));
        }
    }

    @Override
    public synchronized void openBook(String filePath, String password) {
        // Resources load on the calling thread, but openPath starts the file load on another
        // thread, so this returns before the document is open. Encrypted packages get their
        // password later through action 309.
        this.engine.loadApkResources();
        // Clears the flag left set by an earlier toFinish.
        this.forceQuit = false;
        this.openPath(filePath, true);
    }

    @Override
    public void setListener(IReaderCallbackListener listener) {
        this.callbackListener = listener;
    }

    public void addPlugin(DexClassLoader dexLoader, String pluginPath) {
    }

    final void dispatchSingleTap(int x, int y) {
        if (this.callbackListener != null) {
            this.callbackListener.onSingleTap(x, y);
        }
    }

    final void onScrollBegin(float scale) {
        if (this.callbackListener != null) {
            this.callbackListener.onScrollBegin(scale);
        }
    }

    final void onScroll(float scale) {
        if (this.callbackListener != null) {
            this.callbackListener.onScroll(scale);
        }
    }

    final void onScrollEnd(float scale) {
        if (this.callbackListener != null) {
            this.callbackListener.onScrollEnd(scale);
        }
    }

    final void onScaleBegin(float scale) {
        if (this.callbackListener != null) {
            this.callbackListener.onScaleBegin(scale);
        }
    }

    final void onScaleEnd(float scale) {
        if (this.callbackListener != null) {
            this.callbackListener.onScaleEnd(scale);
        }
    }

    final void notifyCallback(Bundle data) {
        if (this.callbackListener != null) {
            this.callbackListener.callbackAction(50, data, null);
        }
    }

    /**
     * The views are removed before PageView2.finish, whose detach would otherwise release the
     * selection through the cleared listener. The render threads are stopped by ExitTask on a
     * thread of its own.
     */
    @Override
    public synchronized void toFinish() {
        // The orientation changed for single-page mode is put back before the views are torn down.
        if (this.savedOrientation != -2) {
            this.activity.setRequestedOrientation(this.savedOrientation);
        }

        this.forceQuit = true;
        if (this.rootView != null) {
            this.rootView.removeView(this.readerView);
            this.rootView.removeView(this.singleView);
        }

        if (this.singleView != null) {
            this.singleView.finish();
        }

        if (this.readerView != null) {
            this.readerView.finish();
        }

        // The render shutdown runs off the caller's thread, so toFinish returns without waiting
        // for it.
        new Thread(new ExitTask(this)).start();
    }

    /**
     * Runs after the engine has closed: drops every reference and removes the decrypted copy.
     */
    final void finishExit() {
        // With listener and activity cleared afterwards, every notify method becomes a no-op, and
        // a later setRootView will build a new renderer because presentation is null.
        if (this.oleDocument != null) {
            this.oleDocument.destroy();
            this.oleDocument = null;
        }

        this.rootView = null;
        this.readerView = null;
        this.singleView = null;
        this.activity = null;
        this.callbackListener = null;
        this.presentation = null;
    }

    @Override
    public void setLibsPath(String apkDir, String workDir) {
        // loadDocument points the renderer at this work directory, and the decrypted copy of an
        // encrypted package is extracted into it.
        this.engine.setApkDir(apkDir);
        this.engine.setWorkDir(workDir);
    }

    public void setMainView(View view) {
    }

    @Override
    public boolean isDocumentTop() {
        boolean atTop = true;
        if (this.readerView != null) {
            atTop = this.readerView.isDocumentTop();
        }

        // Single-page mode never reports the top, whatever the scroll view says; with no scroll
        // view, scroll mode reports true.
        if (this.activeView == 1) {
            atTop = false;
        }

        return atTop;
    }

    public String getVersion() {
        return null;
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
    }

    final boolean isNewEditUi() {
        return this.newEditUi;
    }

    @Override
    public void doAction(int actionId, Object param, Object result) {
        Bundle info;
        int res;
        // Input arrives in param and answers go into result when it is a Bundle; unknown action
        // ids fall through to default and are ignored.
        switch (actionId) {
            case 1:
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putBoolean("scale", true);
                }
                break;
            // Orientation 0 (landscape) forces width to be at least height, and 9 (reverse
            // portrait) forces the opposite. The views are resized only once a document is open.
            case 3:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    this.viewWidth = info.getInt("view_width");
                    this.viewHeight = info.getInt("view_height");
                    // -2 stands for a missing activity, so neither branch runs and the host's
                    // values are kept as given. Example: view_width 1920 and view_height 1080
                    // under orientation 9 give width 1080 and height 1920.
                    res = this.activity == null ? -2 : this.activity.getRequestedOrientation();
                    if (res == 0) {
                        this.viewWidth = Math.max(info.getInt("view_width"), info.getInt("view_height"));
                        this.viewHeight = Math.min(info.getInt("view_width"), info.getInt("view_height"));
                    } else if (res == 9) {
                        this.viewWidth = Math.min(info.getInt("view_width"), info.getInt("view_height"));
                        this.viewHeight = Math.max(info.getInt("view_width"), info.getInt("view_height"));
                    }

                    // Before a document is running only the stored size changes; views created
                    // later take it from these fields.
                    if (this.presentation == null || !this.presentation.isRunning()) {
                        return;
                    }

                    // The scroll view is resized in place, while the page view only receives the
                    // new size.
                    if (this.readerView != null && this.activeView == 0) {
                        this.readerView.resizeView(this.viewWidth, this.viewHeight);
                    } else if (this.singleView != null && this.activeView == 1) {
                        this.singleView.setViewSize(this.viewWidth, this.viewHeight);
                    }
                }
                break;
            case 7:
                if (param != null && param instanceof Bundle) {
                    this.restoring = true;
                    info = (Bundle) param;
                    this.positionY = info.getInt("PositionY", -1);
                    this.positionX = info.getInt("PositionX", -1);
                    this.pageIndex = info.getInt("PageIndex", -1);
                    this.positionPercent = info.getFloat("PositionPercent", -1.0F);
                    // When PositionY is missing, the vertical offset is read from Position
                    // instead.
                    if (this.positionY == -1) {
                        this.positionY = info.getInt("Position", -1);
                    }

                    // A missing Scale reads as 0 and becomes 1.0, as does any negative value.
                    this.scale = info.getFloat("Scale");
                    if (this.scale <= 0.0F) {
                        this.scale = 1.0F;
                    }

                    this.positionY = Math.max(0, this.positionY);
                    this.positionX = Math.max(0, this.positionX);
                    if (this.readerView != null) {
                        // The scroll view is handed this controller, whose position fields now
                        // hold the restored values.
                        this.readerView.onRemoteScroll(this);
                    }
                }
                break;
            case 8:
                if (this.readerView != null && result instanceof Bundle) {
                    // The scroll view fills the host's result bundle even while single-page mode
                    // is shown.
                    this.readerView.saveScrollState((Bundle) result);
                }
                break;
            case 15:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    // Each colour applies only when its key is present, so the host can change one
                    // without the other.
                    if (this.readerView != null && info.containsKey("page_bgColor")) {
                        this.readerView.setBgColor(info.getInt("page_bgColor"));
                    }

                    if (this.readerView != null && info.containsKey("extral_bgColor")) {
                        this.readerView.setExtralColor(info.getInt("extral_bgColor"));
                    }
                }
                break;
            case 22:
                // Toggles the mode; switchToSingleView may do nothing, and activeView then stays
                // 0.
                if (this.activeView != 1) {
                    this.switchToSingleView();
                } else {
                    this.switchToScrollView();
                }
                break;
            // Every case ends in break or return, so placing default before the other cases does
            // not change the dispatch.
            default:
                break;
            case 58:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    if (this.readerView != null && info.containsKey("extra_title_height")) {
                        this.readerView.setScrollInitHeight(info.getInt("extra_title_height"));
                    }

                    // The support query is answered only when the key and a result Bundle are both
                    // present.
                    if (info.containsKey("extra_scroll_query_support") && result != null && result instanceof Bundle) {
                        ((Bundle) result).putBoolean("extra_supported", true);
                    }

                    if (this.readerView != null && info.containsKey("extra_bottom_height")) {
                        this.readerView.setScrollBottomHeight(info.getInt("extra_bottom_height"));
                    }
                }
                break;
            case 307:
                if (param != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    if (this.readerView != null) {
                        // A missing progress reads as 0, the first page.
                        this.readerView.scrollToPage(info.getInt("progress"));
                    }
                }
                break;
            case 309:
                // After a correct password the decrypted package is opened on the load thread.
                if (param != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    boolean passValid = false;
                    // Without an OleDocument, that is before any openBook, validpass stays false.
                    if (this.oleDocument != null) {
                        passValid = this.oleDocument.verifyPassword(info.getString("pwd"));
                        if (passValid) {
                            // The decrypted copy opens on a new thread, so validpass is answered
                            // before that load ends.
                            this.openPath("", false);
                        }
                    }

                    if (result != null && result instanceof Bundle) {
                        ((Bundle) result).putBoolean("validpass", passValid);
                    }
                }
                break;
            case 312:
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putBoolean("encryptEnabled", true);
                }
                break;
            case 331:
                // Page-to-bitmap rendering runs on its own thread. One request is reused until
                // the renderer stops it in toFinish.
                if (this.presentation != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    // The request object is created on first use and kept in the renderer, so
                    // later requests share it while each runs on a thread of its own.
                    if (this.presentation.worker == null) {
                        this.presentation.worker = new BitmapRequest(this.presentation, this);
                    }

                    // A missing startpage, width or height defaults to 0.
                    BitmapRenderTask task = new BitmapRenderTask(this.presentation.worker, info.getInt("startpage", 0),
                            info.getInt("width", 0), info.getInt("height", 0));
                    new Thread(task, "PPTX2BMPRender").start();
                }
                break;
            case 332:
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putBoolean("can_page2bmp", true);
                }
                break;
            case 333:
                // Every page reports the slide size. A missing or reversed range means the whole
                // document.
                if (this.presentation != null && param instanceof Bundle && result instanceof Bundle) {
                    info = (Bundle) result;
                    // With SlideRenderer's swapped naming, pageW holds the slide width and pageH
                    // its height.
                    int pageW = (int) this.presentation.getPageHeight();
                    int pageH = (int) this.presentation.getPageWidth();
                    Bundle rangeReq = (Bundle) param;
                    int startPage = rangeReq.getInt("startpage", -1);
                    int endPage = rangeReq.getInt("endpage", -1);
                    // Example: startpage 2 with endpage 1 resets to the whole deck; with 12 slides
                    // that is 0 to 11 and twelve entries per array. With no slides endPage is -1
                    // and both arrays are empty.
                    if (startPage < 0 || endPage < 0 || endPage < startPage) {
                        startPage = 0;
                        endPage = (int) this.presentation.getPageCount() - 1;
                    }

                    int pageNum = endPage - startPage + 1;
                    int[] pageWArr = new int[pageNum];
                    int[] pageHArr = new int[pageNum];

                    for (res = 0; res < pageNum; ++res) {
                        pageWArr[res] = pageW;
                        pageHArr[res] = pageH;
                    }

                    info.putInt("startpage", startPage);
                    info.putInt("endpage", endPage);
                    info.putIntArray("page_width_arr", pageWArr);
                    info.putIntArray("page_height_arr", pageHArr);
                }
                break;
            case 350:
                // The percent is clamped to 0..10000 and mapped onto the scrollable height.
                if (param instanceof Bundle) {
                    info = (Bundle) param;
                    // A missing percent (-1) becomes 0, the top, and 12000 becomes 10000; the
                    // value is dropped in single-page mode.
                    res = Math.max(0, Math.min(info.getInt("percent", -1), 10000));
                    if (this.readerView != null && this.activeView == 0) {
                        this.readerView.scrollToPercent(res);
                    }
                }
                break;
            // Editing on opens the gates that PageView2 reads for selecting, moving and editing.
            case 401:
                this.editEnabled = true;
                this.advanceUiSupported = true;
                this.newEditUi = true;
                break;
            // Editing off closes them and leaves select or edit mode.
            case 402:
                this.editEnabled = false;
                this.advanceUiSupported = false;
                this.newEditUi = false;
                if (this.readerView != null) {
                    this.readerView.releaseSelection();
                }
                break;
            // Enters edit mode on the selection or the first text box on screen; enter_result is
            // false when there is none.
            case 403:
                if (this.readerView != null && result instanceof Bundle) {
                    this.readerView.handleEnterResult((Bundle) result);
                }
                break;
            // Takes the last edit back and redraws the page; can_undo tells whether more remain.
            case 404:
                // runNext returning null means nothing was undone, and then no redraw happens;
                // can_undo is answered either way from the engine's queue.
                if (TaskQueue.runNext(this.engine) != null && this.readerView != null) {
                    this.readerView.refreshSlide(this.readerView.currentPage);
                }

                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putBoolean("can_undo", TaskQueue.getQueue(this.engine).isPending());
                }
                break;
            // Saves the edited deck to save_path, the original going to backup_path on the first
            // save; 104 and 221 report the result.
            case 405:
                if (this.presentation != null && param instanceof Bundle) {
                    info = (Bundle) param;
                    // Skipped before setRootView has created a renderer.
                    this.presentation.scheduleSave(info.getString("save_path"), info.getString("backup_path"), true, this);
                }
                break;
            case 10000:
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putString("version", "11.2.5.1");
                }
                break;
            case 10001:
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putString("name", "TalmeTix");
                }
                break;
            case 10029:
                // Ends the restore phase begun by action 7.
                this.restoring = false;
                break;
            case 11030:
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putBoolean("support_scrollBar", true);
                }
                break;
            case 20000:
                if (result != null && result instanceof Bundle) {
                    // In single-page mode Back returns to scroll mode and is marked handled; in
                    // scroll mode it is left to the host.
                    if (this.activeView == 1) {
                        this.switchToScrollView();
                        ((Bundle) result).putBoolean("handleBack", true);
                    } else {
                        ((Bundle) result).putBoolean("handleBack", false);
                    }
                }
        }
    }

    final void notifyBitmap(Bitmap image) {
        if (this.callbackListener != null) {
            // Action 302 passes the rendered bitmap in the result slot, with an empty Bundle as
            // the parameter.
            this.callbackListener.callbackAction(302, new Bundle(), image);
        }
    }

    /**
     * Posts the save result on the UI thread.
     */
    final void notifySaveFinished(boolean saved, Bundle result, boolean notify) {
        if (this.activity != null) {
            // SaveStateNotifier receives the engine's undo queue along with the result; nothing is
            // posted after finishExit.
            this.activity.runOnUiThread(new SaveStateNotifier(this, saved, TaskQueue.getQueue(this.engine), result));
        }
    }

    /**
     * Action 104 tells the host whether the deck is modified and may be saved.
     */
    final void requestSave(boolean modified, boolean save) {
        if (this.callbackListener != null) {
            Bundle state = new Bundle();
            state.putBoolean("modified", modified);
            state.putBoolean("save", save);
            this.callbackListener.callbackAction(104, state, null);
        }
    }

    final void notifyErrorMessage(String message) {
        if (this.activity != null) {
            // Shown as a short Toast; nothing appears once the activity has been cleared.
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback 411: the selection is gone.
     */
    final void notifySelectionCleared() {
        if (this.callbackListener != null) {
            this.callbackListener.callbackAction(411, null, null);
        }
    }

    /**
     * Callback 410 reports the selection: its rectangle in view coordinates, its text, whether it
     * can be edited and whether a long press made it.
     */
    final void notifySelection(RectF rect, String text, boolean editable, boolean fromLongPress) {
        if (this.callbackListener != null) {
            Bundle info = new Bundle();
            // The rectangle is copied, so later changes by the caller do not reach the Bundle.
            info.putParcelable("rect", new RectF(rect));
            info.putString("text", text);
            info.putBoolean("editable", editable);
            info.putBoolean("longpress", fromLongPress);
            this.callbackListener.callbackAction(410, info, null);
        }
    }

    /**
     * Callback 413: edit mode was entered by a tap.
     */
    final void notifyBundleQuery() {
        if (this.callbackListener != null) {
            this.callbackListener.callbackAction(413, new Bundle(), null);
        }
    }

    /**
     * Callback 412: a tap or a double tap into the selected text box.
     */
    final void notifyActionType(boolean doubleTap, boolean singleTap) {
        if (this.callbackListener != null) {
            Bundle info = new Bundle();
            info.putBoolean("doubletap", doubleTap);
            info.putBoolean("singletap", singleTap);
            this.callbackListener.callbackAction(412, info, null);
        }
    }

    /**
     * Opens on the load thread: a file path, or with file false the decrypted copy of the
     * encrypted package found by the last open.
     */
    private void openPath(String source, boolean file) {
        // openBook holds the lock only while this thread is started; loadDocument itself runs
        // unsynchronized.
        new Thread(() -> this.loadDocument(source, file), "PPTXOpen").start();
    }

    /**
     * An encrypted package asks the host for a password (action 312) and stops; action 309 then
     * opens its decrypted copy. Otherwise the presentation is loaded and OpenBookTask reports the
     * result on the UI thread; a failed load is reported here.
     */
    private void loadDocument(String path, boolean file) {
        if (file) {
            // A new OleDocument is made for each file open and kept for action 309.
            this.oleDocument = new OleDocument();
            // Result 2 marks an encrypted package; docType 4 then changes the realtype that
            // notifyLoadError reports.
            if (this.oleDocument.detectFormat(new File(path)) == 2) {
                this.docType = 4;
                if (this.callbackListener != null) {
                    Bundle bundle = new Bundle();
                    this.callbackListener.callbackAction(312, null, bundle);
                    // The host fills encrypt_support in the bundle. When it can take a password,
                    // UNKNOWN_ERROR is reported as the open result; otherwise DECRYPT_FAILED goes
                    // out as both action 210 and action 19.
                    if (bundle.getBoolean("encrypt_support", false)) {
                        this.notifyLoadError(ErrorCode.UNKNOWN_ERROR);
                    } else {
                        this.notifyError(ErrorCode.DECRYPT_FAILED, "ui unsupported to input pwd");
                        this.notifyLoadError(ErrorCode.DECRYPT_FAILED);
                    }
                }
                // Returns without loading in every encrypted case, and reports nothing when no
                // listener is set.
                return;
            }
        } else {
            // The path argument is replaced here: the decrypted package is written into the work
            // directory and that copy is loaded.
            path = this.oleDocument.extractEmbeddedPackage(this.engine.getWorkDir());
        }

        ErrorCode status = ErrorCode.SUCCESS;
        this.presentation.setWorkDir(this.engine.getWorkDir());
        try {
            this.presentation.load(path);
        } catch (Exception e) {
            // PptxParser.open throws its DocumentException without declaring it.
            status = e instanceof DocumentException ? ((DocumentException) e).error : ErrorCode.LOAD_FAILED;
        }

        // When load returns without throwing but sets loadFailed, the error code comes from
        // getPageRange.
        if (status == ErrorCode.SUCCESS && this.presentation.loadFailed) {
            status = this.presentation.getPageRange();
        }

        // On success OpenBookTask reports on the UI thread; with no activity the success goes
        // unreported.
        if (status != ErrorCode.SUCCESS) {
            this.notifyError(status, "doOpenBook:" + status.getCode());
            this.notifyLoadError(status);
        } else if (this.activity != null) {
            this.activity.runOnUiThread(new OpenBookTask(this));
        }
    }
}

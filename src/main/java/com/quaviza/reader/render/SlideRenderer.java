/*
 * Turns a presentation into per-slide bitmaps. load opens the document with PptxParser, parses it
 * with PresentationLoader, creates one PageEntry per slide and starts a PageRenderer with two
 * threads. queueRender and its callers enqueue only pages that are READY and lack a bitmap of the
 * requested size, and they mark those pages PENDING. tryRenderBitmap renders into pendingBitmap,
 * and onRenderComplete promotes it to bitmap and notifies each PageListener. clearBitmapsOutside
 * and demoteBitmap release or demote bitmaps outside a kept range, and toFinish shuts the parser
 * and threads down.
 */
package com.quaviza.reader.render;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.pptx.loader.PresentationLoader;
import com.quaviza.pptx.part.PresentationPart;
import com.quaviza.pptx.reader.PptxParser;
import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SlideRenderer {
    /**
     * Stopped and cleared by toFinish alongside the render manager.
     */
    BitmapRequest worker;
    private PresentationLoader presentationLoader = null;
    PptxParser presentationReader = null;
    String workDir = "";
    private PresentationPart keyValueStore = null;
    public boolean loadFailed = false;
    /**
     * One PageEntry per slide, indexed by slide number, filled by load.
     */
    List pages = new ArrayList();
    private PageRenderer renderManager = null;
    private boolean started = false;
    private boolean paused = false;
    private ArrayList listeners = new ArrayList();
    /**
     * Incremented by each tryRenderBitmap that yields a bitmap and reset to 0 by one that does
     * not; queueRender re-admits a FAILED page only once it exceeds 3.
     */
    private int failCount = 0;
    String documentPath = "";
    boolean disposed = false;

    public SlideRenderer(ResourceHelper helper) {
        this.presentationReader = new PptxParser(helper);
        this.presentationLoader = new PresentationLoader(this.presentationReader, helper);
    }

    public final void pauseRendering() {
        this.paused = true;
    }

    public final void resumeRendering() {
        this.paused = false;
    }

    public final void addListener(PageListener callback) {
        this.listeners.add(callback);
    }

    public final void removeListener(PageListener callback) {
        this.listeners.remove(callback);
    }

    /**
     * True only after a load that found a data store and started the threads.
     */
    public final boolean isRunning() {
        return this.started && !this.loadFailed;
    }

    public final void setWorkDir(String dir) {
        this.workDir = dir;
        TextUtils.isEmpty(this.workDir);
    }

    /**
     * Returns the parser's state if its code is positive, else the loader's if positive, else
     * LOAD_FAILED.
     */
    public final ErrorCode getPageRange() {
        if (this.presentationReader.state.getCode() > 0) {
            return this.presentationReader.state;
        }
        if (this.presentationLoader.state.getCode() > 0) {
            return this.presentationLoader.state;
        }
        return ErrorCode.LOAD_FAILED;
    }

    public final void load(String path) {
        this.documentPath = path;
        int i = 0;
        // Both states are reset first so that getPageRange does not report a result left from an
        // earlier load.
        this.presentationReader.state = ErrorCode.GENERAL_FAILURE;
        this.presentationLoader.state = ErrorCode.GENERAL_FAILURE;
        this.presentationReader.setImageDir(this.workDir);
        this.presentationReader.open(path);
        this.keyValueStore = this.presentationReader.dataStore;
        // A null dataStore after open sets only loadFailed; no pages are created and no threads
        // start.
        if (this.keyValueStore != null) {
            this.presentationLoader.part = this.keyValueStore;
            this.presentationLoader.parse();
            // The long slide count is narrowed to int to size the PageEntry list.
            int pageCount = (int) this.presentationLoader.getSlideCount();
            for (i = 0; i < pageCount; i++) {
                this.pages.add(new PageEntry());
            }
            // Both threads share this PageRenderer: PPTXRender0 runs a DirectRenderWorker and
            // PPTXRender1 a BackgroundRenderWorker, each at priority 1, the lowest Thread
            // priority. running is set true before either starts.
            this.renderManager = new PageRenderer(this, this.workDir);
            PageRenderer manager = this.renderManager;
            manager.running.set(true);
            // the calling thread's name gets its id appended before each worker is started
            Thread current = Thread.currentThread();
            current.setName(current.getName() + current.getId());
            DirectRenderWorker renderWorker = new DirectRenderWorker(manager);
            manager.foregroundThread = new Thread(renderWorker, "PPTXRender0");
            manager.foregroundThread.setPriority(1);
            manager.foregroundThread.start();
            Thread caller = Thread.currentThread();
            // Second append on the same thread: one named "main" with id 1 first becomes "main1",
            // then "main11".
            caller.setName(caller.getName() + caller.getId());
            BackgroundRenderWorker backgroundWorker = new BackgroundRenderWorker(manager);
            manager.backgroundThread = new Thread(backgroundWorker, "PPTXRender1");
            manager.backgroundThread.setPriority(1);
            manager.backgroundThread.start();
            manager.finished = false;
            this.started = true;
            return;
        }
        this.loadFailed = true;
    }

    /**
     * The views take a page's shown height as viewWidth * getPageWidth() / getPageHeight(), so
     * the page width here is the slide's height and the page height its width.
     */
    public final float getPageWidth() {
        if (this.presentationLoader != null) {
            return this.presentationLoader.getSlideHeight();
        }
        return 0.0f;
    }

    public final float getPageHeight() {
        if (this.presentationLoader != null) {
            return this.presentationLoader.getSlideWidth();
        }
        return 0.0f;
    }

    public final long getPageCount() {
        if (this.presentationLoader != null) {
            return this.presentationLoader.getSlideCount();
        }
        return 0;
    }

    public final boolean isEmpty() {
        // Empty only when there are no slides and the data store is missing or has no
        // "Key_SldMasterMap" child.
        return getPageCount() == 0 && (this.keyValueStore == null || this.keyValueStore.getChild("Key_SldMasterMap") == null);
    }

    /**
     * Cancels and closes the parser, marks each loaded slide's background closed, then stops the
     * render manager and the worker. Once the manager is null, later queue, recycle and save calls
     * do nothing.
     */
    public final void toFinish() {
        this.presentationReader.cancel(true);
        this.presentationReader.close();
        this.presentationReader.clearPartCache();
        for (PageEntry entry : (List<PageEntry>) this.pages) {
            if (!(entry == null || entry.slide == null || entry.slide.background == null)) {
                entry.slide.background.closed = true;
            }
        }
        if (this.renderManager != null) {
            this.renderManager.stop();
            this.renderManager = null;
        }
        if (this.worker != null) {
            this.worker.stop();
            this.worker = null;
        }
    }

    public final Bitmap getPageBitmap(int index) {
        PageEntry page = getPage(index);
        if (page != null) {
            // Falls back to pendingBitmap, so a demoted image or a render not yet promoted is
            // still shown.
            return page.bitmap != null ? page.bitmap : page.pendingBitmap;
        } else {
            return null;
        }
    }

    public final PageEntry getPage(int index) {
        if (index < 0 || index >= this.pages.size()) {
            return null;
        }
        return (PageEntry) this.pages.get(index);
    }

    public final PageEntry getPageEntry(int index) {
        if (index < 0 || index >= this.pages.size()) {
            return null;
        }
        return (PageEntry) this.pages.get(index);
    }

    /**
     * Synchronized, so calls run one at a time on this renderer. loaded turns true even when
     * getSlide returns null, so that slide is not fetched again and the method keeps returning
     * null. Throwables that are not Exceptions are swallowed without a trace.
     */
    public final synchronized Bitmap renderBitmap(int page, int width, int height) {
        PageEntry entry = getPage(page);
        if (entry != null) {
            try {
                if (!entry.loaded) {
                    entry.slide = this.presentationReader.getSlide(page);
                    entry.loaded = true;
                }
                if (entry.slide != null) {
                    return entry.slide.renderBitmap(width, height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Loads the slide as renderBitmap does, without rendering; returns true when the entry exists
     * and loading did not throw, even if the slide came back null.
     */
    public final synchronized boolean ensureSlideLoaded(int page) {
        boolean z = false;
        synchronized (this) {
            PageEntry entry = getPage(page);
            if (entry != null) {
                try {
                    if (!entry.loaded) {
                        entry.slide = this.presentationReader.getSlide(page);
                        entry.loaded = true;
                    }
                    z = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                }
            }
        }
        return z;
    }

    /**
     * Renders only a slide already loaded by renderBitmap or ensureSlideLoaded. Unlike those two,
     * it is not synchronized, and it returns false for an unloaded slide.
     */
    public final boolean tryRenderBitmap(int page, int width, int height) {
        boolean isOk = false;
        PageEntry entry = getPage(page);
        if (entry != null) {
            try {
                if (entry.slide != null) {
                    entry.pendingBitmap = entry.slide.renderBitmap(width, height);
                    if (entry.pendingBitmap != null) {
                        isOk = true;
                    }
                }
                if (isOk) {
                    this.failCount++;
                } else {
                    this.failCount = 0;
                }
                return isOk;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
            }
        }
        return false;
    }

    /**
     * Any page number is accepted; listeners are notified even when the index has no entry. A
     * pending render becomes bitmap with status READY, and a missing pendingBitmap leaves status
     * FAILED.
     */
    public final void onRenderComplete(int page, Object extra) {
        PageEntry entry = getPage(page);
        if (entry != null) {
            entry.status = PageEntry.STATUS_READY;
            if (entry.pendingBitmap != null) {
                entry.bitmap = entry.pendingBitmap;
                entry.pendingBitmap = null;
            } else {
                entry.status = PageEntry.STATUS_FAILED;
            }
        }
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            PageListener callback = (PageListener) iterator.next();
            if (callback != null) {
                callback.onPageRendered(page, extra);
            }
        }
    }

    public final void markReady(int page) {
        PageEntry entry = getPage(page);
        if (entry != null) {
            entry.status = PageEntry.STATUS_READY;
        }
    }

    public final void requestRender(int page, int width, int height) {
        queueRender(page, width, height, null);
    }

    /**
     * Enqueues only READY pages whose bitmap is missing or of another size, then marks them
     * PENDING so repeated requests do not queue them twice. Example: a 400×300 bitmap requested at
     * 400×300 is skipped, and at 800×600 it is queued. The fourth argument is 1 when a
     * pendingBitmap exists and 2 otherwise.
     */
    private void queueRender(int page, int width, int height, Object extra) {
        PageEntry entry = getPage(page);
        if (entry != null) {
            if (entry.status == PageEntry.STATUS_FAILED && this.failCount > 3) {
                entry.status = PageEntry.STATUS_READY;
            }
            if (this.renderManager != null && entry.status == PageEntry.STATUS_READY && !(entry.bitmap != null && entry.bitmap.getWidth() == width && entry.bitmap.getHeight() == height)) {
                this.renderManager.enqueuePage(page, width, height, entry.pendingBitmap != null ? 1 : 2, entry.loaded, extra);
                entry.status = PageEntry.STATUS_PENDING;
            }
        }
    }

    /**
     * Inclusive of both ends: 2..4 queues pages 2, 3 and 4, and from > to queues nothing.
     */
    public final void queueRenderRange(int from, int to, int width, int height, Object extra) {
        while (from <= to) {
            queueRender(from, width, height, extra);
            from++;
        }
    }

    /**
     * After calling recycleOutside on the manager, nulls both bitmaps of each entry outside
     * from..to inclusive.
     */
    public final void clearBitmapsOutside(int from, int to) {
        if (this.renderManager != null) {
            this.renderManager.recycleOutside(from, to);
        }
        int count = this.pages.size();
        for (int i = 0; i < count; i++) {
            if (i < from || i > to) {
                PageEntry entry = getPage(i);
                if (entry != null) {
                    entry.bitmap = null;
                    entry.pendingBitmap = null;
                }
            }
        }
    }

    /**
     * Moves the page's bitmap into pendingBitmap, so the next queueRender for a READY page
     * enqueues it again; returns false when there is no entry or no bitmap.
     */
    public final boolean demoteBitmap(int keepFrom, int keepTo, int page, boolean offerToQueue) {
        boolean isFinished = true;
        if (this.renderManager != null) {
            this.renderManager.recycleOutside(keepFrom, keepTo);
        }
        PageEntry entry = getPage(page);
        if (entry == null || entry.bitmap == null) {
            isFinished = false;
        } else {
            entry.pendingBitmap = entry.bitmap;
            entry.bitmap = null;
        }
        return isFinished;
    }

    public final void interruptRender() {
        if (this.renderManager != null) {
            this.renderManager.recycleAll();
        }
    }

    /**
     * Wraps a SaveTask in a RenderRequest with index -1 and priority 1 and offers it to the
     * background queue; without a render manager nothing is queued.
     */
    public final void scheduleSave(String targetPath, String backupPath, boolean notify, TalmeTix reader) {
        SaveTask task = new SaveTask(this, reader, backupPath, targetPath, notify);
        if (this.renderManager != null) {
            RenderRequest job = new RenderRequest();
            job.index = -1;
            job.priority = 1;
            job.task = task;
            this.renderManager.backgroundQueue.offer(job);
        }
    }

    /**
     * With overwrite false it always copies. With overwrite true it copies when dst is missing or
     * shorter than half of src. Example: for a 1000-byte src, a 400-byte dst is replaced and a
     * 600-byte dst is kept.
     */
    public static void copyFileIfNeeded(String src, String dst, boolean overwrite) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (overwrite) {
            if (!dstFile.exists()) {
                BitmapRenderer.copy(src, dst);
            } else if (dstFile.exists()) {
                if (dstFile.length() < srcFile.length() / 2) {
                    BitmapRenderer.copy(src, dst);
                }
            }
        } else {
            BitmapRenderer.copy(src, dst);
        }
    }

    /**
     * Deletes a file directly and a directory depth-first, children before the directory itself; a
     * missing target does nothing.
     */
    public static void deleteRecursively(File target) {
        int i = 0;
        if (target.exists()) {
            if (target.isFile()) {
                target.delete();
                return;
            }
            if (target.isDirectory()) {
                File[] children = target.listFiles();
                int length = children.length;
                while (i < length) {
                    deleteRecursively(children[i]);
                    i++;
                }
                target.delete();
            }
        }
    }
}

package com.LorriLor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Render thread: takes queued pages one at a time and draws those the callback still wants. A page
 * of index -1 is the end marker; it, or running set to false, ends the loop.
 */
public final class PageLoader implements Runnable {

    private final String TAG = "PageLoader";

    AtomicBoolean running = new AtomicBoolean(false);
    BlockingQueue<PPTPage> queue = new LinkedBlockingQueue<PPTPage>();
    Thread thread = null;

    final PPTCodec codec;
    private volatile PageLoadCallback callback = null;

    public PageLoader(PPTCodec codec) {
        this.codec = codec;
    }

    public void setCallback(PageLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops every queued page and marks it as not queued (MODE_SINGLE), so it is queued again the
     * next time it is drawn.
     */
    public void cancelPending() {
        PPTPage page;
        while ((page = this.queue.poll()) != null) {
            page.setPage(ViewMode.MODE_SINGLE);
        }
    }

    @Override
    public void run() {
        while (this.running.get()) {
            PPTPage page;
            try {
                page = this.queue.take();
            } catch (InterruptedException e) {
                break;
            }
            if (page.getIndex() == -1 || !this.running.get()) {
                break;
            }

            PageLoadCallback callback = this.callback;
            if (!callback.isPageWanted(page.getIndex())) {
                callback.onPageSkipped(page);
                continue;
            }
            try {
                // The renderer shows the page as soon as its first image is drawn (PPTPage.apply);
                // refresh then swaps in the finished back buffer.
                page.ensureBuffer();
                this.codec.renderPageTo(page, callback);
                page.refresh();
                callback.onPageReady(page);
            } catch (OutOfMemoryError e) {
                callback.recycle();
            }
        }
    }
}

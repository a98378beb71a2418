package com.LorriLor;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * One PPTPage per page index, the page geometry of the two views and the choice of pages to queue
 * on the render thread. A page is shown at displayWidth x displayHeight, with the shape of the
 * document's pages; page i of the strip starts at i * getPageStep().
 */
public final class PageCacheManager {

    private final String TAG = "PageCacheManager";

    private PageLoader loader;
    private int pageCount;
    private PPTPage[] pages = new PPTPage[0];

    private float displayWidth = 0;
    private float displayHeight = 0;
    private float margin = 0;
    private float gap = 0;

    public PageCacheManager(PageLoader loader, int pageCount) {
        this.loader = loader;
        this.pageCount = pageCount;
    }

    public void initPages() {
        this.pages = new PPTPage[this.pageCount];
        for (int i = 0; i < this.pageCount; i++) {
            this.pages[i] = new PPTPage();
            this.pages[i].setIndex(i);
        }
    }

    /**
     * With keepPages false the pages themselves are dropped as well as their bitmaps.
     */
    public void releaseAll(boolean keepPages) {
        for (PPTPage page : this.pages) {
            page.release();
        }
        if (!keepPages) {
            this.pages = new PPTPage[0];
        }
    }

    /**
     * The page fills width less a margin on each side, and gap lies below it. For example, width
     * 1080, margin 0 and a 720x540 page give 1080x810. Every page renders at that size.
     */
    public void updateLayout(float width, float margin, float gap) {
        this.margin = margin;
        this.gap = gap;
        this.displayWidth = width - 2 * margin;
        this.displayHeight = heightFor(this.displayWidth);
        for (PPTPage page : this.pages) {
            resize(page, this.displayWidth);
        }
    }

    /**
     * Changes only the render size of the current page and its neighbours: the single-page view
     * zooms its canvas itself, so the display size stays.
     */
    public void updatePageLayout(float width, float margin, float gap, int curPage) {
        for (int i = Math.max(0, curPage - 1); i <= Math.min(this.pages.length - 1, curPage + 1); i++) {
            resize(this.pages[i], width - 2 * margin);
        }
    }

    public float getPageStep() {
        return this.displayHeight + this.gap;
    }

    public float getDisplayWidth() {
        return this.displayWidth;
    }

    public float getDisplayHeight() {
        return this.displayHeight;
    }

    public float getMargin() {
        return this.margin;
    }

    public float getGap() {
        return this.gap;
    }

    /**
     * Draws what the page has (white before its first render) and queues it when it is not ready
     * and not queued yet.
     */
    public void drawPage(Canvas canvas, int index, RectF dest) {
        if (index < 0 || index >= this.pages.length) {
            return;
        }
        PPTPage page = this.pages[index];
        page.draw(canvas, dest);
        if (!page.isReady() && page.getState() == ViewMode.MODE_SINGLE) {
            enqueue(page);
        }
    }

    /**
     * Queues the pages first..last that are not ready, and frees those more than one page away.
     */
    public void loadRange(int first, int last) {
        for (int i = 0; i < this.pages.length; i++) {
            if (i >= first && i <= last) {
                if (!this.pages[i].isReady() && this.pages[i].getState() != ViewMode.MODE_DOUBLE) {
                    enqueue(this.pages[i]);
                }
            } else if (i < first - 1 || i > last + 1) {
                this.pages[i].release();
            }
        }
    }

    /**
     * The single-page view: queues the page, then the next one in the reading direction, then the
     * other neighbour, and frees the rest.
     */
    public void onPageSelected(int page, boolean forward) {
        int next = forward ? page + 1 : page - 1;
        int other = forward ? page - 1 : page + 1;
        for (int i = 0; i < this.pages.length; i++) {
            if (Math.abs(i - page) > 1) {
                this.pages[i].release();
            }
        }
        for (int i : new int[]{page, next, other}) {
            if (i >= 0 && i < this.pages.length && !this.pages[i].isReady()
                    && this.pages[i].getState() != ViewMode.MODE_DOUBLE) {
                enqueue(this.pages[i]);
            }
        }
    }

    // MODE_DOUBLE marks a queued page until the render thread hands it back.
    private void enqueue(PPTPage page) {
        page.setPage(ViewMode.MODE_DOUBLE);
        this.loader.queue.offer(page);
    }

    private void resize(PPTPage page, float width) {
        page.setSize(Math.round(width), Math.round(heightFor(width)));
        if (page.getState() == ViewMode.MODE_SCROLL) {
            page.setPage(ViewMode.MODE_SINGLE);
        }
    }

    private float heightFor(float width) {
        PPTCodec codec = this.loader.codec;
        if (codec.getPageWidth() == 0) {
            return 0;
        }
        return width * codec.getPageHeight() / codec.getPageWidth();
    }
}

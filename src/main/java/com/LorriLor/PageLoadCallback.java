package com.LorriLor;

/**
 * The view the render thread works for: it says which pages it still wants and hears when a page
 * is drawn, skipped, or when memory ran out.
 */
public interface PageLoadCallback {
    boolean isPageWanted(int pageIndex);

    void onPageReady(PageRenderer page);

    void onPageSkipped(PageRenderer page);

    void recycle();
}

/*
 * Redraws the page view's current page by refreshing that slide.
 */
package com.quaviza.reader.render;

final class RelayoutTask implements Runnable {
    private PageView2 view;

    RelayoutTask(PageView2 view) {
        this.view = view;
    }

    public final void run() {
        this.view.refreshSlide(this.view.currentPage);
    }
}

package com.quaviza.reader.render;

final class PageSwitchTask implements Runnable {
    private PageView2 view;
    /**
     * Stays -1 unless set before the task runs; run passes it to refreshSlide as is.
     */
    int targetPage;

    PageSwitchTask(PageView2 pageView) {
        this.view = pageView;
        this.targetPage = -1;
    }

    @Override
    public final void run() {
        this.view.refreshSlide(this.targetPage);
    }
}

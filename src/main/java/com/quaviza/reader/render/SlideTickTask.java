/*
 * Brings the current slide's selected shape forward, and does nothing when no slide is current.
 */
package com.quaviza.reader.render;

final class SlideTickTask implements Runnable {
    private PageView2 view;

    SlideTickTask(PageView2 view) {
        this.view = view;
    }

    public final void run() {
        if (this.view.getCurrentSlide() != null) {
            this.view.getCurrentSlide().bringSelectedForward();
        }
    }
}

/*
 * Rebuilds the view's cursor path from the current slide's selected shape and asks for a redraw.
 */
package com.quaviza.reader.render;

import android.graphics.Path;

import com.quaviza.layout2.GroupShape;

final class ShapePathUpdater implements Runnable {
    private PageView2 view;

    ShapePathUpdater(PageView2 view) {
        this.view = view;
    }

    public final void run() {
        if (this.view.getCurrentSlide() != null) {
            // Cleared before the selected outline is appended, so only the current selection is
            // drawn.
            this.view.cursorPath.reset();
            GroupShape slide = this.view.getCurrentSlide();
            Path path = this.view.cursorPath;
            this.view.getPageWidth();
            this.view.getPageHeight();
            slide.appendSelectedPath(path);
            // postInvalidate, unlike invalidate, may be called from a non-UI thread.
            this.view.postInvalidate();
        }
    }
}

/*
 * Packs the current page position into a Bundle and delivers it to the controller's listener as a
 * progress callback, optionally followed by a second, end callback.
 */
package com.quaviza.reader.render;

import android.os.Bundle;

final class PageProgressNotifier implements Runnable {
    private TalmeTix controller;
    private int pageIndex;
    private int pageCount;
    private boolean notifyEnd;

    PageProgressNotifier(TalmeTix controller, int pageIndex, int pageCount, boolean notifyEnd) {
        this.controller = controller;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.notifyEnd = notifyEnd;
    }

    public final void run() {
        Bundle data = new Bundle();
        // The index is zero-based but cur_page is one-based: index 0 is reported as page 1.
        data.putInt("cur_page", this.pageIndex + 1);
        data.putInt("page_count", this.pageCount);
        if (this.controller.readerView != null) {
            data.putBoolean("enable_seek", this.controller.readerView.canScroll());
        }
        if (this.controller.callbackListener != null) {
            this.controller.callbackListener.callbackAction(1, data, null);
            // The end callback is skipped for an empty document even when notifyEnd is set.
            if (this.notifyEnd && this.pageCount > 0) {
                this.controller.callbackListener.callbackAction(14, null, null);
            }
        }
    }
}

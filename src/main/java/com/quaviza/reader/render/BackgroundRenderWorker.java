/*
 * Runs the background render loop. It blocks on the priority-ordered background queue and renders
 * each page request under the shared render lock. The request then goes back to the renderer's
 * pool for reuse. Requests with a negative index carry an optional task instead of a page.
 */
package com.quaviza.reader.render;

final class BackgroundRenderWorker implements Runnable {
    private PageRenderer renderer;

    BackgroundRenderWorker(PageRenderer renderer) {
        this.renderer = renderer;
    }

    public final void run() {
        try {
            while (this.renderer.running.get()) {
                RenderRequest r = (RenderRequest) this.renderer.backgroundQueue.take();
                // running is checked again after take() because stop() clears it and then offers a
                // sentinel only to wake this thread.
                if (!this.renderer.running.get()) {
                    break;
                } else if (r.index < 0) {
                    if (r.task != null) {
                        r.task.run();
                    }
                } else {
                    this.renderer.renderLock.lock();
                    try {
                        this.renderer.callback.tryRenderBitmap(r.index, r.width, r.height);
                        this.renderer.callback.onRenderComplete(r.index, r.data);
                    } finally {
                        this.renderer.renderLock.unlock();
                    }
                    this.renderer.pool.offer(r);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.renderer.finished = true;
    }
}

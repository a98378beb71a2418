/*
 * Runs the foreground render loop. It takes requests in arrival order from the bounded foreground
 * queue and makes sure the slide is loaded. It renders at once only when no other foreground
 * request waits and the render lock is free. Otherwise the request moves to the background queue,
 * where it is ordered by priority.
 */
package com.quaviza.reader.render;

final class DirectRenderWorker implements Runnable {
    private PageRenderer renderer;

    DirectRenderWorker(PageRenderer renderer) {
        this.renderer = renderer;
    }

    public final void run() {
        try {
            while (true) {
                if (!this.renderer.running.get()) {
                    break;
                }
                RenderRequest r = (RenderRequest) this.renderer.foregroundQueue.take();
                if (r.index < 0) {
                    if (r.task != null) {
                        r.task.run();
                    }
                } else {
                    this.renderer.callback.ensureSlideLoaded(r.index);
                    // running is rechecked after loading, so a stop() issued meanwhile ends the
                    // loop before any render.
                    if (!this.renderer.running.get()) {
                        break;
                    } else if (this.renderer.foregroundQueue.size() != 0 || this.renderer.renderLock.isLocked()) {
                        // busy: hand the request over to the background worker
                        this.renderer.backgroundQueue.offer(r);
                    } else {
                        this.renderer.renderLock.lock();
                        try {
                            this.renderer.callback.tryRenderBitmap(r.index, r.width, r.height);
                            this.renderer.callback.onRenderComplete(r.index, r.data);
                        } finally {
                            this.renderer.renderLock.unlock();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Set when the loop ends, whether through stop() or through an exception.
        this.renderer.finished = true;
    }
}

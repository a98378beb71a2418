/*
 * Coordinates page rendering across two worker threads through shared queues. enqueuePage fills a
 * pooled RenderRequest and puts it on the bounded foreground queue or the priority-ordered
 * background queue. The workers take from those queues and render through the callback under
 * renderLock. The recycle methods drop queued foreground requests and mark their pages ready, and
 * stop() shuts the workers down and waits for them.
 */
package com.quaviza.reader.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class PageRenderer {
    Thread foregroundThread;
    Thread backgroundThread;
    /**
     * Filled with 20 reusable requests at construction; offer() on a full pool simply drops the
     * extra request.
     */
    final ArrayBlockingQueue<RenderRequest> pool = new ArrayBlockingQueue(20);
    final ArrayBlockingQueue<RenderRequest> foregroundQueue;
    final PriorityBlockingQueue<RenderRequest> backgroundQueue;
    /**
     * Cleared by stop(); both workers check it to decide when to leave their loops.
     */
    final AtomicBoolean running = new AtomicBoolean(true);
    public boolean finished = false;
    SlideRenderer callback = null;
    private String name = null;
    ReentrantLock renderLock = new ReentrantLock();
    Runnable startTask = null;
    Runnable stopTask = null;

    public PageRenderer(SlideRenderer callback, String name) {
        this.name = name;
        this.foregroundQueue = new ArrayBlockingQueue(20);
        // PriorityBlockingQueue is unbounded; 10 is only its initial capacity, so offers here
        // never fail.
        this.backgroundQueue = new PriorityBlockingQueue(10);
        for (int i = 0; i < 20; i++) {
            this.pool.offer(new RenderRequest());
        }
        this.callback = callback;
    }

    public final void enqueuePage(int index, int width, int height, int priority, boolean background, Object relayout) {
        RenderRequest r = null;
        // If the pool is empty, or another thread empties it between size() and poll(), a fresh
        // request is allocated.
        if (this.pool.size() > 0) {
            r = (RenderRequest) this.pool.poll();
        }
        if (r == null) {
            r = new RenderRequest();
        }
        r.index = index;
        r.width = width;
        r.height = height;
        r.priority = priority;
        r.data = relayout;
        if (!background) {
            // offer() does not block: with 20 requests already waiting, the new one is not queued.
            this.foregroundQueue.offer(r);
        } else {
            this.backgroundQueue.offer(r);
        }
    }

    public final void recycleOutside(int firstVisible, int lastVisible) {
        RenderRequest r;
        List<RenderRequest> keep = new ArrayList();
        List<RenderRequest> items = new ArrayList();
        this.foregroundQueue.drainTo(items);
        Iterator<RenderRequest> i$ = items.iterator();
        while (i$.hasNext()) {
            r = (RenderRequest) i$.next();
            // The visible range is inclusive: with firstVisible 3 and lastVisible 5, queued pages
            // 1, 4 and 7 leave only 4 queued and send 1 and 7 back to the pool.
            if (r.index < firstVisible || r.index > lastVisible) {
                if (this.callback != null) {
                    this.callback.markReady(r.index);
                }
                this.pool.offer(r);
            } else {
                keep.add(r);
            }
        }
        // Kept requests are re-offered in their original order.
        i$ = keep.iterator();
        while (i$.hasNext()) {
            this.foregroundQueue.offer((RenderRequest) i$.next());
        }
    }

    public final void recycleAll() {
        List<RenderRequest> items = new ArrayList();
        this.foregroundQueue.drainTo(items);
        for (RenderRequest r : items) {
            if (this.callback != null) {
                this.callback.markReady(r.index);
            }
            this.pool.offer(r);
        }
    }

    public final void stop() {
        // running is cleared before the sentinels go out, so a woken worker sees it and exits.
        this.running.set(false);
        recycleAll();
        // sentinel request that wakes the workers blocked on take()
        RenderRequest r = new RenderRequest();
        r.index = -1;
        r.priority = -1;
        this.foregroundQueue.offer(r);
        this.foregroundQueue.offer(r);
        this.backgroundQueue.offer(r);
        try {
            if (this.foregroundThread != null) {
                this.foregroundThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.foregroundThread = null;
        try {
            if (this.backgroundThread != null) {
                this.backgroundThread.join();
            }
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        this.backgroundThread = null;
        this.foregroundQueue.clear();
        this.callback = null;
    }
}

/*
 * One render job, or with a negative index a job that runs task. Requests compare by ascending
 * priority, so a priority queue hands out the lowest value first, e.g. stop()'s -1 ahead of the
 * default 2.
 */
package com.quaviza.reader.render;

public final class RenderRequest implements Comparable<RenderRequest> {
    public int index;
    public int width;
    public int height;
    public int priority = 2;
    public Object data = null;
    Runnable task = null;

    public final int compareTo(RenderRequest o) {
        if (this.priority > o.priority) {
            return 1;
        }
        if (this.priority < o.priority) {
            return -1;
        }
        return 0;
    }
}

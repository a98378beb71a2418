/*
 * Per-slide state held by SlideRenderer: a render status (0 ready, 1 pending, 2 failed), the
 * lazily loaded slide, and its shown and pending bitmaps.
 */
package com.quaviza.reader.render;

import android.graphics.Bitmap;

import com.quaviza.layout2.GroupShape;

public final class PageEntry {
    public static int STATUS_READY = 0;
    public static int STATUS_PENDING = STATUS_READY + 1;
    public static int STATUS_FAILED = STATUS_PENDING + 1;
    public int status = STATUS_READY;
    public boolean loaded = false;
    public Bitmap bitmap = null;
    public Bitmap pendingBitmap = null;
    public GroupShape slide = null;
}

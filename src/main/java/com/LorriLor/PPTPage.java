/*
 * Holds one page's rendered image in two bitmaps: a back buffer that rendering draws into, and a
 * front buffer that draw shows. ensureBuffer allocates a white back buffer at the size given to
 * setSize. After rendering, apply copies it to the front and notifies the callback, while refresh
 * moves it over without copying. Every write to the front buffer happens under bufferLock, which
 * draw also holds, so a bitmap is not recycled while it is being drawn. state carries the ViewMode
 * value set by the view.
 */
package com.LorriLor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.StyleSource;

public final class PPTPage extends StyleSource implements PageRenderer {

    private final String TAG = "PPTPage";

    /**
     * Render target. It is null until ensureBuffer, and null again after refresh hands it to the
     * front.
     */
    private Bitmap backBuffer = null;
    /**
     * Bitmap shown by draw. It is replaced or recycled only while bufferLock is held.
     */
    private Bitmap frontBuffer = null;
    private DocumentHandle pageSource = null;
    private Lock bufferLock;
    private Paint paint;
    public PageLoader frame = null;
    private int width;
    private int height;
    private int state;
    /**
     * Slide index this page renders. Setting it discards the image of the previous slide.
     */
    private int index;

    /**
     * Promotes the back buffer to the front and recycles the old front. The back buffer is then
     * nulled, so the next render must call ensureBuffer again.
     */
    public synchronized void refresh() {
        this.bufferLock.lock();
        if (this.frontBuffer != null) {
            this.frontBuffer.recycle();
        }
        this.frontBuffer = this.backBuffer;
        this.bufferLock.unlock();
        this.backBuffer = null;
    }

    @Override
    public void release() {
        recycleFrontBuffer();
    }

    public int getState() {
        return this.state;
    }

    @Override
    public void setPage(int state) {
        this.state = state;
    }

    /**
     * paint serves both as the filtering paint for the bitmap in draw and as the white fill used
     * when no image exists.
     */
    public PPTPage() {
        this.bufferLock = new ReentrantLock();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        backBuffer = null;
        this.state = ViewMode.MODE_SINGLE;
    }

    /**
     * Allocates a width by height ARGB_8888 bitmap filled with white. An OutOfMemoryError is
     * turned into false, but a zero size makes createBitmap throw IllegalArgumentException, which
     * is not caught here.
     */
    private boolean allocateBuffer(){

        try {
            this.backBuffer = Bitmap.createBitmap(this.width, this.height,
                    Bitmap.Config.ARGB_8888);
            this.backBuffer.eraseColor(Color.WHITE);
        } catch (OutOfMemoryError e) {
            this.backBuffer = null;
            return false;
        }

        return this.backBuffer != null;
    }

    /**
     * Returns true only if this call allocated a new buffer. An existing back buffer yields false
     * and is left untouched.
     */
    public boolean ensureBuffer() {

        if (this.backBuffer != null) {
            return false;
        }

        allocateBuffer();

        return this.backBuffer != null;
    }

    /**
     * The isRecycled check keeps a bitmap from being recycled twice. state is reset to MODE_SINGLE
     * whether or not an image existed.
     */
    public void recycleFrontBuffer() {
        this.bufferLock.lock();
        if (this.frontBuffer != null && !this.frontBuffer.isRecycled()) {
            this.frontBuffer.recycle();
            this.frontBuffer = null;
        }
        this.bufferLock.unlock();
        this.state = ViewMode.MODE_SINGLE;
    }

    @Override
    public boolean isReady() {
        // An image rendered at an earlier size counts as not ready, such as a 1080x1920 front
        // buffer after setSize(1440, 2560).
        return frontBuffer != null && frontBuffer.getWidth() == width && frontBuffer.getHeight() == height;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Scales the image uniformly by target width over bitmap width, so a 540-wide image in a
     * 1080-wide rectangle is drawn at 2x. With no usable image, it fills the rectangle white
     * instead.
     */
    @Override
    public void draw(Canvas canvas, RectF targetRect) {
        this.bufferLock.lock();
        if (this.frontBuffer != null && !this.frontBuffer.isRecycled()) {
            float scale = targetRect.width() / this.frontBuffer.getWidth();
            canvas.save();
            canvas.translate(targetRect.left, targetRect.top);
            canvas.scale(scale, scale);
            canvas.drawBitmap(this.frontBuffer, 0, 0, paint);
            canvas.restore();
        } else {
            canvas.drawRect(targetRect, this.paint);
        }
        this.bufferLock.unlock();
    }

    public void setIndex(int index) {
        this.index = index;

        this.bufferLock.lock();
        if (this.frontBuffer != null) {
            this.frontBuffer.recycle();
            this.frontBuffer = null;
        }
        this.bufferLock.unlock();
    }

    public int getIndex() {
        return this.index;
    }

    public Bitmap getBackBuffer() {
        return this.backBuffer;
    }

    /**
     * Copies only when no front image exists yet and a back buffer does. The copy is made outside
     * the lock, and any Throwable, out of memory included, returns false. The back buffer stays
     * with this page.
     */
    private boolean copyBackToFront() {
        Bitmap copy = null;
        if (this.frontBuffer == null && backBuffer != null) {
            try {
                copy = Bitmap.createBitmap(this.backBuffer);
            } catch (Throwable e) {
                return false;
            }
            this.bufferLock.lock();
            if (this.frontBuffer != null) {
                this.frontBuffer.recycle();
            }
            this.frontBuffer = copy;
            this.bufferLock.unlock();
            return true;
        }
        return false;
    }

    /**
     * param must be a PageLoadCallback, or the cast throws. The callback fires only when a copy
     * was actually made.
     */
    @Override
    public void apply(Object param) {
        PageLoadCallback callback = (PageLoadCallback) param;
        if (copyBackToFront()) {
            callback.onPageReady(this);
        }
    }

    @Override
    public Effect createStyle() {
        return null;
    }
}

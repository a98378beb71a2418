/*
 * Draws a draggable handle at an anchor point, either as a bitmap aligned around the anchor or,
 * without a bitmap, as a gray 40 by 80 rectangle. It hit-tests touches against the bounds stored
 * by the last draw. onTouch therefore depends on draw having run at least once, because bounds
 * start empty. A hit below imageTop records a negative dragOffset.
 */
package com.quaviza.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public final class DragHandle {
    /**
     * ALIGN_RIGHT puts the bitmap to the left of the anchor and ALIGN_LEFT to its right, as the
     * offsets in draw show.
     */
    private static int ALIGN_RIGHT = 1;
    public static int ALIGN_CENTER = 2;
    private static int ALIGN_LEFT = 3;
    public int dragOffset = 0;
    private Bitmap image = null;
    public PointF anchor = null;
    private RectF bounds;
    private int pointerState = 0;
    private int handleSize = 50;
    private PointF lastPoint = null;
    private int align = ALIGN_CENTER;
    /**
     * Top edge the bitmap is drawn at; anchor.y only sets the top of the hit bounds.
     */
    float imageTop = 0.0f;
    private Paint handlePaint = new Paint();

    public DragHandle() {
        this.handlePaint.setColor(Color.GRAY);
        this.bounds = new RectF();
        this.anchor = new PointF();
        this.lastPoint = new PointF();
    }

    public final void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public final void setAlign(int align) {
        this.align = align;
    }

    public final void setAnchor(float x, float y) {
        this.anchor.set(x, y);
    }

    public final void draw(Canvas canvas) {
        if (this.image == null) {
            // Without a bitmap the hit box is 40 wide, centered on anchor.x, and reaches 80 below
            // anchor.y.
            this.bounds.set(this.anchor.x - 20.0f, this.anchor.y, this.anchor.x + 20.0f, this.anchor.y + 80.0f);
            canvas.drawRect(this.bounds, this.handlePaint);
            return;
        }
        // The bitmap is drawn from anchor.x − offsetRight, and bounds span anchor.x − offsetRight
        // to anchor.x + offset. For a 40 px bitmap, center covers −20 to +20 and left covers 0 to
        // +40. Right covers −40 to 0.
        int halfWidth = this.image.getWidth() / 2;
        int offset = halfWidth;
        int offsetRight = halfWidth;
        if (ALIGN_CENTER == this.align) {
            offsetRight = halfWidth;
        } else if (ALIGN_RIGHT == this.align) {
            offsetRight = this.image.getWidth();
            offset = 0;
        } else if (ALIGN_LEFT == this.align) {
            offset = this.image.getWidth();
            offsetRight = 0;
        }
        this.bounds.set(this.anchor.x - ((float) offsetRight), this.anchor.y, this.anchor.x + ((float) offset), this.imageTop + ((float) this.image.getHeight()));
        canvas.drawBitmap(this.image, this.anchor.x - ((float) offsetRight), this.imageTop, this.handlePaint);
    }

    public final boolean onTouch(float x, float y) {
        if (this.bounds.contains(x, y)) {
            this.dragOffset = 0;
            if (y > this.imageTop) {
                // Example: imageTop 100 and a touch at y 130 give dragOffset (100 − 130) − 1 =
                // −31; hits at or above imageTop leave it at 0.
                this.dragOffset = (int) ((this.imageTop - y) - 1.0f);
            }
            return true;
        }
        return false;
    }

    /**
     * Inclusive of both edges, and ignores x.
     */
    public final boolean isWithinVertical(float y) {
        return y >= this.bounds.top && y <= this.bounds.bottom;
    }
}

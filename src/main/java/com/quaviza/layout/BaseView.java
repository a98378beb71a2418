/*
 * Runs a two-pass measure-then-layout protocol for one node of a view tree, plus a draw hook.
 * measure runs onMeasure only when the specs differ from the last call or a forced bit is set,
 * checks that a size was recorded, and marks the view as needing layout. layout stores the new
 * edges and calls onLayout when the edges moved or that mark is set. The two passes share state
 * through the bits of privateFlags. A measure spec keeps a mode in its top two bits and a size in
 * its low 30 bits.
 */
package com.quaviza.layout;

import android.graphics.Canvas;

import com.quaviza.chart.ChartHost;

public class BaseView {
    public int left, top;
    public int right, bottom;
    int measuredWidth, measuredHeight;
    /**
     * Specs from the previous measure call. The next call compares against them to decide whether
     * onMeasure must run again.
     */
    private int lastWidthSpec = Integer.MIN_VALUE;
    private int lastHeightSpec = Integer.MIN_VALUE;

    // set once onMeasure has stored the measured dimension
    private static final int FLAG_CACHED_DIMENSION = 0x00000800;

    private static final int FLAG_DIMENSION_DIRTY = 0x00200000;

    private static final int FLAG_LAYOUT_DIMENSION_MODIFIED = 0x80000000;

    private static final int FLAG_LAYOUT_POSITION_MODIFIED = 0x00000020;

    /**
     * Bit set read and written by measure, layout and propagateChange. Each FLAG_ constant names
     * one bit in it.
     */
    int privateFlags;

    // forces a new measure pass; cleared after layout
    private static final int FLAG_LAYOUT_DIMENSION_EXACT = 0x00001000;

    private static final int FLAG_NEEDS_LAYOUT = 0x00002000;

    private LayoutParams layoutParams;

    ChartHost attachInfo;

    /**
     * When the view is not forced and both specs match the previous call, onMeasure is skipped and
     * the earlier measured size stays. Calling measure twice with the same specs runs onMeasure
     * once. The cached bit is cleared just before onMeasure, so the check afterwards proves that
     * this call set the size, not an earlier one.
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean forceLayout = (privateFlags & FLAG_LAYOUT_DIMENSION_EXACT) == FLAG_LAYOUT_DIMENSION_EXACT;

        final boolean specChanged = widthMeasureSpec != lastWidthSpec
            || heightMeasureSpec != lastHeightSpec;

        if (forceLayout || specChanged) {
            privateFlags &= ~FLAG_CACHED_DIMENSION;

            onMeasure(widthMeasureSpec, heightMeasureSpec);

            if ((privateFlags & FLAG_CACHED_DIMENSION) != FLAG_CACHED_DIMENSION) {
                throw new IllegalStateException(getClass().getName()
                        + "#onMeasure() did not set the measured dimension by calling setMeasuredDimension()");
            }

            // Marks the view so that the next layout call runs onLayout even if its edges do not
            // change.
            privateFlags |= FLAG_NEEDS_LAYOUT;
        }

        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
    }

    /**
     * With a size of 0, getDefaultSize gives the spec size for exact or at-most specs and 0 for
     * unspecified ones.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimensionInternal(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        setMeasuredDimensionInternal(measuredWidth, measuredHeight);
    }

    /**
     * Setting the cached bit is what satisfies the check in measure, so any override of onMeasure
     * must end up here through setMeasuredDimension.
     */
    private void setMeasuredDimensionInternal(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;

        privateFlags |= FLAG_CACHED_DIMENSION;
    }

    /**
     * changed compares each edge, while sizeChanged compares width and height. A move from
     * (0,0,100,50) to (10,10,110,60) is changed but not resized.
     */
    public final void layout(int vl, int vt, int vr, int vb) {
        final boolean changed = (left != vl) || (right != vr) || (top != vt) || (bottom != vb);

        if (changed) {
            final int oldPositionFlag = privateFlags & FLAG_LAYOUT_POSITION_MODIFIED;

            final int oldl = left;
            final int oldt = top;
            final int oldr = right;
            final int oldb = bottom;

            final boolean sizeChanged = (vr - vl) != (oldr - oldl) || (vb - vt) != (oldb - oldt);

            // propagateChange runs once before the edges are stored and once after the position
            // bit is set. The saved position bit is then ORed back, so a bit that was set before
            // this call survives propagateChange clearing it.
            propagateChange(sizeChanged);

            left = vl;
            top = vt;
            right = vr;
            bottom = vb;

            privateFlags |= FLAG_LAYOUT_POSITION_MODIFIED;
            propagateChange(sizeChanged);
            privateFlags |= oldPositionFlag;
        }

        // onLayout runs when the edges moved or a measure pass has run since the last layout. The
        // needs-layout bit is then cleared.
        if (changed || (privateFlags & FLAG_NEEDS_LAYOUT) == FLAG_NEEDS_LAYOUT) {
            onLayout(changed, vl, vt, vr, vb);

            privateFlags &= ~FLAG_NEEDS_LAYOUT;
        }

        // The forcing bit is cleared on every layout, so a forced re-measure lasts only until the
        // next layout.
        privateFlags &= ~FLAG_LAYOUT_DIMENSION_EXACT;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Acts only when the position bit is set or the dimension-modified bit is clear. It clears the
     * position bit and sets dimension-dirty. When filter is true it also sets dimension-modified
     * and clears bit 0x00008000.
     */
    final void propagateChange(boolean filter) {
        final int flags = privateFlags;
        if ((flags & FLAG_LAYOUT_POSITION_MODIFIED) == FLAG_LAYOUT_POSITION_MODIFIED
                || (flags & FLAG_LAYOUT_DIMENSION_MODIFIED) != FLAG_LAYOUT_DIMENSION_MODIFIED) {
            privateFlags &= ~FLAG_LAYOUT_POSITION_MODIFIED;
            privateFlags |= FLAG_DIMENSION_DIRTY;

            if (filter) {
                privateFlags |= FLAG_LAYOUT_DIMENSION_MODIFIED;
                privateFlags &= ~0x00008000;
            }
        }
    }

    protected void dispatchDraw(Canvas canvas) {
    }

    protected void onDraw(Canvas canvas) {
    }

    /**
     * The view's own content is drawn first, so children painted by dispatchDraw appear on top of
     * it.
     */
    public void draw(Canvas canvas) {
        onDraw(canvas);

        dispatchDraw(canvas);
    }

    public final void setLayoutParams(LayoutParams params) {
        layoutParams = params;
    }

    public final LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * The low 24 bits hold the size, and the higher bits carry state such as the too-small marker.
     * A stored 0x1000064 reads as 100.
     */
    public final int getMeasuredWidth() {
        return measuredWidth & 0xffffff;
    }

    public final int getMeasuredHeight() {
        return measuredHeight & 0xffffff;
    }

    /**
     * Derived from the laid-out edges, not the measured size, so it reads 0 until layout has run.
     */
    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    public final int getMeasuredState() {
        return (measuredWidth & ~0xffffff) |
                ((measuredHeight >> 16) & ~0xff);
    }

    public final void setAttachInfo(ChartHost info) {
        attachInfo = info;
    }

    public final ChartHost getAttachInfo() {
        return attachInfo;
    }

    /**
     * An exact or at-most spec with size 300 gives 300. An unspecified spec gives the passed size.
     */
    private static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = measureSpec & 0xc0000000;
        int specSize = measureSpec & 0x3fffffff;

        // modes: 0 unspecified, Integer.MIN_VALUE at most, 0x40000000 exact
        switch (specMode) {
        case 0:
            result = size;
            break;
        case Integer.MIN_VALUE:
        case 0x40000000:
            result = specSize;
            break;
        }
        return result;
    }

    /**
     * With an at-most spec of 200, a desired size of 250 gives 200 plus the too-small marker, and
     * a desired 150 gives 150. An exact spec always gives its own size. The upper 8 bits of the
     * child state are ORed into the result.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        final int specMode = measureSpec & 0xc0000000;
        final int specSize = measureSpec & 0x3fffffff;
        final int result;
        switch (specMode) {
        case Integer.MIN_VALUE:
            if (specSize < size) {
                // 0x1000000 marks the measured size as too small
                result = specSize | 0x1000000;
            } else {
                result = size;
            }
            break;
        case 0x40000000:
            result = specSize;
            break;
        case 0:
        default:
            result = size;
        }
        return result | (childMeasuredState & ~0xffffff);
    }
}

/*
 * Measures and places children in a single row or column. onMeasure makes two passes: unweighted
 * children are measured first and their sizes plus leading margins summed into used, then weighted
 * children are sized from what remains. onLayout reads those measured sizes, so measure must run
 * before layout.
 */
package com.quaviza.layout;

/**
 * Lines its children up one after another, across (orientation 0) or down (orientation 1). Each
 * child is measured in the space the children before it leave; weighted children then share what
 * is left.
 */
public class LinearViewGroup extends ContainerView {
    /**
     * onMeasure and onLayout test only for 1, so any value other than 1 lays children out across.
     */
    private int orientation = 0;

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean vertical = orientation == 1;
        final int count = getChildCount();
        int used = 0;
        int cross = 0;
        float totalWeight = 0;

        for (int i = 0; i < count; i++) {
            final BaseView child = getChildAt(i);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Weighted children are only summed here; the space they get depends on every
            // unweighted child being measured first.
            if (lp instanceof LinearLayoutParams && ((LinearLayoutParams) lp).weight > 0) {
                totalWeight += ((LinearLayoutParams) lp).weight;
                continue;
            }
            if (vertical) {
                // The running used total is passed as the amount already taken on the main axis,
                // so each child is offered what earlier children left.
                measureChild(child, widthMeasureSpec, 0, heightMeasureSpec, used);
                // Only the leading margin (top, or left across) is added, here and in onLayout, so
                // both passes agree on offsets.
                used += child.getMeasuredHeight() + lp.topMargin;
                cross = Math.max(cross, child.getMeasuredWidth() + lp.leftMargin);
            } else {
                measureChild(child, widthMeasureSpec, used, heightMeasureSpec, 0);
                used += child.getMeasuredWidth() + lp.leftMargin;
                cross = Math.max(cross, child.getMeasuredHeight() + lp.topMargin);
            }
        }

        // What the unweighted children leave is split by weight; an unspecified size leaves none.
        final int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        // The top two bits are the mode and the low 30 the size; mode 0 leaves no free space.
        // Example: size 300 with a non-zero mode and 100 used gives free 200.
        final int free = (mainSpec & 0xc0000000) == 0 ? 0 : Math.max(0, (mainSpec & 0x3fffffff) - used);
        if (totalWeight > 0) {
            for (int i = 0; i < count; i++) {
                final BaseView child = getChildAt(i);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (!(lp instanceof LinearLayoutParams) || ((LinearLayoutParams) lp).weight <= 0) {
                    continue;
                }
                // Truncated to int: free 200 with weights 1 and 3 gives shares 50 and 150.
                final int share = (int) (free * ((LinearLayoutParams) lp).weight / totalWeight);
                if (vertical) {
                    // The weighted child's main-axis spec is its share with mode bits 0x40000000
                    // added; the cross axis follows its own layout size.
                    child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin, lp.width), share + 0x40000000);
                    // used grows by the share, not the measured size, so the total matches what
                    // was handed out.
                    used += share + lp.topMargin;
                    cross = Math.max(cross, child.getMeasuredWidth() + lp.leftMargin);
                } else {
                    child.measure(share + 0x40000000, getChildMeasureSpec(heightMeasureSpec, lp.topMargin, lp.height));
                    used += share + lp.leftMargin;
                    cross = Math.max(cross, child.getMeasuredHeight() + lp.topMargin);
                }
            }
        }

        if (vertical) {
            setMeasuredDimension(resolveSizeAndState(cross, widthMeasureSpec, 0), resolveSizeAndState(used, heightMeasureSpec, 0));
        } else {
            setMeasuredDimension(resolveSizeAndState(used, widthMeasureSpec, 0), resolveSizeAndState(cross, heightMeasureSpec, 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // pos starts at 0 and the left, top, right and bottom arguments are not read; each child
        // is offset by its leading margin, then pos advances by its measured size.
        int pos = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final BaseView child = getChildAt(i);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            if (orientation == 1) {
                pos += lp.topMargin;
                child.layout(lp.leftMargin, pos, lp.leftMargin + width, pos + height);
                pos += height;
            } else {
                pos += lp.leftMargin;
                child.layout(pos, lp.topMargin, pos + width, lp.topMargin + height);
                pos += width;
            }
        }
    }
}

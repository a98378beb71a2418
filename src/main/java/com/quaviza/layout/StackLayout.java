/*
 * Stacks all children in one shared area and sizes itself to the largest child plus its margin.
 * Each child is then placed by its gravity. Measurement first measures every child against the
 * parent spec. When this view's own size is not exact, it then re-measures the match-parent
 * children against the size just resolved. Layout reads each child's measured size and gravity to
 * compute its edges within this view.
 */
package com.quaviza.layout;

import android.view.Gravity;

import java.util.ArrayList;

public class StackLayout extends ContainerView {
    /**
     * Match-parent children collected during measurement and re-measured once this view's size is
     * known. The list is cleared on each onMeasure.
     */
    private final ArrayList remeasureChildren = new ArrayList(1);
    private boolean needsRemeasure = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        final int count = getChildCount();

        // 0xc0000000 masks the measure mode, 0x40000000 is the exact mode
        final boolean measureMatchParentChildren = (widthMeasureSpec & 0xc0000000) != 0x40000000
                || (heightMeasureSpec & 0xc0000000) != 0x40000000;

        remeasureChildren.clear();
        for (int i = 0; i < count; i++) {
            final BaseView child = getChildAt(i);
            // Each child gets the full parent spec with no used space, because the children
            // overlap rather than share space.
            measureChild(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();
            // Children of width 100 with margin 10 and width 80 with margin 40 give a maxWidth of
            // 120.
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin);
            childState |= child.getMeasuredState();

            if (measureMatchParentChildren) {
                // -1 means match parent
                if (lp.width == -1 || lp.height == -1) {
                    remeasureChildren.add(child);
                }
            }
        }

        // The height state is shifted left by 16 before it is resolved. With an at-most width of
        // 100 and a maxWidth of 120, the width becomes 100 with the too-small marker set.
        setMeasuredDimension(
                resolveSizeAndState(Math.max(maxWidth, 0), widthMeasureSpec, childState),
                resolveSizeAndState(Math.max(maxHeight, 0), heightMeasureSpec, childState << 16)
        );

        final int remeasureCount = remeasureChildren.size();
        // Re-measuring happens only with more than one collected child. A single match-parent
        // child keeps its first measurement.
        if (remeasureCount > 1) {
            for (int i = 0; i < remeasureCount; i++) {
                BaseView child = (BaseView) remeasureChildren.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                final int childWidthMeasureSpec;
                if (lp.width == -1) {
                    // With a measured width of 200 and a left margin of 10, the child gets an
                    // exact spec of 190.
                    final int width = getMeasuredWidth() - 0
                            - lp.leftMargin;
                    childWidthMeasureSpec = width + 0x40000000;
                } else {
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                            0 + lp.leftMargin, lp.width);
                }

                final int childHeightMeasureSpec;
                if (lp.height == -1) {
                    final int height = getMeasuredHeight() - 0
                            - lp.topMargin;
                    childHeightMeasureSpec = height + 0x40000000;
                } else {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                            0 + lp.topMargin, lp.height);
                }

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Coordinates are relative to this view, because drawChild translates by each child's left
        // and top.
        final int count = getChildCount();
        final int parentLeft = 0;
        final int parentRight = right - left;
        final int parentTop = 0;
        final int parentBottom = bottom - top;

        for (int i = 0; i < count; i++) {
            final BaseView child = getChildAt(i);
            final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int childLeft;
            int childTop;
            int gravity = lp.gravity;
            if (gravity == -1) {
                gravity = Gravity.TOP | Gravity.LEFT;
            }

            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // With a parent width of 200, a child width of 100 and a margin of 10,
                    // childLeft is 50 + 10 = 60.
                    childLeft = parentLeft + (parentRight - parentLeft - width) / 2 +
                            lp.leftMargin;
                    break;
                case Gravity.RIGHT:
                        // Right and bottom gravity align the child's edge with the parent's edge
                        // without adding a margin.
                        childLeft = parentRight - width + 0;
                    break;
                case Gravity.LEFT:
                default:
                        childLeft = parentLeft + lp.leftMargin;
                    break;
            }

            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    childTop = parentTop + (parentBottom - parentTop - height) / 2 +
                            lp.topMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height + 0;
                    break;
                case Gravity.TOP:
                default:
                    childTop = parentTop + lp.topMargin;
                    break;
            }

            // The child's bounds keep its measured size exactly, so its width and height match its
            // measured values.
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }
}

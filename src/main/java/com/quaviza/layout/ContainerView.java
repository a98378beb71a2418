/*
 * Holds child views in a growable array and gives each new child this container's ChartHost,
 * recursing through nested containers. Child measurement turns the parent spec, the used space and
 * the child's requested dimension into a child spec. Drawing visits the children in array order,
 * each translated to its own left and top edges. A consolidate bit in containerFlags is cleared
 * before the children draw and checked afterwards.
 */
package com.quaviza.layout;

import android.graphics.Canvas;

public class ContainerView extends BaseView {
    /**
     * Grown in blocks of 12. Only the first childCount slots hold children.
     */
    private BaseView[] children;
    private int childCount;

    private int containerFlags;

    private static final int FLAG_CONSOLIDATE_REQUESTED = 0x00000004;

    private static final int FLAG_TOP_ONLY = 0x00000400;

    public final int getChildCount() {
        return childCount;
    }

    public final void addView(BaseView child) {
        addViewInner(child, -1);
    }

    /**
     * insertView is called with -1, so the child is always appended at the end.
     */
    private void addViewInner(BaseView child, int index) {
        if (child.getLayoutParams() == null) {
            // -2 means wrap content
            child.setLayoutParams(new LayoutParams(-2, -2));
        }
        insertView(child, -1);
    }

    /**
     * The array is allocated with 12 slots on first use. A negative index appends. When the array
     * is full, a new one 12 slots longer is filled by copying, so adding a 13th child allocates 24
     * slots. An index below count shifts the later entries right by one, and an index past count
     * throws.
     */
    private void insertView(BaseView child, int index) {
        if (children == null) {
            children = new BaseView[12];
            childCount = 0;
        }

        if (index < 0) index = childCount;

        final BaseView[] array = children;
        final int count = childCount;
        final int length = array.length;

        if (index == count) {
            if (length == count) {
                children = new BaseView[length + 12];
                System.arraycopy(array, 0, children, 0, length);
                children[childCount++] = child;
            } else {
                array[childCount++] = child;
            }
        } else if (index < count) {
            if (length == count) {
                children = new BaseView[length + 12];
                System.arraycopy(array, 0, children, 0, index);
                System.arraycopy(array, index, children, index + 1, count - index);
                children[index] = child;
                childCount++;
            } else {
                System.arraycopy(array, index, array, index + 1, count - index);
                array[index] = child;
                childCount++;
            }
        } else {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
        }

        // Runs after insertion so the child and its whole subtree share this container's host. It
        // does nothing while this container has no host.
        propagateAttachInfo(child);
    }

    /**
     * Walks nested containers depth-first and overwrites each descendant's host with this
     * container's one.
     */
    private void propagateAttachInfo(BaseView child) {
        if (child == null || attachInfo == null) return;

        child.attachInfo = attachInfo;

        if (child instanceof ContainerView) {
            final ContainerView cv = (ContainerView) child;
            for (int i = 0; i < cv.getChildCount(); i++) {
                propagateAttachInfo(cv.getChildAt(i));
            }
        }
    }
    /**
     * An out-of-range index returns null instead of throwing.
     */
    public final BaseView getChildAt(int index) {
        if (index < 0 || index >= childCount) return null;
        return children[index];
    }

    /**
     * The child's left and top margins, plus the space already used, are subtracted from the
     * parent size before the child spec is built. The child's layout params must be
     * MarginLayoutParams.
     */
    protected final void measureChild(BaseView child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, 0 + lp.leftMargin
                + widthUsed, lp.width),
        getChildMeasureSpec(parentHeightMeasureSpec, 0 + lp.topMargin
                + heightUsed, lp.height));
    }

    /**
     * For an exact parent of 300 with padding 20, a child asking for 100 gets exactly 100, match
     * parent gets exactly 280, and wrap content gets at most 280. An unspecified parent turns
     * match parent or wrap content into unspecified 0. Math.max stops padding larger than the spec
     * from producing a negative size.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        final int specMode = spec & 0xc0000000;
        final int specSize = spec & 0x3fffffff;

        int size = Math.max(0, specSize - padding);

        int resultSize = 0;
        int resultMode = 0;

        // modes: 0x40000000 exact, Integer.MIN_VALUE at most, 0 unspecified;
        // dimensions: -1 match parent, -2 wrap content
        switch (specMode) {
        case 0x40000000:
            if (childDimension >= 0) {
                resultSize = childDimension;
                resultMode = 0x40000000;
            } else if (childDimension == -1) {
                resultSize = size;
                resultMode = 0x40000000;
            } else if (childDimension == -2) {
                resultSize = size;
                resultMode = Integer.MIN_VALUE;
            }
            break;

        case Integer.MIN_VALUE:
            if (childDimension >= 0) {
                resultSize = childDimension;
                resultMode = 0x40000000;
            } else if (childDimension == -1) {
                resultSize = size;
                resultMode = Integer.MIN_VALUE;
            } else if (childDimension == -2) {
                resultSize = size;
                resultMode = Integer.MIN_VALUE;
            }
            break;

        case 0:
            if (childDimension >= 0) {
                resultSize = childDimension;
                resultMode = 0x40000000;
            } else if (childDimension == -1) {
                resultSize = 0;
                resultMode = 0;
            } else if (childDimension == -2) {
                resultSize = 0;
                resultMode = 0;
            }
            break;
        }
        return resultSize + resultMode;
    }

    /**
     * The consolidate bit is cleared before drawing, so only a request set while the children draw
     * triggers propagateChange. Children draw in array order, so later children paint over earlier
     * ones.
     */
    @Override
    protected final void dispatchDraw(Canvas canvas) {
        final int count = childCount;
        final BaseView[] children = this.children;
        int flags = containerFlags;

        containerFlags = flags & ~FLAG_CONSOLIDATE_REQUESTED;

        if ((flags & FLAG_TOP_ONLY) == 0) {
            for (int i = 0; i < count; i++) {
                drawChild(canvas, children[i]);
            }
        } else {
            for (int i = 0; i < count; i++) {
                drawChild(canvas, children[i]);
            }
        }

        if ((containerFlags & FLAG_CONSOLIDATE_REQUESTED) == FLAG_CONSOLIDATE_REQUESTED) {
            propagateChange(true);
        }
    }

    /**
     * save and restore bracket the translation, so each child draws in its own coordinates and the
     * next child starts from the parent's origin.
     */
    private static void drawChild(Canvas canvas, BaseView child) {
        canvas.save();
        canvas.translate(child.left, child.top);
        child.draw(canvas);
        canvas.restore();
    }
}

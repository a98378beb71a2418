package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * cubicBezTo children:
 * pt x y <- first control point x1, y1
 * pt x y <- second control point, x2,y2 
 * pt x y <- end point x3, y3
 * 
 */
public final class CubicPoints extends TreeNode {
    /**
     * x1
     */
    public final String getX0() {
        // Indices are zero-based while the comments count from one, so getX0 reads the first pt.
        // Null when no node comes back.
        TreeNode node = getChildAt(0);
        if (node != null) {
            return node.getAttribute("x");
        }
        return null;
    }

    /**
     * y1
     */
    public final String getY0() {
        TreeNode node = getChildAt(0);
        if (node != null) {
            return node.getAttribute("y");
        }
        return null;
    }

    /**
     * x2
     */
    public final String getX1() {
        // Second pt child, the second control point.
        TreeNode node = getChildAt(1);
        if (node != null) {
            return node.getAttribute("x");
        }
        return null;
    }

    /**
     * y2
     */
    public final String getY1() {
        TreeNode node = getChildAt(1);
        if (node != null) {
            return node.getAttribute("y");
        }
        return null;
    }

    /**
     * x3
     */
    public final String getX2() {
        // Third pt child, the end point.
        TreeNode node = getChildAt(2);
        if (node != null) {
            return node.getAttribute("x");
        }
        return null;
    }

    /**
     * y3
     */
    public final String getY2() {
        TreeNode node = getChildAt(2);
        if (node != null) {
            return node.getAttribute("y");
        }
        return null;
    }
}

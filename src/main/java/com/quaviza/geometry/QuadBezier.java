package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * quadBezTo children:
 * pt x y <- first control point x1, y1
 * pt x y <- end point x2, y2
 * 
 * 
 */
public final class QuadBezier extends TreeNode {
    /**
     * x1
     */
    public final String getX0() {
        // Index 0 is the control point. Null when no node comes back.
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
        // Index 1 is the end point of the curve.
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
}

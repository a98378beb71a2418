/*
 * Holds an eclipseArc path segment: four pt children read by index, plus two flags.
 * Path2.eclipseArc builds it, setting both flags and adding the points in argument order, so getX0
 * and getY0 read the first point and getX3 and getY3 the fourth. Each getter returns null when the
 * child at its index is absent.
 */
package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * eclipseArc children: pt
 * pt
 * pt
 * pt
 * 
 */
public final class EclipseArc extends TreeNode {
    /**
     * Set from the clockwise argument of Path2.eclipseArc; false until then.
     */
    public boolean clockwiseFlag = false;

    /**
     * Copied from the reversed argument of Path2.eclipseArc; also false by default.
     */
    public boolean reversed = false;

    /**
     * x1
     */
    public final String getX0() {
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

    /**
     * x4
     */
    public final String getX3() {
        // Index 3 is the fourth point, the last one Path2.eclipseArc adds.
        TreeNode node = getChildAt(3);
        if (node != null) {
            return node.getAttribute("x");
        }
        return null;
    }

    /**
     * y4
     */
    public final String getY3() {
        TreeNode node = getChildAt(3);
        if (node != null) {
            return node.getAttribute("y");
        }
        return null;
    }
}

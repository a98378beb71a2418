package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * moveTo pt x y
 * 
 */
public final class MoveTo extends TreeNode {
    /**
     * Get initial point x.
     */
    public final String getX() {
        // Only the first child is read; any further pt children are ignored.
        TreeNode node = getChildAt(0);
        if (node != null) {
            return node.getAttribute("x");
        }
        return null;
    }

    /**
     * Get initial point y.
     */
    public final String getY() {
        TreeNode node = getChildAt(0);
        if (node != null) {
            return node.getAttribute("y");
        }
        return null;
    }
}

package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/**
 * background2 children:
 * bg
 * controls
 * 
 */
public final class Background2 extends TreeNode {
    public final Background getBg() {
        // The cast throws ClassCastException if the bg child was built as some other node class.
        TreeNode node = getChild("bg");
        if (node != null) {
            return (Background) node;
        }
        return null;
    }

    public final TreeNode getControls() {
        TreeNode node = getChild("controls");
        if (node != null) {
            return node;
        }
        return null;
    }
}

/*
 * Gives typed access to the bg and controls children; each getter yields null when its child is
 * absent.
 */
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
        return (Background) getChild("bg");
    }

    public final TreeNode getControls() {
        return getChild("controls");
    }
}

package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/**
 * cSld children:
 * bg
 * controls
 * 
 */
public final class CommonSlideData extends TreeNode {
    public final Background getBg() {
        // The cast throws ClassCastException if the bg child was built as some other node class.
        return (Background) getChild("bg");
    }

    public final TreeNode getControls() {
        return getChild("controls");
    }
}

package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/// A value object class corresponding to a <tagged:bg> element tag.
public final class Background extends TreeNode
{
    public final BackgroundStyleRef getBgRef()
    {
        // Returns null without bgRef. A present one must be a BackgroundStyleRef.
        TreeNode ref             = this.getChild("bgRef");

        return (ref != null) ? (BackgroundStyleRef)ref : null;
    }

    public final BackgroundFill getBgPr()
    {
        // Returns null without bgPr. A present one must be a BackgroundFill.
        TreeNode ref        = this.getChild("bgPr");

        return (ref != null) ? (BackgroundFill)ref : null;
    }
}

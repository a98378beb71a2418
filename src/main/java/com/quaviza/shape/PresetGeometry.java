package com.quaviza.shape;

import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.AvList;

// A value object class corresponding to a <tagged:prstGeom> element tag.
//
// Specifies that a preset geometry shall be used in this section of the generating shape.
// A preset geometry is a list of shape guides and adjust values that define a number of shape parameters.
public final class PresetGeometry extends TreeNode
{
    /**
     * Returns null without an avLst child. A present one must be an AvList, or the cast throws.
     */
    public final AvList getAvList()
    {
        TreeNode avList = this.getChild("avLst");

        return (avList != null) ? (AvList)avList : null;
    }
}

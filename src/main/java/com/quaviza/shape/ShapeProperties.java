/*
 * spPr node giving the outline from its ln child and the fill as the first present of noFill,
 * solidFill, gradFill, blipFill, pattFill and grpFill.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.LineStyle;

/// A value object class corresponding to a <tagged:spPr> element tag.
public class ShapeProperties extends TreeNode
{
    public final LineStyle getOutline()
    {
        TreeNode ln       = this.getChild("ln");

        return (ln != null) ? (LineStyle)ln : null;
    }

    public final TreeNode getFill()
    {
        TreeNode fill = null;

        // Same order as BackgroundFill.getFill, but children are returned without casts; null when
        // none of the six exists.
        fill          = this.getChild("noFill");
        if (fill != null)
        {
            return fill;
        }
        fill = this.getChild("solidFill");
        if (fill != null)
        {
            return fill;
        }
        fill = this.getChild("gradFill");
        if (fill != null)
        {
            return fill;
        }
        fill = this.getChild("blipFill");
        if (fill != null)
        {
            return fill;
        }
        fill = this.getChild("pattFill");
        if (fill != null)
        {
            return fill;
        }
        fill = this.getChild("grpFill");
        return fill;
    }
}

/*
 * bgPr node whose getFill returns the first fill child present, checked in the order noFill,
 * solidFill, gradFill, blipFill, pattFill, grpFill.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;
import com.quaviza.fill.GradientFill;
import com.quaviza.fill.GroupFill;
import com.quaviza.fill.NoFill;
import com.quaviza.fill.PatternFill;
import com.quaviza.fill.SolidFill;

public final class BackgroundFill extends TreeNode
{
    public final TreeNode getFill()
    {
        Object fill = null;

        // Each found child is cast to the class expected for its name; null comes back only when
        // none of the six names is present.
        fill        = (NoFill) this.getChild("noFill");
        if (fill == null)
        {
            fill = (SolidFill) this.getChild("solidFill");
            if (fill == null)
            {
                fill = (GradientFill) this.getChild("gradFill");
                if (fill == null)
                {
                    fill = (TypedShapeNode) this.getChild("blipFill");
                    if (fill == null)
                    {
                        fill = (PatternFill) this.getChild("pattFill");
                        if (fill == null)
                        {
                            fill = (GroupFill) this.getChild("grpFill");
                        }
                    }
                }
            }
        }
        return (TreeNode) fill;
    }
}

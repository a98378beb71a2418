package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

// A value object class corresponding to a <tagged:txBody> element tag.<br/>
public final class TextBody extends TreeNode
{
    public final BodyAutofit getBodyPr()
    {
        // Returns null without bodyPr. A present one must be a BodyAutofit.
        TreeNode bodyPr = this.getChild("bodyPr");
        return (bodyPr != null) ? (BodyAutofit)bodyPr : null;
    }

    // Gets the paragraph properties of the given level from the lstStyle node
    // (defPPr for an empty level or "0", else lvl<level>pPr)
    public final com.quaviza.tree.text.ParagraphProperties getParaProps(String level)
    {
        com.quaviza.tree.text.ParagraphProperties paraProps = null;
        TreeNode lstStyle       = this.getChild("lstStyle");

        if (lstStyle != null)
        {
            TreeNode lvl = null;

            // level must not be null once lstStyle exists. For example, "2" looks up lvl2pPr.
            // Returns null when lstStyle or the level node is absent.
            if (level.length() == 0 || level.equalsIgnoreCase("0"))
            {
                lvl = lstStyle.getChild("defPPr");
            }
            else
            {
                lvl = lstStyle.getChild("lvl" + level + "pPr");
            }

            if (lvl != null)
            {
                return (com.quaviza.tree.text.ParagraphProperties)lvl;
            }
        }
        return paraProps;
    }
}

/*
 * Paragraph node whose constructor sets NodeType.PARAGRAPH; getParagraphProperties returns the pPr
 * child cast to ParagraphProperties.
 */
package com.quaviza.shape;

import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;

public final class Paragraph extends TreeNode
{
    static private int classCounter = 0;
    private int paragraphCount = 0;

    public Paragraph()
    {
        type = NodeType.PARAGRAPH;
    }

    public final ParagraphProperties getParagraphProperties()
    {
        return (ParagraphProperties)getChild("pPr");
    }
}

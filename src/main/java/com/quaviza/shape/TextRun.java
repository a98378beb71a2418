/*
 * Text run node that sets its type to NodeType.TEXT_RUN.
 */
package com.quaviza.shape;

import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;

public final class TextRun extends TreeNode
{
    public TextRun()
    {
        this.type = NodeType.TEXT_RUN;
    }
}
